/*
 * Shows a paged list of news articles scraped from a web page, with items cached in the local
 * database shown first. Once the activity is created, a background query loads five stored items,
 * and then a refresh fetches the first page; the adapter's load-more callback fetches further
 * pages. Each fetch parses article cells with Jsoup, saves each parsed item and follows the
 * pager's next link by storing it in newsUrl, which refresh and load-more share. The adapter
 * records which task is current, so a refresh can take over from a load in flight. Tapping an item
 * opens the article detail screen with its title and URL.
 */
package com.valvirex.alfawzan.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.activeandroid.query.Select;
import com.valvirex.alfawzan.R;
import com.valvirex.alfawzan.data.Constants;
import com.valvirex.alfawzan.activities.Av_ArticleDetail;
import com.valvirex.alfawzan.adapters.NewsAdapter;
import com.valvirex.alfawzan.models.NewsResponse;
import com.valvirex.alfawzan.models.db.News;
import com.valvirex.alfawzan.views.AbstractRecyclerViewFooterAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Fm_NewsList extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * The serialization (saved instance state) Bundle key representing the
     * activated item position.
     */
    private static final String STATE_ACTIVATED_POSITION = "activated_position";

    /**
     * The current activated item position.
     */
    private int mActivatedPosition = ListView.INVALID_POSITION;
    private Callbacks mCallbacks;
    @Bind(R.id.main_content)
    FrameLayout mainContent;
    @Bind(R.id.list)
    RecyclerView recyclerView;
    NewsAdapter newsAdapter;
    @Bind(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;
    @Bind(R.id.error_text)
    TextView mErrorText;
    private static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * Holds the page to fetch next. A refresh sets it back to the first page, and a page with a
     * next link advances it; it is read on the background thread.
     */
    String newsUrl = Constants.URL_ALL_NEWS;
    /**
     * The same instance is handed to the adapter and is only ever changed in place, each time
     * followed by notifyDataSetChanged.
     */
    List<News> newsLists = new ArrayList<>();

    public Fm_NewsList() {
        // Required empty public constructor
    }

    /**
     * Returns a new instance of this fragment for the given section number.
     */
    public static Fm_NewsList newInstance(int sectionNumber) {
        Fm_NewsList fragment = new Fm_NewsList();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fm_news, container, false);

        // Binding has to come first, because setupRecyclerView uses recyclerView and
        // mSwipeRefresh, which the generated binder fills in.
        ButterKnife.bind(this, rootView);

        assert recyclerView != null;
        setupRecyclerView(recyclerView);

        return rootView;
    }


    private void setupRecyclerView(@NonNull RecyclerView recyclerView) {
        newsAdapter = new NewsAdapter(recyclerView, newsLists, new AbstractRecyclerViewFooterAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more passes reset=false, so the next page is appended and the load starts
                // only when no other load is current.
                getNews(false);
            }
        });
        newsAdapter.setClickListener(new NewsAdapter.ClickListener() {
            @Override
            public void onItemClick(int position) {
                // A negative position would make newsLists.get throw, so such clicks are ignored.
                if (position >= 0) {
                    Intent intent = new Intent(getActivity(), Av_ArticleDetail.class);
                    intent.putExtra("title", newsLists.get(position).title);
                    intent.putExtra("url", newsLists.get(position).url);
                    startActivity(intent);
                }
            }
        });
        recyclerView.setAdapter(newsAdapter);
        // Pull-to-refresh calls onRefresh on this fragment, which reloads from the first page.
        mSwipeRefresh.setOnRefreshListener(this);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_ACTIVATED_POSITION)) {
            setActivatedPosition(savedInstanceState.getInt(STATE_ACTIVATED_POSITION));
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Show cached news first, then refresh from the site
        AsyncTask<Void, Void, List<News>> dbLoader = new AsyncTask<Void, Void, List<News>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected List<News> doInBackground(Void... params) {
                // This runs on a pool thread and returns the five stored rows with the highest
                // news_id, the numeric last URL segment saved by earlier fetches.
                return new Select().from(News.class).orderBy("news_id DESC").limit(5).execute();
            }

            @Override
            protected void onPostExecute(List<News> newsList) {
                super.onPostExecute(newsList);
                // On the UI thread, the cached rows replace the list, the spinner is shown and a
                // full refresh starts at once.
                setNewsLists(true, newsList);
                setRefreshing(true);
                onRefresh();
            }
        };
        dbLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Activities containing this fragment must implement its callbacks.
        if (!(activity instanceof Callbacks)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }

        mCallbacks = (Callbacks) activity;
    }

    private void setActivatedPosition(int position) {
        mActivatedPosition = position;
    }

    public void setNewsList(List<News> newsList) {
        Log.d("IX", "set newsList list...");
        // Unlike setNewsLists, this always appends and never clears.
        newsLists.addAll(newsList);
        Log.d("IX", "size:" + newsList.size());
        newsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        getNews(true);
    }

    private void getNews(final boolean reset) {
        // Nothing loads once newsUrl is null. A refresh starts whenever newsUrl is set, while a
        // load-more needs the adapter's current load to be null, so two page loads don't run side
        // by side.
        if (newsUrl != null && (reset || newsAdapter.isCurrentLoad(null))) {
            AsyncTask<Void, Void, NewsResponse> newsLoadTask = new AsyncTask<Void, Void, NewsResponse>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // Before fetching, a reset goes back to the first page and turns load-more on
                    // again, so paging starts over.
                    if (reset) {
                        newsUrl = Constants.URL_ALL_NEWS;
                        newsAdapter.enableLoadMore();
                    }

                    mErrorText.setVisibility(View.GONE);

                    // The spinner is forced on only when the list is empty; with items shown, it
                    // is not turned on here.
                    if (newsAdapter.getItemCount() == 0) {
                        setRefreshing(true);
                    }
                }

                @Override
                protected NewsResponse doInBackground(Void... params) {
                    NewsResponse response = new NewsResponse();
                    try {
                        // The blocking fetch holds this pool thread, and any IOException lands in
                        // the catch below.
                        Document doc = Jsoup.connect(newsUrl).get();
                        Log.e("IX", "news-url:" + newsUrl);
                        response.newsList = new ArrayList<>();
                        // Each matching cell is one article: a title link, a summary span and a
                        // "more" link. An item without a summary has no span, and a cell without
                        // either link is no article.
                        Elements tables = doc.select("td.col-1.col-first");
                        for (Element table : tables) {
                            Element title = table.select("a.hometitle").first();
                            Element content = table.select("span.field-content").first();
                            Element url = table.select("a.more2").first();
                            if (title == null || url == null) {
                                continue;
                            }
                            String article_title = title.text();
                            String article_text = content == null ? null : content.text();
                            // The abs: prefix makes Jsoup resolve a relative link against the page
                            // URL, so the id split below sees a full URL.
                            String article_url = url.attr("abs:href");
                            News news = new News();
                            news.title = article_title;
                            news.text = article_text;
                            news.url = article_url;

                            // The news id is the last segment of the article URL
                            String[] urlSegments = article_url.split("/");
                            // For example, ".../1234" gives 1234. String.split drops trailing
                            // empty strings, so ".../1234/" also gives 1234. A link that doesn't end
                            // in a number gives no id, and the article is left out.
                            String part = urlSegments[urlSegments.length-1];
                            try {
                                news.newsId = Integer.parseInt(part);
                            } catch (NumberFormatException e) {
                                continue;
                            }

                            response.newsList.add(news);
                            // Each item is written to the database as soon as it is parsed;
                            // onActivityCreated reads these rows back on the next start.
                            news.save();
                        }

                        // With a pager next item present, its active link becomes the next URL;
                        // without it this was the last page, and load-more is turned off. Both
                        // changes go through ifCurrentLoad(this, …), so a task that is no longer
                        // current leaves the paging state alone.
                        Element next = doc.select("li.pager-next").first();
                        if (next != null) {
                            Element page = next.select("a.active").first();
                            newsAdapter.ifCurrentLoad(this, () -> newsUrl = page.attr("abs:href"));
                        } else {
                            newsAdapter.ifCurrentLoad(this, newsAdapter::disableLoadMore);
                        }

                        response.error = false;
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.e("IX", "Error load news:" + e.getMessage());
                        response.error = false;
                        // A failed fetch leaves newsList null, which sends onPostExecute into the
                        // error branch.
                        response.newsList = null;
                    }
                    return response;
                }

                @Override
                protected void onPostExecute(NewsResponse newsResponse) {
                    super.onPostExecute(newsResponse);
                    // A load that a reset took over from shows nothing: the reset ends the loading.
                    if (!newsAdapter.endLoad(this)) {
                        return;
                    }
                    newsAdapter.stopLoading();
                    // On success a reset replaces the list, while a load-more appends to it.
                    if (!newsResponse.error && newsResponse.newsList != null) {
                        recyclerView.setVisibility(View.VISIBLE);
                        setNewsLists(reset, newsResponse.newsList);
                    } else {
                        // After a failure with items already on screen, they stay and only the
                        // spinner stops; with none, the list gives way to a retry message.
                        if(newsAdapter.getItemCount() == 0){
                            recyclerView.setVisibility(View.GONE);
                            mErrorText.setText(R.string.message_error_connection_tap_to_retry);
                            mErrorText.setVisibility(View.VISIBLE);
                            mErrorText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_error_connection, 0, 0);

                            // Tapping the content area calls onRefresh, which starts a fresh load
                            // from the first page.
                            mainContent.setOnClickListener(v -> onRefresh());
                        }
                    }
                    setRefreshing(false);
                }
            };
            // The task is registered as current before it starts, so the ifCurrentLoad and endLoad
            // calls inside it compare against this very instance.
            newsAdapter.setCurrentLoad(newsLoadTask);
            newsLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * A callback interface that all activities containing this fragment must
     * implement. This mechanism allows activities to be notified of item
     * selections.
     */
    public interface Callbacks {
        /**
         * Callback for when an item has been selected.
         */
        void onItemSelected(String url);
    }

    public void setNewsLists(boolean reset, List<News> newsList) {
        // A reset drops both the cached rows and earlier pages before the new rows are added.
        if(reset) newsLists.clear();
        newsLists.addAll(newsList);
        newsAdapter.notifyDataSetChanged();
    }

    final void setRefreshing(final boolean refreshing) {
        // Posting to the view's message queue runs the change on the UI thread, after work already
        // queued there.
        mSwipeRefresh.post(() -> mSwipeRefresh.setRefreshing(refreshing));
    }
}

/*
 * Shows a paged list of articles. It first shows up to 20 articles cached in the local database,
 * then reloads the list from the site. Each page is scraped with Jsoup: the rows of the listing
 * table give titles and links, and each parsed article is appended to the list and saved to the
 * database. The "next" pager link becomes the address of the following page. Swipe-to-refresh
 * starts a reset load from the first page, and the adapter's load-more callback fetches the next
 * page. The adapter records which load task is current, so the result of a load that a reset
 * replaced is dropped.
 */
package com.valvirex.alfawzan.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.activeandroid.query.Select;
import com.valvirex.alfawzan.R;
import com.valvirex.alfawzan.data.Constants;
import com.valvirex.alfawzan.activities.Av_ArticleDetail;
import com.valvirex.alfawzan.adapters.ArticleListAdapter;
import com.valvirex.alfawzan.models.ArticleResponse;
import com.valvirex.alfawzan.models.db.Article;
import com.valvirex.alfawzan.views.AbstractRecyclerViewFooterAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Fm_ArticleList extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Bundle key from which onViewCreated restores mActivatedPosition. The field starts at -1
     * until that happens.
     */
    private static final String STATE_ACTIVATED_POSITION = "activated_position";
    private static final String ARG_SECTION_NUMBER = "section_number";
    private Callbacks mCallbacks;
    private int mActivatedPosition = -1;

    @Bind(R.id.main_content)
    FrameLayout mainContent;

    @Bind(R.id.list)
    RecyclerView recyclerView;

    @Bind(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;

    @Bind(R.id.error_text)
    TextView mErrorText;

    /**
     * Address of the next page to fetch. It is set on the main thread on reset and replaced by the
     * pager link after each page, and doInBackground reads it.
     */
    String url = Constants.URL_ALL_ARTICLES;
    /**
     * This same list instance is given to the adapter, so it is changed in place and then
     * notifyDataSetChanged is called. Assigning a new list here would leave the adapter showing
     * the old one.
     */
    List<Article> articles;
    ArticleListAdapter articleListAdapter;

    /**
     * Stores sectionNumber in the arguments under ARG_SECTION_NUMBER.
     */
    public static Fm_ArticleList newInstance(int sectionNumber) {
        Fm_ArticleList fragment = new Fm_ArticleList();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fm_articles, container, false);
        ButterKnife.bind(this, rootView);
        // Set up the RecyclerView.
        assert recyclerView != null;
        // setupRecyclerView also registers the refresh listener on mSwipeRefresh, so it must run
        // after bind.
        setupRecyclerView(recyclerView);

        return rootView;
    }

    private void setupRecyclerView(@NonNull RecyclerView recyclerView) {
        articles = new ArrayList<>();
        articleListAdapter = new ArticleListAdapter(recyclerView,
                articles,
                new AbstractRecyclerViewFooterAdapter.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        // A load-more request keeps the existing items, and getArticles lets it
                        // through only when no other load is current.
                        getArticles(false);
                    }
                });
        articleListAdapter.setClickListener(new ArticleListAdapter.ClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes articles directly, which matches adapter positions because the
                // adapter shares the list.
                Log.e("IX", "url->" + articles.get(position).url);
                // The "title" and "url" extras match Fm_ArticleDetail's ARG_TITLE and ARG_PAGE_URL
                // keys.
                Intent intent = new Intent(getActivity(), Av_ArticleDetail.class);
                intent.putExtra("title", articles.get(position).title);
                intent.putExtra("url", articles.get(position).url);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(articleListAdapter);
        mSwipeRefresh.setOnRefreshListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Restore the previously serialized activated item position.
        if (savedInstanceState != null
                && savedInstanceState.containsKey(STATE_ACTIVATED_POSITION)) {
            setActivatedPosition(savedInstanceState.getInt(STATE_ACTIVATED_POSITION));
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the adapter and list already exist when the cached rows
        // arrive.
        AsyncTask<Void, Void, List<Article>> dbLoader = new AsyncTask<Void, Void, List<Article>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected List<Article> doInBackground(Void... params) {
                // Returns at most the 20 cached articles with the highest article_id, highest
                // first.
                return new Select().from(Article.class).orderBy("article_id DESC").limit(20).execute();
            }

            @Override
            protected void onPostExecute(List<Article> articles) {
                super.onPostExecute(articles);
                // The cached rows replace the list, then the spinner is shown and a reset load
                // from the site starts. That load's onPostExecute turns the spinner off.
                setArticles(true, articles);
                setRefreshing(true);
                onRefresh();
            }
        };
        dbLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void setActivatedPosition(int position) {
        mActivatedPosition = position;
    }

    /**
     * With reset set, the list is cleared first. For example, 20 shown items and a reset page of
     * 15 leave 15 items, while a page of 15 without reset leaves 35.
     */
    public void setArticles(boolean reset, List<Article> articleList) {
        if (reset) {
            articles.clear();
        }
        articles.addAll(articleList);
        articleListAdapter.notifyDataSetChanged();
    }

    /**
     * A callback interface for notifying activities of item selections.
     */
    public interface Callbacks {
        /**
         * Callback for when an item has been selected.
         */
        void onItemSelected(String id);
    }

    @Override
    public void onRefresh() {
        // Passes reset as true, so this load starts even when another one is running, and replaces
        // it as the current load.
        getArticles(true);
    }

    private void getArticles(final boolean reset) {
        // A non-reset load proceeds only when the adapter has no current load. This stops two
        // load-more requests from fetching the same url at once.
        if (url != null && (reset || articleListAdapter.isCurrentLoad(null))) {
            AsyncTask<Void, Void, ArticleResponse> articleLoadTask = new AsyncTask<Void, Void, ArticleResponse>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // Runs on the main thread before doInBackground reads url. A reset therefore
                    // always fetches the first page and re-enables load-more.
                    if (reset) {
                        url = Constants.URL_ALL_ARTICLES;
                        articleListAdapter.enableLoadMore();
                    }
                    mErrorText.setVisibility(View.GONE);
                    // The spinner is forced on only when no items are shown yet.
                    if (articleListAdapter.getItemCount() == 0) {
                        setRefreshing(true);
                    }
                }

                @Override
                protected ArticleResponse doInBackground(Void... params) {
                    ArticleResponse response = new ArticleResponse();

                    try {
                        Document doc = Jsoup.connect(url).get();

                        Log.e("IX", "load:" + url);

                        response.articleList = new ArrayList<Article>();

                        // Each listing entry is a table row with class zebra1 or zebra2. Rows
                        // without a hometitle link are skipped.
                        Elements tables = doc.select("tr.zebra1 , tr.zebra2");
                        for (Element element : tables) {
                            Element title = element.select("td > a.hometitle").first();
                            if (title == null) {
                                continue;
                            }
                            String article_title = title.text();
                            // abs:href resolves a relative link against the page's own address.
                            String article_url = title.attr("abs:href");
                            Log.e("IX", "title:" + article_title);
                            Log.e("IX", "url:" + article_url);

                            Article article = new Article();
                            article.title = article_title;
                            article.url = article_url;
                            // The article id is the last path segment of the link, so
                            // ".../node/13198" gives 13198. A row without the link, or whose link
                            // doesn't end in a number, is left out.
                            String[] urlSegments = article_url.split("/");
                            try {
                                article.articleId = Integer.parseInt(urlSegments[urlSegments.length - 1]);
                            } catch (NumberFormatException e) {
                                continue;
                            }
                            response.articleList.add(article);
                            // Saves to the database on the background thread, even if this load is
                            // later replaced, so the cached list at the next start includes the
                            // row.
                            article.save();
                        }

                        Element next = doc.select("li.pager-next").first();
                        if (next != null) {
                            Element page = next.select("a.active").first();
                            // The next-page address is stored only while this task is still
                            // current, so a replaced load cannot overwrite the first-page url that
                            // a reset set.
                            articleListAdapter.ifCurrentLoad(this, () -> url = page.attr("abs:href"));
                            response.error = false;
                        } else {
                            // When there is no next-page link this is the last page, so load-more
                            // is turned off, again only if this task is still current.
                            articleListAdapter.ifCurrentLoad(this, articleListAdapter::disableLoadMore);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.e("IX", "Error get maqolat:" + e.getMessage());
                        // With error set and the list null, onPostExecute takes the error branch
                        // and never passes the list to setArticles.
                        response.error = true;
                        response.articleList = null;
                    }

                    return response;
                }

                @Override
                protected void onPostExecute(ArticleResponse articleResponse) {
                    super.onPostExecute(articleResponse);
                    // A load that a reset took over from shows nothing: the reset ends the loading.
                    if (!articleListAdapter.endLoad(this)) {
                        return;
                    }
                    if (!articleResponse.error) {
                        recyclerView.setVisibility(View.VISIBLE);
                        // A reset load replaces the shown items, and a load-more appends to them.
                        setArticles(reset, articleResponse.articleList);
                        articleListAdapter.notifyDataSetChanged();
                        articleListAdapter.stopLoading();
                    } else {
                        articleListAdapter.stopLoading();
                        // With nothing to show, the list is replaced by a full-area error, and
                        // tapping the main content starts a reset load. With items shown, they
                        // stay visible and a Snackbar offers a retry.
                        if (articleListAdapter.getItemCount() == 0) {
                            recyclerView.setVisibility(View.GONE);
                            mErrorText.setText(R.string.message_error_connection_tap_to_retry);
                            mErrorText.setVisibility(View.VISIBLE);
                            mErrorText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_error_connection, 0, 0);
                            mainContent.setOnClickListener(
                                    v -> Fm_ArticleList.this.onRefresh()
                            );
                        } else {
                            Snackbar.make(recyclerView, R.string.error_unable_load_content, Snackbar.LENGTH_LONG)
                                    .setAction(R.string.retry, v -> Fm_ArticleList.this.onRefresh()).show();
                        }
                    }
                    // Reached on both success and error, so the spinner always stops once a
                    // current load finishes.
                    setRefreshing(false);
                }
            };

            // The task is registered before it starts so that isCurrentLoad, ifCurrentLoad and
            // endLoad recognise it. A later reset registers its own task, and from then on this
            // one counts as replaced.
            articleListAdapter.setCurrentLoad(articleLoadTask);
            articleLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    final void setRefreshing(final boolean refreshing) {
        // Posting queues the change on the view's message queue, so it runs on the main thread
        // after the current work, including when it is called from the AsyncTask callbacks.
        mSwipeRefresh.post(() -> mSwipeRefresh.setRefreshing(refreshing));
    }
}

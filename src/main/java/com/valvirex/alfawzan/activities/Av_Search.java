/*
 * Runs a keyword search against a web page and shows the hits as a list that pages on demand.
 * Every search goes through `search`. A reset (from onCreate, pull-to-refresh, a submitted query
 * or a tap to retry) clears the list and starts again at the base address. A load-more from the
 * adapter fetches the page whose link the previous load stored in url. Each load is an AsyncTask
 * that POSTs the keyword with Jsoup and parses hits into SearchResult items in the background. It
 * then appends them to searchResults on the main thread, but only if the adapter still records
 * that task as its current load.
 */
package com.valvirex.alfawzan.activities;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvirex.alfawzan.R;
import com.valvirex.alfawzan.data.Constants;
import com.valvirex.alfawzan.adapters.SearchListAdapter;
import com.valvirex.alfawzan.models.SearchResponse;
import com.valvirex.alfawzan.models.SearchResult;
import com.valvirex.alfawzan.utils.KeyboardUtil;
import com.valvirex.alfawzan.views.AbstractRecyclerViewFooterAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Av_Search extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, SearchView.OnQueryTextListener {

    /**
     * Intent extra key under which callers pass the search text.
     */
    public static final String ARG_KEYWORD = "keyword";

    /**
     * Current search text, shown as the toolbar title; a submitted query replaces it.
     */
    String keyword;

    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.main_content)
    FrameLayout mainContent;
    @Bind(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;

    @Bind(R.id.item_list)
    RecyclerView mRecyclerView;
    SearchListAdapter searchListAdapter;
    @Bind(R.id.error_text)
    TextView mErrorText;

    /**
     * The same list object is handed to the adapter, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<SearchResult> searchResults = new ArrayList<>();

    SearchView searchView;
    /**
     * The first request goes to this address. After each page loads it is overwritten with the
     * next-page link, so each later load fetches the following page; a reset sets it back.
     */
    String url = Constants.URL_BASE_SEARCH;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.av_search);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);

        // With no keyword or an empty one there is nothing to search, so the screen is closed.
        keyword = getIntent().getStringExtra(ARG_KEYWORD);

        if (keyword == null || keyword.isEmpty()) {
            finish();
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(keyword);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        setupRecyclerView();
        onRefresh();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search, menu);
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView =
                (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(this);

        // Passing false fills the box with the current keyword without submitting it; expanding
        // and then clearing focus shows the text without raising the keyboard.
        searchView.setQuery(keyword, false);
        searchView.setIconified(false);
        searchView.clearFocus();

        KeyboardUtil.hideKeyboard(this, searchView);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The toolbar's up arrow closes this screen; other items go to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    private void setupRecyclerView() {
        // When the list asks for more rows, the next page is loaded and appended (reset false).
        searchListAdapter = new SearchListAdapter(mRecyclerView, searchResults, new AbstractRecyclerViewFooterAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                search(false);
            }
        });
        searchListAdapter.setClickListener(new SearchListAdapter.ClickListener() {
            @Override
            public void onItemClick(int position) {
                // Opens the player for the tapped hit, passing its title and page link and marking
                // that it came from search.
                if (position >= 0) {
                    Intent i = new Intent(getApplicationContext(), Av_AudioPlayer.class);
                    i.putExtra("audio_title", searchResults.get(position).title);
                    i.putExtra("audio_web_url", searchResults.get(position).url);
                    i.putExtra("from_search", true);
                    startActivity(i);
                }
            }
        });
        mRecyclerView.setAdapter(searchListAdapter);
        mSwipeRefresh.setOnRefreshListener(this);
    }

    final void setRefreshing(final boolean refreshing) {
        // Posting to the view's queue applies the change on the UI thread after any pending
        // layout, so it also works when called during onCreate.
        mSwipeRefresh.post(() -> mSwipeRefresh.setRefreshing(refreshing));
    }

    /**
     * With reset true the list is cleared first; with false, results are appended. Nothing happens
     * while keyword is null, nor for a next page while a search runs.
     */
    final void search(boolean reset) {
        // A next page starts only when the adapter holds no current load, so scrolling cannot
        // start two page loads at once.
        if (keyword != null && (reset || searchListAdapter.isCurrentLoad(null))) {
            if (reset) {
                // The reset takes over at once, so a running load no longer moves url.
                searchListAdapter.setCurrentLoad(null);
                url = Constants.URL_BASE_SEARCH;
                searchListAdapter.enableLoadMore();
                searchResults.clear();
                searchListAdapter.notifyDataSetChanged();
            }

            final AsyncTask<Void, Void, SearchResponse> searchTask = new AsyncTask<Void, Void, SearchResponse>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    mErrorText.setVisibility(View.GONE);
                    // The spinner is shown only for an empty list, that is, on a first load or
                    // after a reset.
                    if (searchListAdapter.getItemCount() == 0)
                        setRefreshing(true);
                }

                @Override
                protected SearchResponse doInBackground(Void... params) {
                    SearchResponse response = new SearchResponse();

                    try {
                        // Sends a POST with the form field keys set to the keyword, to the base
                        // address on the first page and to the stored next-page link afterwards.
                        Document doc = Jsoup.connect(url).data("keys", keyword).post();
                        Log.e("IX", "search:"+url+keyword);

                        response.searchResults = new ArrayList<>();

                        // Each dt is one hit. Its first link gives the title and an absolute
                        // address, with abs: making Jsoup resolve a relative href against the page
                        // address.
                        Elements el_dt_title = doc.select("dl.search-results > dt");

                        for (Element dt_title : el_dt_title) {
                            Element el_a = dt_title.select("a").first();

                            String title = el_a.text();
                            // This local url is the hit's link and hides the field; the field is
                            // not changed here.
                            String url = el_a.attr("abs:href");

                            Log.e("IX", "ttl:"+title);

                            SearchResult searchResult = new SearchResult();
                            searchResult.title = title;
                            searchResult.url = url;

                            response.searchResults.add(searchResult);
                        }

                        // Snippet and info come from the dd elements, paired with the hits by
                        // position, so the i-th dd fills the i-th result.
                        Elements el_dd = doc.select("dl.search-results > dd");
                        for (int i=0; i<el_dd.size(); i++) {
                            Element dd = el_dd.get(i);

                            // A hit with an empty snippet or info has no paragraph for it.
                            Element el_search_snippet = dd.select("p.search-snippet").first();
                            String snippet = el_search_snippet == null ? null : el_search_snippet.text();

                            Element el_search_info = dd.select("p.search-info").first();
                            String info = el_search_info == null ? null : el_search_info.text();

                            response.searchResults.get(i).excerpt = snippet;
                            response.searchResults.get(i).info = info;
                        }

                        // If the page has a next-page item, the address of its active link becomes
                        // the url for the following load; otherwise load-more is switched off.
                        if(doc.select("li.pager-next") != null && doc.select("li.pager-next").first()!=null){
                            Element next = doc.select("li.pager-next").first();

                            if(next!=null) {
                                Element page = next.select("a.active").first();

                                Log.e(Constants.TAG, "NExt:" + page.attr("abs:href"));
                                // The update is applied only while this task is still the
                                // adapter's current load, so a load that a reset took over cannot
                                // overwrite the url the reset set.
                                searchListAdapter.ifCurrentLoad(this, () -> url = page.attr("abs:href"));
                                Log.e("IX", "page:"+url);
                            }
                            else{
                                searchListAdapter.ifCurrentLoad(this, searchListAdapter::disableLoadMore);
                            }
                        }
                        else{
                            searchListAdapter.ifCurrentLoad(this, searchListAdapter::disableLoadMore);
                        }

                        response.error = false;

                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.e("IX", "Error load audios:"+e.getMessage());
                        response.error = false;
                        response.searchResults = null;
                    }
                    return response;
                }

                @Override
                protected void onPostExecute(final SearchResponse searchResponse) {
                    super.onPostExecute(searchResponse);
                    // A load that a reset took over from shows nothing: the reset ends the loading.
                    if (!searchListAdapter.endLoad(this)) {
                        return;
                    }
                    // Ends the adapter's loading state before rows are added or the error is
                    // shown.
                    searchListAdapter.stopLoading();
                    if (!searchResponse.error && searchResponse.searchResults != null) {
                        mRecyclerView.setVisibility(View.VISIBLE);
                        setSearchList(searchResponse.searchResults);
                    } else {
                        Snackbar.make(mainContent, "Unable to load content", Snackbar.LENGTH_LONG).show();
                        // The full-screen error appears only when there is nothing to show; with
                        // earlier pages present, only the snackbar appears.
                        if (searchListAdapter.getItemCount() == 0) {
                            mRecyclerView.setVisibility(View.GONE);
                            mErrorText.setText(getString(R.string.message_error_connection_tap_to_retry));
                            mErrorText.setVisibility(View.VISIBLE);
                            mErrorText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_error_connection, 0, 0);
                            // Tapping the error area retries from the first page.
                            mainContent.setOnClickListener((View v) -> search(true));
                        }
                    }
                    setRefreshing(false);
                }
            };
            // The task is recorded before it starts, so endLoad and ifCurrentLoad can tell it
            // apart from a later reset's task. The thread-pool executor lets a new load run
            // without waiting for an old one to finish.
            searchListAdapter.setCurrentLoad(searchTask);
            searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Appends rather than replaces; clearing happens only on a reset.
     */
    final void setSearchList(List<SearchResult> searchList) {
        searchResults.addAll(searchList);
        searchListAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // A submitted query replaces the keyword and restarts from the first page.
        keyword = query;
        KeyboardUtil.hideKeyboard(this, searchView);
        onRefresh();
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning false leaves typing to the SearchView's default handling, so nothing is
        // searched until submit.
        return false;
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh and the first load after onCreate both reset the list and the page
        // address.
        search(true);
    }
}

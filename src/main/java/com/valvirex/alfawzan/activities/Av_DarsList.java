/*
 * A screen listing dars entries. On create it shows up to 20 cached rows from the local database
 * and then starts a web refresh, which scrapes table rows with Jsoup and saves each one as a Dars.
 * Further pages load from the pager's next link whenever the list end is reached. The url field is
 * the shared cursor for the next page. The adapter tracks the current load task, so that a paging
 * load and a reset refresh do not both apply results. A tap opens the entry's audio list, either
 * in a side fragment (two-pane layout) or in a new activity.
 */
package com.valvirex.alfawzan.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.activeandroid.query.Select;
import com.valvirex.alfawzan.R;
import com.valvirex.alfawzan.data.Constants;
import com.valvirex.alfawzan.adapters.DarsListAdapter;
import com.valvirex.alfawzan.fragments.Fm_AudioList;
import com.valvirex.alfawzan.models.DarsResponse;
import com.valvirex.alfawzan.models.db.Dars;
import com.valvirex.alfawzan.utils.ContentUtils;
import com.valvirex.alfawzan.views.AbstractRecyclerViewFooterAdapter;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Av_DarsList extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {


    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.item_list)
    RecyclerView mRecyclerView;
    @Bind(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;
    @Bind(R.id.error_text)
    TextView mErrorText;
    @Bind(R.id.main_content)
    FrameLayout mainContent;
    /**
     * This is true only when the inflated layout contains item_detail_container, checked in
     * onCreate.
     */
    private boolean mTwoPane;
    DarsListAdapter darsListAdapter;
    /**
     * setDarsList clears and refills this same list, and item clicks read positions from it. It
     * must stay the instance given to the adapter and must not be reassigned.
     */
    List<Dars> darsList = new ArrayList<>();
    /**
     * This is the page the next load fetches. A reset sets it back to the first page, and each
     * page with a next link advances it.
     */
    String url = Constants.URL_ALL_BOOSDOROOS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.av_dars_list);
        ButterKnife.bind(this);
        mToolbar.setTitle(getString(R.string.boosdoroos));
        setSupportActionBar(mToolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setupRecyclerView();
        if (findViewById(R.id.item_detail_container) != null) {
            mTwoPane = true;
        }

        // This reads cached rows off the main thread and shows them first. Only after that does it
        // start the network refresh.
        AsyncTask<Void, Void, List<Dars>> dbLoader = new AsyncTask<Void, Void, List<Dars>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected List<Dars> doInBackground(Void... params) {
                // The query returns the newest rows by dars_id, at most 20.
                return new Select().from(Dars.class).orderBy("dars_id DESC").limit(20).execute();

            }

            @Override
            protected void onPostExecute(List<Dars> dars) {
                super.onPostExecute(dars);
                // reset true makes the cached rows replace the list. onRefresh then reloads from
                // the first page, which replaces them again on success.
                setDarsList(true, dars);
                setRefreshing(true);
                onRefresh();
            }
        };
        dbLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupRecyclerView() {

        // load the next page when the end of the list is reached
        darsListAdapter = new DarsListAdapter(mRecyclerView, darsList, new AbstractRecyclerViewFooterAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // reset false continues from the current url. getAllDars returns at once if
                // another load is still current.
                getAllDars(false);
            }
        });

        darsListAdapter.setClickListener(new DarsListAdapter.ClickListener() {
            @Override
            public void onItemClick(int position) {
                if (mTwoPane) {
                    Bundle arguments = new Bundle();
                    Fm_AudioList fragment = Fm_AudioList.newInstance(darsList.get(position).url, darsList.get(position).title, 0, false);
                    fragment.setArguments(arguments);
                    getSupportFragmentManager().beginTransaction().replace(R.id.item_detail_container, fragment).commit();
                } else {
                    Log.e("IX", "dars-url::::" + darsList.get(position).url);
                    Intent intent = new Intent(getApplicationContext(), Av_AudioList.class);
                    intent.putExtra("dars_url", darsList.get(position).url);
                    intent.putExtra("dars_title", darsList.get(position).title);
                    // Category 0 matches the third argument passed to the fragment in the two-pane
                    // branch.
                    intent.putExtra("dars_category", 0);
                    startActivity(intent);
                }
            }
        });

        mRecyclerView.setAdapter(darsListAdapter);
        mSwipeRefresh.setOnRefreshListener(this);
    }

    /**
     * The change is queued through the view's message queue rather than applied at once, so it
     * takes effect on the main thread.
     */
    final void setRefreshing(final boolean refreshing) {
        mSwipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefresh.setRefreshing(refreshing);
            }
        });
    }

    private void getAllDars(final boolean reset) {

        // A paging request (reset false) runs only when the adapter reports no current load. A
        // reset always runs and takes over from any load in flight.
        if (url == null || (!reset && !darsListAdapter.isCurrentLoad(null))) {
            return;
        }
        AsyncTask<Void, Void, DarsResponse> darsLoadTask = new AsyncTask<Void, Void, DarsResponse>() {


            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // A reset restarts at the first page. It also re-enables load-more, which the last
                // page of an earlier run may have turned off.
                if (reset) {
                    url = Constants.URL_ALL_BOOSDOROOS;
                    darsListAdapter.enableLoadMore();
                }
                mErrorText.setVisibility(View.GONE);

                // The spinner is forced on only for an empty list.
                if (darsListAdapter.getItemCount() == 0) {
                    setRefreshing(true);
                }
            }

            @Override
            protected DarsResponse doInBackground(Void... params) {
                DarsResponse response = new DarsResponse();
                try {
                    // url is read here on the background thread, after onPreExecute has set it for
                    // a reset.
                    Document doc = Jsoup.connect(url).get();
                    response.darsList = new ArrayList<>();
                    // Each row with class zebra1 or zebra2 becomes one entry. Its title and link
                    // come from the first anchor inside a cell.
                    Elements tables = doc.select("tr.zebra1 , tr.zebra2 ");
                    for (Element table : tables) {
                        Element title = table.select("td > a").first();
                        String dars_title = title.text();
                        // abs:href resolves the link against the page's own URL.
                        String dars_url = title.attr("abs:href");
                        Dars dars = new Dars();
                        // The id comes from the tid_1 query parameter, so "...?tid_1=57" gives 57.
                        // If any step throws, the exception is caught and darsId keeps its
                        // default, but the entry is still listed and saved.
                        try {
                            URL _url = new URL(dars_url);
                            Map<String, String> queryMap = ContentUtils.getQueryMap(_url.getQuery());
                            String darsId = queryMap.get("tid_1");
                            Log.e("IX", "darsId::" + darsId);
                            dars.darsId = Integer.parseInt(darsId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        dars.title = dars_title;
                        dars.url = dars_url;
                        response.darsList.add(dars);
                        // Rows are saved as they are parsed, which fills the cache that onCreate
                        // reads.
                        dars.save();
                    }
                    // Both outcomes go through ifCurrentLoad with this task. The adapter therefore
                    // decides whether this load may move url to the next page or turn off paging.
                    if (doc.select("li.pager-next") != null && doc.select("li.pager-next").first() != null) {

                        Element next = doc.select("li.pager-next").first();
                        if (next != null) {
                            Element page = next.select("a.active").first();
                            Log.e("LECTURES", "NExt:" + page.attr("abs:href"));
                            darsListAdapter.ifCurrentLoad(this, () -> url = page.attr("abs:href"));
                        } else {
                            darsListAdapter.ifCurrentLoad(this, darsListAdapter::disableLoadMore);
                        }
                    } else {
                        darsListAdapter.ifCurrentLoad(this, darsListAdapter::disableLoadMore);
                    }


                    response.error = false;
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("IX", "Error load audios:" + e.getMessage());
                    // A null list marks the failure for onPostExecute.
                    response.error = false;
                    response.darsList = null;
                }
                return response;
            }

            @Override
            protected void onPostExecute(DarsResponse darsResponse) {
                super.onPostExecute(darsResponse);
                // A load that a reset took over from shows nothing: the reset ends the loading.
                if (!darsListAdapter.endLoad(this)) {
                    return;
                }
                // This clears the adapter's loading state before either outcome is shown.
                darsListAdapter.stopLoading();
                // On failure a snackbar offers a retry, which reloads from the first page.
                if (darsResponse.error || darsResponse.darsList == null) {
                    Snackbar.make(mainContent, "Unable to load content", Snackbar.LENGTH_LONG)
                            .setAction(getString(R.string.retry), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onRefresh();
                                }
                            })
                            .show();

                    // Only when nothing is shown does the error text replace the list. The whole
                    // content area then retries on tap.
                    if (darsListAdapter.getItemCount() == 0) {
                        mRecyclerView.setVisibility(View.GONE);
                        mErrorText.setText(getString(R.string.message_error_connection_tap_to_retry));
                        mErrorText.setVisibility(View.VISIBLE);
                        mErrorText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_error_connection, 0, 0);
                        mainContent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onRefresh();
                            }
                        });
                    }
                } else {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    // reset is the value captured from this call. true replaces the list with the
                    // first page, and false appends the next page.
                    setDarsList(reset, darsResponse.darsList);
                }
                // The spinner is turned off on both success and failure.
                setRefreshing(false);
            }
        };
        // The task is registered before it starts. That way its own ifCurrentLoad and endLoad
        // calls match it, and a paging request made meanwhile sees a load in progress.
        darsListAdapter.setCurrentLoad(darsLoadTask);
        darsLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * With 20 rows shown, a page of 10 gives 30 rows when reset is false and 10 rows when reset is
     * true.
     */
    final void setDarsList(boolean reset, List<Dars> darsList) {
        if (reset) {
            this.darsList.clear();
        }
        this.darsList.addAll(darsList);
        darsListAdapter.notifyDataSetChanged();


    }

    @Override
    public void onRefresh() {
        // Swipe-to-refresh and every retry tap end here, and each one reloads from the first page.
        getAllDars(true);
    }
}

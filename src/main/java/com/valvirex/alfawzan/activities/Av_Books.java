/*
 * Shows a list of books. At start it reads up to 20 saved Book rows from the local database in the
 * background and shows them, then starts a refresh that fetches the books page with Jsoup. Each
 * table row on the page becomes a Book, which is saved if it is not already stored and added to
 * the list. The page's next-page link moves url forward, and the adapter's load-more callback
 * fetches that page with getAllBooks(false), appending its rows. The adapter tracks one current
 * load task: a reset (start, pull-to-refresh or retry) replaces it. Tapping a book opens its
 * address with an ACTION_VIEW intent.
 */
package com.valvirex.alfawzan.activities;

import android.content.Intent;
import android.net.Uri;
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
import com.valvirex.alfawzan.adapters.BookListAdapter;
import com.valvirex.alfawzan.models.BookResponse;
import com.valvirex.alfawzan.models.db.Book;
import com.valvirex.alfawzan.views.AbstractRecyclerViewFooterAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Av_Books extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * setBookList changes this same list in place and then notifies the adapter, which was given
     * it at construction.
     */
    List<Book> bookList=new ArrayList<>();
    BookListAdapter bookListAdapter;
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.main_content)
    FrameLayout mainContent;
    @Bind(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;
    @Bind(R.id.item_list)
    RecyclerView mRecyclerView;
    @Bind(R.id.error_text)
    TextView mErrorText;

    /**
     * This is the page that the next load fetches. A reset sets it back to the first page, and a
     * parsed next-page link moves it forward.
     */
    String url=Constants.URL_ALL_BOOKS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.av_books);
        // Binding must come before setSupportActionBar and setupRecyclerView, because both read
        // the bound fields.
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.kutub));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setupRecyclerView();

        AsyncTask<Void, Void, List<Book>> dbLoader=new AsyncTask<Void, Void, List<Book>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }
            @Override
            protected List<Book> doInBackground(Void... params) {
                // Runs off the main thread and returns at most the 20 rows with the highest
                // book_id, largest first.
                return new Select()
                        .from(Book.class)
                        .orderBy("book_id DESC")
                        .limit(20)
                        .execute();
            }

            @Override
            protected void onPostExecute(List<Book> books) {
                super.onPostExecute(books);
                // With reset set to true, the cached rows replace whatever the list held. The
                // spinner is shown and a reset network load starts, which replaces these rows
                // again if it succeeds.
                setBookList(true,books);
                setRefreshing(true);
                onRefresh();
            }
        };
        // THREAD_POOL_EXECUTOR lets this task run alongside the page loads instead of queueing
        // behind them on the default serial executor.
        dbLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up button is handled; any other item returns false.
        boolean ret = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                ret = true;
                break;
        }
        return ret;
    }

    private void setupRecyclerView() {
        bookListAdapter = new BookListAdapter(mRecyclerView, bookList, new AbstractRecyclerViewFooterAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A load-more request does not reset, so the next page is appended to what is
                // shown.
                getAllBooks(false);
            }
        });

        bookListAdapter.setClickListener(new BookListAdapter.ClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes bookList, the same list the adapter displays.
                String url= bookList.get(position).url;
                Log.e("IX","url::"+url);
                // ACTION_VIEW with the book's parsed address hands it to whichever app the system
                // picks.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });
        mRecyclerView.setAdapter(bookListAdapter);
        mSwipeRefresh.setOnRefreshListener(this);
    }

    final void setRefreshing(final boolean refreshing) {
        // Posting to the view's queue applies the change on the main thread when the queue reaches
        // it, rather than right away.
        mSwipeRefresh.post(() -> mSwipeRefresh.setRefreshing(refreshing));
    }

    private final void getAllBooks(final boolean reset){

        // A load starts only if url is set and either this is a reset or no load is current. For
        // example, a load-more that arrives while a page is still loading is dropped. A reset
        // always starts and takes over through setCurrentLoad.
        if(url!=null && (reset || bookListAdapter.isCurrentLoad(null))){

            AsyncTask<Void, Void, BookResponse> bookLoadTask = new AsyncTask<Void, Void, BookResponse>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // A reset rewinds to the first page and re-enables load-more, which a previous
                    // last page may have disabled.
                    if(reset){
                        url=Constants.URL_ALL_BOOKS;
                        bookListAdapter.enableLoadMore();
                    }
                    mErrorText.setVisibility(View.GONE);
                    // The spinner is started here only when nothing is shown yet.
                    if(bookListAdapter.getItemCount() == 0){
                        setRefreshing(true);
                    }
                }
                @Override
                protected BookResponse doInBackground(Void... params) {
                    BookResponse response=new BookResponse();
                    try {
                        // This is a blocking fetch on the worker thread. It reads the url field as
                        // it stands when the task runs.
                        Document doc = Jsoup.connect(url).get();

                        response.bookList=new ArrayList<>();

                        // Each row with class zebra1 or zebra2 is one book. The first cell holds
                        // the numeric id, the second holds the title, and the first link directly
                        // inside a cell holds the book's address.
                        Elements tables = doc.select("tr.zebra1 , tr.zebra2 ");
                        for (Element table : tables) {

                            Element id = table.select("td").get(0);
                            int book_id=Integer.parseInt(id.text());

                            Element title = table.select("td").get(1);
                            String book_title=title.text();


                            Element url= table.select("td > a").first();
                            // abs:href resolves the link against the page's own address, giving a
                            // full URL.
                            String book_url=url.attr("abs:href");

                            Book book=new Book();
                            book.bookId=book_id;
                            book.title=book_title;
                            book.url=book_url;
                            response.bookList.add(book);

                            // Each scraped book is also stored unless already present, so the
                            // cached list shown at the next start can grow.
                            Book.saveIfNotExist(book);

                        }


                        // If a next-page item exists, its active link becomes the next url;
                        // otherwise load-more is disabled. ifCurrentLoad is handed this task and
                        // the change to apply.
                        if(doc.select("li.pager-next")!=null&&doc.select("li.pager-next").first() != null){
                            Element next = doc.select("li.pager-next").first();
                            if(next!=null){
                                Element page = next.select("a.active").first();
                                Log.e(Constants.TAG,"NExt:"+page.attr("abs:href"));
                                bookListAdapter.ifCurrentLoad(this, () -> url = page.attr("abs:href"));
                            }else{
                                bookListAdapter.ifCurrentLoad(this, bookListAdapter::disableLoadMore);
                            }
                        }else{
                            bookListAdapter.ifCurrentLoad(this, bookListAdapter::disableLoadMore);
                        }
                        response.error=false;
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.e("IX","Error load audios:"+e.getMessage());
                        // With bookList null, onPostExecute takes the error branch even though
                        // error is false.
                        response.error=false;
                        response.bookList=null;
                    }
                    return response;
                }
                @Override
                protected void onPostExecute(BookResponse bookResponse) {
                    super.onPostExecute(bookResponse);
                    // A load that a reset took over from shows nothing: the reset ends the loading.
                    if (!bookListAdapter.endLoad(this)) {
                        return;
                    }

                    bookListAdapter.stopLoading();

                    if(!bookResponse.error&&bookResponse.bookList!=null){
                        mRecyclerView.setVisibility(View.VISIBLE);
                        // On a reset the first page replaces the list; otherwise the page is
                        // appended.
                        setBookList(reset, bookResponse.bookList);
                    } else {
                        Snackbar.make(mainContent, "Unable to load content", Snackbar.LENGTH_LONG)
                                .setAction(getString(R.string.retry), v -> onRefresh())
                                .show();

                        // The full-screen error appears only when there is nothing to show.
                        // Tapping the content area then retries, and the next load's onPreExecute
                        // hides the text again.
                        if (bookListAdapter.getItemCount() == 0) {
                            mRecyclerView.setVisibility(View.GONE);
                            mErrorText.setText(getString(R.string.message_error_connection_tap_to_retry));
                            mErrorText.setVisibility(View.VISIBLE);
                            mErrorText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_error_connection, 0, 0);
                            mainContent.setOnClickListener(v -> onRefresh());
                        }
                    }
                    // The spinner is cleared after both success and failure.
                    setRefreshing(false);
                }
            };
            // The task is registered before it runs, so the ifCurrentLoad and endLoad calls made
            // with it refer to the current load. A later call here replaces it.
            bookListAdapter.setCurrentLoad(bookLoadTask);
            bookLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }
    final void setBookList(final boolean reset, final List<Book> bookList) {
        if (reset) {
            // For example, 20 cached rows are shown, then a reset load returns a first page of 15.
            // The list is cleared and ends up with exactly those 15.
            this.bookList.clear();
        }
        this.bookList.addAll(bookList);
        bookListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // The start, pull-to-refresh, the Snackbar retry and the error-screen tap all reload
        // through a reset.
        getAllBooks(true);
    }
}

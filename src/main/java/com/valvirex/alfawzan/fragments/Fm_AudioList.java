/*
 * Shows a list of audio lectures for one category, or the bookmarked ones, taken first from the
 * local database cache and then from scraped web pages. onCreate reads the arguments set by
 * newInstance. onActivityCreated loads up to 20 cached rows and, outside bookmark mode, calls
 * onRefresh, which runs getAudios to fetch and parse the first page with Jsoup. Each page load is
 * an AsyncTask registered with the adapter as its current load, and each parsed row is saved to
 * the database. The adapter's load-more callback fetches the page darsUrl now points at, so
 * results build up page by page.
 */
package com.valvirex.alfawzan.fragments;

import android.app.Activity;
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
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.activeandroid.query.Select;
import com.valvirex.alfawzan.R;
import com.valvirex.alfawzan.data.Constants;
import com.valvirex.alfawzan.activities.Av_AudioPlayer;
import com.valvirex.alfawzan.adapters.AudioListAdapter;
import com.valvirex.alfawzan.models.AudioResponse;
import com.valvirex.alfawzan.models.db.Audio;
import com.valvirex.alfawzan.views.AbstractRecyclerViewFooterAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Fm_AudioList extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    public static final String ARG_DARS_TITLE = "dars_title";
    public static final String ARG_DARS_URL = "dars_url";
    public static final String ARG_DARS_CATEGORY = "dars_category";
    public static final String ARG_LOAD_BOOKMARKED = "load_bookmarked";

    private String darsTitle;
    int darsCategory;
    /**
     * URL the next load fetches: it starts as the argument, a load that finds a next-page link
     * moves it there, and a refresh sets it back to the argument.
     */
    String darsUrl;
    private boolean loadBookmarked;
    private static final String STATE_ACTIVATED_POSITION = "activated_position";

    private Callbacks mCallbacks;

    private int mActivatedPosition = ListView.INVALID_POSITION;
    AudioListAdapter audioListAdapter;
    /**
     * The same list instance is handed to the adapter in setupRecyclerView, so it is only changed
     * in place, never replaced.
     */
    List<Audio> audios = new ArrayList<>();

    /**
     * ButterKnife.bind in onCreateView fills these fields through the generated ViewBinder, and
     * its unbind sets them to null again.
     */
    @Bind(R.id.main_content)
    FrameLayout mainContent;
    @Bind(R.id.article_list)
    RecyclerView recyclerView;
    @Bind(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;
    @Bind(R.id.error_text)
    TextView mErrorText;

    /**
     * The values go into the fragment's argument Bundle, which the framework keeps when it
     * recreates the fragment; onCreate reads them back.
     */
    public static Fm_AudioList newInstance(String darsUrl, String darsTitle, int category, boolean isLoadBookmarked) {
        Fm_AudioList fragment = new Fm_AudioList();
        Bundle args = new Bundle();
        args.putString(ARG_DARS_URL, darsUrl);
        args.putString(ARG_DARS_TITLE, darsTitle);
        args.putInt(ARG_DARS_CATEGORY, category);
        args.putBoolean(ARG_LOAD_BOOKMARKED, isLoadBookmarked);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        darsUrl = getArguments().getString(ARG_DARS_URL);
        darsTitle = getArguments().getString(ARG_DARS_TITLE);
        darsCategory = getArguments().getInt(ARG_DARS_CATEGORY);
        loadBookmarked = getArguments().getBoolean(ARG_LOAD_BOOKMARKED, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fm_audios, container, false);
        // Must run before setupRecyclerView and setOnRefreshListener, because both use the bound
        // fields.
        ButterKnife.bind(this, rootView);
        assert recyclerView != null;
        setupRecyclerView(recyclerView);
        mSwipeRefresh.setOnRefreshListener(this);
        return rootView;
    }

    private void setupRecyclerView(@NonNull RecyclerView recyclerView) {
        // The load-more callback fetches the next page without a reset, so its rows are appended
        // after the ones already shown.
        audioListAdapter = new AudioListAdapter(recyclerView, audios, new AbstractRecyclerViewFooterAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getAudios(false);
            }
        });
        audioListAdapter.setClickListener(new AudioListAdapter.ClickListener() {
            @Override
            public void onItemClick(int position) {
                // Reads the row straight from the shared audios list, so the position has to match
                // that list's index.
                Intent intent = new Intent(getActivity(), Av_AudioPlayer.class);
                intent.putExtra("audio_title", audios.get(position).title);
                intent.putExtra("audio_web_url", audios.get(position).url);
                intent.putExtra("download_url", audios.get(position).download_url);
                intent.putExtra("has_transcript", audios.get(position).hasTranscript);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(audioListAdapter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A bundle is only used when it contains the key, so a first start keeps INVALID_POSITION.
        if (savedInstanceState != null
                && savedInstanceState.containsKey(STATE_ACTIVATED_POSITION)) {
            setActivatedPosition(savedInstanceState.getInt(STATE_ACTIVATED_POSITION));
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Category mode shows up to 20 cached rows of this category, highest audio_id first, then
        // starts a web refresh.
        if (!loadBookmarked) {
            AsyncTask<Void, Void, List<Audio>> dbLoader = new AsyncTask<Void, Void, List<Audio>>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected List<Audio> doInBackground(Void... params) {
                    return new Select().from(Audio.class).where("category = ?", darsCategory).orderBy("audio_id DESC").limit(20).execute();
                }

                @Override
                protected void onPostExecute(List<Audio> audios) {
                    super.onPostExecute(audios);
                    // reset true clears whatever is shown before adding the cached rows; onRefresh
                    // then loads page one with reset too, so a successful fetch replaces these
                    // rows, while a failed one leaves them in place.
                    setAudioLists(true, audios);
                    setRefreshing(true);
                    onRefresh();
                }
            };
            dbLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // Bookmark mode reads only the database: up to 20 bookmarked rows of any category,
            // highest audio_id first, after which swipe-to-refresh is switched off.
            AsyncTask<Void, Void, List<Audio>> dbLoader = new AsyncTask<Void, Void, List<Audio>>() {
                @Override
                protected void onPreExecute() {
                    setRefreshing(true);
                    super.onPreExecute();
                }

                @Override
                protected List<Audio> doInBackground(Void... params) {
                    return new Select().from(Audio.class).where("bookmarked = ?", true).orderBy("audio_id DESC").limit(20).execute();
                }

                @Override
                protected void onPostExecute(List<Audio> audios) {
                    super.onPostExecute(audios);
                    setAudioLists(true, audios);
                    setRefreshing(false);
                    mSwipeRefresh.setEnabled(false);
                }
            };
            dbLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Attaching to an activity that does not implement Callbacks fails at once with
        // IllegalStateException.
        if (!(activity instanceof Callbacks)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }
        mCallbacks = (Callbacks) activity;
    }


    private void setActivatedPosition(int position) {
        mActivatedPosition = position;
    }

    public void setPostList(List<Audio> audioList) {
        Log.d("IX", "set audio list...");
        // Appends without clearing, unlike setAudioLists with reset true.
        audios.addAll(audioList);
        Log.d("IX", "size:" + audioList.size());
        audioListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // Reads every cached Audio row only to log how many there are; the actual refresh is
        // getAudios with reset.
        List<Audio> list = new Select().from(Audio.class).execute();
        if (list != null) {
            Log.e("IX", "saved:" + list.size());
        }
        getAudios(true);
    }

    final void setRefreshing(final boolean refreshing) {

        // Posted through the view, so the change runs on the UI thread in a later turn of its
        // message loop rather than at once.
        mSwipeRefresh.post(() -> mSwipeRefresh.setRefreshing(refreshing));
    }

    private void getAudios(boolean reset) {

        // A null darsUrl starts nothing. A reset always starts a load, but a load-more only starts
        // when the adapter answers isCurrentLoad(null), a check made against the task that
        // setCurrentLoad registers below.
        if (darsUrl != null && (reset || audioListAdapter.isCurrentLoad(null))) {

            AsyncTask<Void, Void, AudioResponse> audioLoadTask = new AsyncTask<Void, Void, AudioResponse>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    if (reset) {
                        // Page loads overwrite darsUrl with the next-page link, so a reset goes
                        // back to the first-page URL from the arguments and turns paging back on,
                        // since a last page may have turned it off.
                        darsUrl = getArguments().getString(ARG_DARS_URL);
                        audioListAdapter.enableLoadMore();
                    }
                    mErrorText.setVisibility(View.GONE);
                    // The spinner is only turned on here when the list is empty; a load-more into
                    // a filled list leaves it off.
                    if (audioListAdapter.getItemCount() == 0) {
                        setRefreshing(true);
                    }
                }

                @Override
                protected AudioResponse doInBackground(Void... params) {
                    AudioResponse response = new AudioResponse();

                    try {
                        Log.e("IX", "url-audio:" + darsUrl);
                        // Runs on a worker thread, which keeps the blocking fetch and parse off
                        // the UI thread.
                        Document doc = Jsoup.connect(darsUrl).get();

                        response.audioList = new ArrayList<>();
                        // Each row with class zebra1 or zebra2 is one audio entry. Cell 1 holds
                        // the title link, and the download link is in the last cell or, if that
                        // cell has no link, in the one before it; a row of 5 cells is searched at
                        // index 4, then at 3.
                        Elements tables = doc.select("tr.zebra1 , tr.zebra2 ");

                        for (Element table : tables) {
                            int td_size = table.select("td").size();
                            Element title = table.select("td").get(1).select("a").first();
                            String audio_title = title.text();
                            String audio_url = title.attr("abs:href");
                            Element a_download = table.select("td").get(td_size - 1).select("a").first();

                            if (a_download == null) {
                                a_download = table.select("td").get(td_size - 2).select("a").first();
                            }

                            String downloadUrl = null;
                            if (a_download != null) {
                                downloadUrl = a_download.attr("abs:href");
                            }


                            Audio audio = new Audio();
                            audio.title = audio_title;
                            audio.url = audio_url;
                            audio.download_url = downloadUrl;
                            audio.category = darsCategory;
                            // The id is the last path segment of the title link, so a link ending
                            // in /1234 gives audioId 1234; the database queries above order cached
                            // rows by this id.
                            String[] urlSegments = audio_url.split("/");
                            audio.audioId = Integer.parseInt(urlSegments[urlSegments.length - 1]);
                            if (table.select("div.spacerita").first() != null) {
                                audio.hasTranscript = true;
                            }
                            response.audioList.add(audio);
                            // Saving here fills the cache that onActivityCreated reads on a later
                            // start.
                            Audio.saveIfNotExist(audio);
                        }
                        if (doc.select("li.pager-next") != null) {
                            if (doc.select("li.pager-next").first() != null) {
                                Element next = doc.select("li.pager-next").first();
                                if (next != null) {
                                    // The link inside the next-page item becomes darsUrl for the
                                    // following load-more. This change goes through ifCurrentLoad
                                    // with this task, and so does turning paging off when there is
                                    // no next-page item.
                                    Element page = next.select("a.active").first();
                                    Log.e(Constants.TAG, "NExt:" + page.attr("abs:href"));
                                    audioListAdapter.ifCurrentLoad(this, () -> darsUrl = page.attr("abs:href"));
                                } else {
                                    audioListAdapter.ifCurrentLoad(this, audioListAdapter::disableLoadMore);
                                }
                            } else {
                                audioListAdapter.ifCurrentLoad(this, audioListAdapter::disableLoadMore);
                            }
                        }
                        response.error = false;
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.e("IX", "Error load audios:" + e.getMessage());
                        response.error = false;
                        response.audioList = null;
                    } catch (NullPointerException ex) {
                        Log.e("IX", "Null value:" + ex.getMessage());
                    } catch (IndexOutOfBoundsException iobe) {
                        Log.e("IX", "index out of bound exc:" + iobe.getMessage());
                    }
                    return response;
                }

                @Override
                protected void onPostExecute(AudioResponse audioResponse) {
                    super.onPostExecute(audioResponse);
                    // A load that a reset took over from shows nothing: the reset ends the loading.
                    if (!audioListAdapter.endLoad(this)) {
                        return;
                    }
                    audioListAdapter.stopLoading();
                    // The snackbar always offers a retry. Only when nothing is displayed is the
                    // list hidden and replaced by a full error text, and tapping the content area
                    // then retries as well.
                    if (audioResponse.error || audioResponse.audioList == null) {
                        Snackbar.make(recyclerView, "Unable to load content", Snackbar.LENGTH_LONG)
                                .setAction(R.string.retry, view -> onRefresh())
                                .show();
                        if (audioListAdapter.getItemCount() == 0) {
                            recyclerView.setVisibility(View.GONE);
                            mErrorText.setText(R.string.message_error_connection_tap_to_retry);
                            mErrorText.setVisibility(View.VISIBLE);
                            mErrorText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_error_connection, 0, 0);
                            mainContent.setOnClickListener(view -> onRefresh());
                        }
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        // reset decides whether the new page replaces the list (refresh) or is
                        // appended to it (load-more).
                        setAudioLists(reset, audioResponse.audioList);
                    }
                    // The spinner is cleared after both success and failure.
                    setRefreshing(false);
                }
            };
            audioListAdapter.setCurrentLoad(audioLoadTask);
            audioLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * A null list counts as empty. If the list is still empty after the update, the no-audio
     * message is shown, for example when a category has no cached rows and the web page yields no
     * rows either.
     */
    final void setAudioLists(boolean reset, List<Audio> audioList) {
        if (audioList == null) {
            audioList = new ArrayList<>();
        }
        if (reset) {
            audios.clear();
        }
        audios.addAll(audioList);
        audioListAdapter.notifyDataSetChanged();
        if (audioListAdapter.getItemCount() == 0) {
            mErrorText.setText(R.string.no_audio_yet);
            mErrorText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every host activity has to implement this interface, and onAttach enforces that.
     */
    public interface Callbacks {
        void onItemSelected(String id);
    }
}

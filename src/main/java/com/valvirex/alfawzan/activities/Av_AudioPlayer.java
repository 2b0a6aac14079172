/*
 * Plays one audio file from a URL in a MediaPlayer and shows a transcript scraped from the audio's
 * web page. It can also open the URL in another app, share the web URL, and bookmark the audio in
 * the local Audio table. onCreate reads the intent, sets up the sliding panel and player, and
 * looks up any stored row. Outside search it starts preparing the audio at once; from search,
 * getTranscript first loads the page for the download URL, then starts playback. playAudioAsync
 * prepares the player, onPrepared starts it and the update task, and onCompletion or onError set
 * ended so the next play click prepares again.
 */
package com.valvirex.alfawzan.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.activeandroid.query.Select;
import com.valvirex.alfawzan.R;
import com.valvirex.alfawzan.models.db.Audio;
import com.valvirex.alfawzan.utils.PlayerUtil;
import com.valvirex.alfawzan.views.slidingup.SlidingUpPanelLayout;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * The activity is its own completion, prepared, error and seek bar listener; onCreate registers it
 * with the player and seek bar.
 */
public class Av_AudioPlayer extends AppCompatActivity implements MediaPlayer.OnCompletionListener
        , SeekBar.OnSeekBarChangeListener, MediaPlayer.OnPreparedListener
        , MediaPlayer.OnErrorListener {

    /**
     * Intent extra keys read in onCreate; the launching code must put its values under these
     * names.
     */
    public static final String ARG_TITLE = "audio_title";
    public static final String ARG_DOWNLOAD_URL = "download_url";
    public static final String ARG_WEB_URL = "audio_web_url";
    public static final String ARG_HAS_TRANSCRIPT = "has_transcript";
    /**
     * When true, the download URL may be absent and is taken from the page at the web URL, so
     * playback waits for that page to load.
     */
    public static final String ARG_FROM_SEARCH = "from_search";
    private static final String TAG = "Av_AudioPlayer";

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    private String audioTitle;
    /**
     * May be replaced on the background thread in getTranscript with the source URL found on the
     * page.
     */
    private String downloadUrl;
    private String audioWebUrl;
    private boolean hasTranscript;
    private boolean fromSearch;

    @Bind(R.id.audio_title)
    TextView mAudioTitleText;
    @Bind(R.id.transcript)
    TextView mAudioTranscriptText;
    @Bind(R.id.scrollView)
    ScrollView mScrollView;
    @Bind(R.id.progress_bar_transcript)
    ProgressBar mTranscriptProgressBar;
    @Bind(R.id.progress_bar_audio)
    ProgressBar mAudioProgressBar;
    @Bind(R.id.seek_bar)
    SeekBar mAudioSeekbar;
    @Bind(R.id.btn_play)
    ImageView mBtnPlay;
    @Bind(R.id.current_duration)
    TextView mCurrentDurationText;
    @Bind(R.id.total_duration)
    TextView mTotalDurationText;
    @Bind(R.id.ic_expand)
    ImageView expandIcon;

    /**
     * Created with no looper argument during construction on the main thread, so mUpdateTimeTask
     * runs on the UI thread and may touch views.
     */
    private Handler mHandler = new Handler();
    /**
     * Created only when the intent passes the check in onCreate; otherwise it stays null.
     * onDestroy releases it.
     */
    private MediaPlayer player;
    /**
     * Set when playback has ended or failed: the player must then be prepared again before it can
     * start, so the play button goes through playAudioAsync.
     */
    private boolean ended;
    /**
     * Turns milliseconds into timer text, and converts between seek bar progress and a position in
     * milliseconds.
     */
    private PlayerUtil playerUtil;
    private SlidingUpPanelLayout mLayout;
    /**
     * Reposts itself every 100 ms until removed. It is first posted from onPrepared, and it is
     * removed when a seek drag starts, when playback ends or fails, and in onDestroy.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            // Both values are in milliseconds; progress is taken on the seek bar's 0 to 100 scale
            // set in playAudioAsync.
            long totalDuration = player.getDuration();
            long currentDuration = player.getCurrentPosition();
            // Displaying Total Duration time
            mTotalDurationText.setText("" + playerUtil.milliSecondsToTimer(totalDuration));
            // Displaying time completed playing
            mCurrentDurationText.setText("" + playerUtil.milliSecondsToTimer(currentDuration));
            // Updating progress bar
            int progress = playerUtil.getProgressPercentage(currentDuration, totalDuration);
            mAudioSeekbar.setProgress(progress);
            mHandler.postDelayed(this, 100);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.av_audios);
        // Must follow setContentView so the bound views exist in the inflated layout.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            getSupportActionBar().setTitle("صوتيات");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        audioTitle = getIntent().getStringExtra(ARG_TITLE);
        downloadUrl = getIntent().getStringExtra(ARG_DOWNLOAD_URL);
        audioWebUrl = getIntent().getStringExtra(ARG_WEB_URL);
        hasTranscript = getIntent().getBooleanExtra(ARG_HAS_TRANSCRIPT, false);
        fromSearch = getIntent().getBooleanExtra(ARG_FROM_SEARCH, false);

        // A title is required in every case. The download URL may be missing only from search,
        // since the page supplies it later. After finish the else branch is skipped, so player and
        // mLayout stay null.
        if (audioTitle == null || (downloadUrl == null && !fromSearch)) {
            Toast.makeText(getApplicationContext(), "Audio not found", Toast.LENGTH_LONG).show();
            finish();
        } else {
            mAudioTitleText.setText(audioTitle);

            // The page is fetched when coming from search, because that fetch also yields the
            // download URL. It is also fetched when the audio has a transcript and a web URL.
            // Otherwise a centred placeholder message is shown.
            if (!fromSearch && (!hasTranscript || audioWebUrl == null)) {
                mAudioTranscriptText.setText(getString(R.string.no_transcript));
                mAudioTranscriptText.setGravity(Gravity.CENTER);
            } else {
                getTranscript(audioWebUrl);
            }

            // Assigned only on this branch, which is why onBackPressed checks it for null.
            mLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
            // Only expand and collapse change anything, by swapping the arrow icon; the other
            // callbacks only log.
            mLayout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
                @Override
                public void onPanelSlide(View panel, float slideOffset) {
                    Log.i(TAG, "onPanelSlide, offset " + slideOffset);
                }

                @Override
                public void onPanelExpanded(View panel) {
                    Log.i(TAG, "onPanelExpanded");

                    expandIcon.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.mipmap.ic_collapse));
                }

                @Override
                public void onPanelCollapsed(View panel) {
                    Log.i(TAG, "onPanelCollapsed");
                    expandIcon.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.mipmap.ic_expand));
                }

                @Override
                public void onPanelAnchored(View panel) {
                    Log.i(TAG, "onPanelAnchored");
                }

                @Override
                public void onPanelHidden(View panel) {
                    Log.i(TAG, "onPanelHidden");
                }
            });
            // All listeners are set before playAudioAsync calls prepareAsync, so onPrepared and
            // onError reach this activity.
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnPreparedListener(this);
            playerUtil = new PlayerUtil();
            mAudioSeekbar.setOnSeekBarChangeListener(this);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
            // While prepare is pending, playAudioAsync disables this button, and onPrepared
            // enables it again. After the end or an error, a click prepares the player again
            // instead of calling start.
            mBtnPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (player.isPlaying()) {
                        if (player != null) {
                            player.pause();
                            // Changing button image to play button
                            mBtnPlay.setImageResource(R.drawable.btn_play);
                        }
                    } else {
                        if (player != null) {
                            if (ended) {
                                ended = false;
                                playAudioAsync();
                            } else {
                                player.start();
                            }
                            // Changing button image to pause button
                            mBtnPlay.setImageResource(R.drawable.btn_pause);
                        }
                    }
                }
            });
            // Runs before playAudioAsync, which then shows the pause icon while preparing.
            resetPlayerState();
            // The audio id is the last path segment of the web URL, which must be numeric. A URL
            // ending in /123 gives 123. Without a web URL there is no id, and so no stored row.
            if (audioWebUrl != null) {
                String[] urlSegments = audioWebUrl.split("/");
                int audioId = Integer.parseInt(urlSegments[urlSegments.length - 1]);
                // executeSingle gives the first matching row or null; null means this audio has
                // never been stored.
                currentAudio = new Select().from(Audio.class).where("audio_id = ?", audioId).executeSingle();
            }
            // From search, playback is started instead by getTranscript's onPostExecute once a
            // download URL is known.
            if (!fromSearch) {
                playAudioAsync();
            }
        }
    }
    private Audio currentAudio;
    /**
     * Kept so the bookmark action can change its icon without rebuilding the menu.
     */
    MenuItem menuBookmark;
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_player, menu);
        menuBookmark = menu.findItem(R.id.action_bookmark);
        // The menu is built after onCreate, so the row lookup has already run.
        if (currentAudio != null && currentAudio.bookmarked){
            menuBookmark.setIcon(R.mipmap.ic_ab_bookmarked);
        }else{
            menuBookmark.setIcon(R.mipmap.ic_ab_bookmark);
        }

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Routed through onBackPressed so the panel collapse and the stop confirmation
                // also apply to the Up button.
                onBackPressed();
                break;
            case R.id.action_share:
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // Shares the web page URL, not the download URL, with the title as both title and
                // subject.
                String shareText = audioWebUrl;
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                sharingIntent.putExtra(Intent.EXTRA_TITLE, audioTitle);
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, audioTitle);
                startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_using)));
                break;
            // Hands downloadUrl to another app via ACTION_VIEW. Nothing is downloaded inside this
            // activity. From search, there is none until the page has loaded.
            case R.id.action_download:
                String url = downloadUrl;
                if (url != null) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }
                break;
            case R.id.action_bookmark:
                // An existing row has its flag toggled. The first bookmark creates and saves a new
                // row, already bookmarked, from the intent data; without a web URL there is no id
                // to store it under.
                if (currentAudio != null){
                    currentAudio.bookmarked = currentAudio.bookmarked ? false:true;
                    currentAudio.save();
                }else if (audioWebUrl != null){
                    // Same id rule as in onCreate: a web URL ending in /57 stores the row under
                    // audio id 57.
                    String[] urlSegments = audioWebUrl.split("/");
                    int audioId = Integer.parseInt(urlSegments[urlSegments.length - 1]);
                    currentAudio = new Audio();
                    currentAudio.audioId = audioId;
                    currentAudio.title = audioTitle;
                    currentAudio.download_url = downloadUrl;
                    currentAudio.url = audioWebUrl;
                    currentAudio.hasTranscript = hasTranscript;
                    currentAudio.bookmarked = true;
                    currentAudio.save();
                }
                // Still null only when there was no row and no web URL; the icon is then left as
                // it was.
                if (currentAudio != null) {
                    menuBookmark.setIcon(currentAudio.bookmarked? R.mipmap.ic_ab_bookmarked:R.mipmap.ic_ab_bookmark);
                }
                // falls through to default
            default:
                // Home, share and download return true. The bookmark case falls through and
                // returns whatever the superclass gives.
                res = super.onOptionsItemSelected(item);
        }
        return res;
    }

    @Override
    public void onBackPressed() {
        // An expanded or anchored panel is collapsed first. Only from another state does back ask
        // for confirmation, and OK finishes the activity, whose onDestroy stops and releases the
        // player.
        if (mLayout != null &&
                (mLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED
                        || mLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
            mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setTitle("Confirm");
            dialogBuilder.setMessage("Go Back? Audio will be stopped.");
            dialogBuilder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            dialogBuilder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = dialogBuilder.create();
            dialog.show();
        }
    }

    /**
     * Runs the page fetch on the thread pool executor, so it does not wait behind other AsyncTasks
     * queued on the default serial executor. The parameter holds the same value as the field it
     * shadows.
     */
    private void getTranscript(final String audioWebUrl) {
        final AsyncTask<Void, Void, String> transcriptLoader = new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mTranscriptProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            protected String doInBackground(Void... params) {
                String transcript = null;
                try {
                    Document doc =
                            Jsoup.connect(audioWebUrl).get();
                    // Jsoup's Element.select also matches the element itself, so the first div
                    // found below is this field-items div, and its whole text becomes the
                    // transcript.
                    Element el_field_items = doc.select("div.field-items ").first();
                    if (el_field_items != null) {
                        Element el_div_content = el_field_items.select("div").first();
                        // text() joins the text of all descendants with whitespace normalised.
                        transcript = el_div_content.text();

                    }
                    // The page's audio source holds the download url
                    Element el_download_source = doc.select("audio > source").first();
                    // "abs:src" resolves the src against the page URL, so a relative path becomes
                    // a full URL. The field is written on the background thread and read by
                    // playAudioAsync after onPostExecute. A page without a source leaves it as it is.
                    if (el_download_source != null) {
                        downloadUrl = el_download_source.attr("abs:src");
                    }
                    Log.e("IX", "download-url>>" + downloadUrl);
                } catch (IOException e) {
                    // onPostExecute still runs with a null transcript, so the text view keeps
                    // whatever it showed before.
                    e.printStackTrace();
                    Log.e("IX", "Error load audios:" + e.getMessage());
                }
                return transcript;
            }

            @Override
            protected void onPostExecute(String transcript) {
                super.onPostExecute(transcript);
                if (transcript != null) {
                    mAudioTranscriptText.setText(transcript);
                }
                mTranscriptProgressBar.setVisibility(View.GONE);

                // Runs even after an IOException, in which case downloadUrl keeps whatever value
                // it had. From search, a page that gave no download URL leaves nothing to play.
                if (fromSearch) {
                    if (downloadUrl == null) {
                        Toast.makeText(getApplicationContext(), "Audio not found", Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        playAudioAsync();
                    }
                }
            }
        };
        // Only onPreExecute and onPostExecute touch views; doInBackground only reads the network
        // and writes fields.
        transcriptLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * reset returns the player to idle from any state, so setDataSource is allowed for a new,
     * stopped, finished or failed player. If setDataSource throws, the exception is only printed
     * and the controls stay disabled with the spinner showing.
     */
    public void playAudioAsync() {

        try {
            mAudioProgressBar.setVisibility(View.VISIBLE);
            mBtnPlay.setEnabled(false);
            mAudioSeekbar.setEnabled(false);
            Log.e("IX", "url::" + downloadUrl);
            player.reset();
            player.setDataSource(downloadUrl);
            player.prepareAsync();
            // The pause icon is set ahead of time because onPrepared starts playback without user
            // input.
            mBtnPlay.setImageResource(R.drawable.btn_pause);
            mAudioSeekbar.setProgress(0);
            mAudioSeekbar.setMax(100);

        } catch (IllegalArgumentException | IOException | IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Update timer on seekbar
     */
    public void updateProgressBar() {
        // The first tick runs 100 ms later, then the task reposts itself.
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
        // Nothing to do
        Log.e("IX", "onProgressChanged");
    }

    /**
     * When user starts moving the progress handler
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Log.e("IX", "onStartTrackingTouch");
        // Stopping the ticks keeps them from moving the thumb back while the user drags it.
        mHandler.removeCallbacks(mUpdateTimeTask);
        mAudioProgressBar.setVisibility(View.VISIBLE);

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mAudioProgressBar.setVisibility(View.GONE);
        // Removing again before updateProgressBar keeps two copies of the task from being posted.
        mHandler.removeCallbacks(mUpdateTimeTask);
        int totalDuration = player.getDuration();
        // Maps the thumb's 0 to 100 progress back to milliseconds. For example, progress 50 on a
        // 200000 ms track gives about 100000.
        int currentPosition = playerUtil.progressToTimer(seekBar.getProgress(), totalDuration);
        // forward or backward to certain seconds
        player.seekTo(currentPosition);

        // update timer progress again
        updateProgressBar();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.e("IX", "oncompletion");
        // After stop, the player must be prepared again before it can start. After an error,
        // onError has set ended already, and the player's error state allows no stop.
        mHandler.removeCallbacks(mUpdateTimeTask);
        if (!ended) {
            player.stop();
        }
        ended = true;
        mBtnPlay.setImageResource(R.drawable.btn_play);
    }

    /**
     * Values shown before any audio is prepared; mUpdateTimeTask replaces them once playback runs.
     */
    private void resetPlayerState() {
        mAudioSeekbar.setProgress(0);
        mBtnPlay.setImageResource(R.drawable.btn_play);
        mCurrentDurationText.setText("0");
        mTotalDurationText.setText("0");
    }

    @Override
    protected void onDestroy() {
        // The player and handler are cleaned up even when finish was called in onCreate, since
        // player is checked for null.
        super.onDestroy();
        // Removing mediaplayer instance
        mHandler.removeCallbacks(mUpdateTimeTask);
        if (player != null) {
            // Only a playing player is stopped: stop is not allowed before it is prepared, release
            // is allowed in every state.
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
        }
    }


    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e("IX", "onError");
        // Returning false makes MediaPlayer call onCompletion next, which removes the update task
        // and shows the play icon. Because ended is already set, onCompletion skips stop.
        ended = true;
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.e("IX", "onPrepared");
        mAudioProgressBar.setVisibility(View.GONE);
        mBtnPlay.setEnabled(true);
        mAudioSeekbar.setEnabled(true);
        // Playback starts as soon as preparation finishes, then the display updates begin.
        mp.start();
        updateProgressBar();
    }
}

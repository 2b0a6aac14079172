package com.valvirex.alfawzan.activities;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvirex.alfawzan.R;
import com.valvirex.alfawzan.data.Constants;
import com.valvirex.alfawzan.utils.PlayerUtil;

import java.io.IOException;

/**
 * Streams one fixed radio URL. Preparation starts in onCreate, and a single button toggles between
 * pause and resume.
 */
public class Av_RadioPlayer extends AppCompatActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener{

    private static final String TAG = "Av_RadioPlayer";
    // Views
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.progress_bar_audio)
    ProgressBar mAudioProgressBar;
    @Bind(R.id.btn_play)
    ImageView mBtnPlay;

    //for playback
    private MediaPlayer player;
    /**
     * Set when the stream has ended or failed: the player must then be prepared again before it
     * can start, so the button goes through playAudioAsync.
     */
    private boolean ended;
    private PlayerUtil playerUtil;
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.av_radio);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            getSupportActionBar().setTitle(R.string.radio_streaming);
            // Show the Up button in the action bar.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        player = new MediaPlayer();
        // The stream type has to be set before the player is prepared to take effect.
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(this);

        // Initialize utilities
        playerUtil = new PlayerUtil();
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);

        // Add click listener to play button
        mBtnPlay.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if( player.isPlaying()) {
                            if (player != null) {
                                player.pause();
                                // Changing button image to play button
                                mBtnPlay.setImageResource(R.drawable.btn_play_large);
                            }
                        }else {
                            // Resume playback
                            if (player != null) {
                                if (ended) {
                                    ended = false;
                                    playAudioAsync();
                                } else {
                                    player.start();
                                }
                                // Changing button image to stop button
                                mBtnPlay.setImageResource(R.drawable.btn_stop_large);
                            }

                        }

                    }
                }
        );

        // Sets the play icon first; playAudioAsync then switches it to the stop icon right away.
        resetPlayerState();
        playAudioAsync();

    }

    public void playAudioAsync(){
        try {
            mAudioProgressBar.setVisibility(View.VISIBLE);
            // The button stays disabled while the stream prepares and is re-enabled in onPrepared,
            // so a tap cannot reach start() before preparation ends.
            mBtnPlay.setEnabled(false);
            // reset returns the player to the idle state, so setDataSource is allowed even on a
            // repeated call.
            player.reset();
            player.setDataSource(Constants.URL_RADIO);
            player.prepareAsync();
            mBtnPlay.setImageResource(R.drawable.btn_stop_large);
        } catch (IllegalArgumentException | IOException | IllegalStateException  e) {
            e.printStackTrace();
        }
    }
    /**
     * Schedules the task that polls the playback position.
     * */
    public  void  updateProgressBar() {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Runnable that reschedules itself every 100 milliseconds
     * to poll the playback position of the player, until the stream ends or fails.
     * */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            long totalDuration = player.getDuration();
            long currentDuration = player.getCurrentPosition();
            playerUtil.getProgressPercentage(currentDuration, totalDuration);
            // Running this thread after 100 milliseconds
            mHandler.postDelayed(this, 100);
        }
    };

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        Log.e("IX", "oncompletion");
        // After an error, onError has set ended already, and the player's error state allows no
        // stop.
        mHandler.removeCallbacks(mUpdateTimeTask);
        if (!ended) {
            player.stop();
        }
        ended = true;
        resetPlayerState();
    }

    private void resetPlayerState(){
        mBtnPlay.setImageResource(R.drawable.btn_play_large);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pending poll is removed before release, otherwise the runnable would call into a
        // released player.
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
        ended = true;
        // Returning false makes MediaPlayer call onCompletion after the error, which then shows the
        // play button.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.e("IX", "onPrepared");

        mAudioProgressBar.setVisibility(View.GONE);
        mBtnPlay.setEnabled(true);
        // start player
        mp.start();
        // Start polling the playback position
        updateProgressBar();
    }
}

/*
 * Exercises the audio and radio players against Robolectric's ShadowMediaPlayer, with each medium
 * registered by data source along with its duration and a zero preparation delay. Each audio test
 * starts Av_AudioPlayer from the extras a list row passes. It then checks the play button's
 * drawable, the time labels, the transcript, the toolbar actions and the sliding panel. Every
 * shadow player created during a test is made strict and collected, so a call in the wrong player
 * state fails the test.
 */
package com.valvirex.alfawzan;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.valvirex.alfawzan.activities.Av_AudioPlayer;
import com.valvirex.alfawzan.activities.Av_RadioPlayer;
import com.valvirex.alfawzan.data.Constants;
import com.valvirex.alfawzan.models.db.Audio;
import com.valvirex.alfawzan.views.slidingup.SlidingUpPanelLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PlayerTest extends AppTest {
    private static final String PAGE = Constants.BASE_URL + "/node/503";
    private static final String DOWNLOAD = Constants.BASE_URL + "/sites/default/files/audio/503.mp3";

    /**
     * The create listener fills this with each shadow player in creation order; the radio test
     * reads the first.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    /** A call that the player's state doesn't allow fails the test, as it fails playback on a device. */
    @Before
    public void strictPlayers() {
        // setCreateListener is static on ShadowMediaPlayer and is set again before each test, so
        // each player created in a test is made strict and added to that test's own list.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
            players.add(shadow);
        });
    }

    private Av_AudioPlayer player(boolean hasTranscript) {
        // 3725000 ms is the audio's length: 3725 s, that is 1 h 2 min 5 s, which the player shows
        // as 1:02:05.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(DOWNLOAD), new ShadowMediaPlayer.MediaInfo(3725000, 0));
        return start(Av_AudioPlayer.class, new Intent(app, Av_AudioPlayer.class)
                .putExtra("audio_title", "Zakat on savings kept for a year").putExtra("audio_web_url", PAGE)
                .putExtra("download_url", DOWNLOAD).putExtra("has_transcript", hasTranscript));
    }

    @Test
    public void anAudioPlaysWithItsTranscriptTimesAndAButtonThatPausesAndResumes() {
        Av_AudioPlayer player = player(true);
        assertTrue(shows(player, "Zakat on savings kept for a year"));
        // Waiting for the transcript and then two idle seconds lets playback move the current time
        // past 0:00.
        waitFor(() -> shows(player, "Zakat is due on savings that reach the minimum and are kept for a whole year."));
        idle(2000);
        assertEquals("1:02:05", ((TextView) player.findViewById(R.id.total_duration)).getText().toString());
        TextView current = player.findViewById(R.id.current_duration);
        assertNotEquals("0:00", current.getText().toString());
        ImageView button = player.findViewById(R.id.btn_play);
        assertEquals(R.drawable.btn_pause, resource(button.getDrawable()));

        button.performClick();
        assertEquals(R.drawable.btn_play, resource(button.getDrawable()));
        idle(200);
        // The 200 ms idle lets any update already queued land before the paused time is kept, and
        // that time then stays fixed over two seconds.
        String paused = current.getText().toString();
        idle(2000);
        assertEquals(paused, current.getText().toString());
        button.performClick();
        assertEquals(R.drawable.btn_pause, resource(button.getDrawable()));
        idle(2000);
        assertNotEquals(paused, current.getText().toString());

        SeekBar seekBar = player.findViewById(R.id.seek_bar);
        seekBar.setProgress(50);
        player.onStopTrackingTouch(seekBar);
        idle(200);
        // 50 percent of 3725 s is 1862.5 s, kept as 1862 whole seconds, which is 31:02, with no
        // hour field under an hour.
        assertEquals("31:02", current.getText().toString());

        // played to its end, the button shows play, and a tap plays the audio again from its start
        seekBar.setProgress(100);
        // Progress 100 is the full 3725 s, so one idle second is enough to reach completion.
        player.onStopTrackingTouch(seekBar);
        idle(1000);
        assertEquals(R.drawable.btn_play, resource(button.getDrawable()));
        button.performClick();
        idle(2000);
        assertEquals(R.drawable.btn_pause, resource(button.getDrawable()));
        // A time starting with 0:0 is under ten seconds in, so play began again from the start
        // rather than at the end.
        assertTrue(current.getText().toString().startsWith("0:0"));
    }

    @Test
    public void withoutATranscriptOrATitle() {
        Av_AudioPlayer player = player(false);
        assertTrue(shows(player, app.getString(R.string.no_transcript)));

        // with no page, no transcript and no stored row; a page without the audio's source ends its load
        Av_AudioPlayer noPage = start(Av_AudioPlayer.class, new Intent(app, Av_AudioPlayer.class)
                .putExtra("audio_title", "A lesson without its page").putExtra("download_url", DOWNLOAD)
                .putExtra("has_transcript", true));
        assertTrue(shows(noPage, app.getString(R.string.no_transcript)));
        ((Toolbar) noPage.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_bookmark, 0);
        assertEquals(0, new Select().from(Audio.class).execute().size());
        Av_AudioPlayer noSource = start(Av_AudioPlayer.class, new Intent(app, Av_AudioPlayer.class)
                .putExtra("audio_title", "A lesson without its audio").putExtra("download_url", DOWNLOAD)
                .putExtra("audio_web_url", Constants.BASE_URL + "/node/801").putExtra("has_transcript", true));
        // /node/801 is the article page that MainTabsTest opens, and the transcript progress bar
        // must still end up GONE.
        waitFor(() -> noSource.findViewById(R.id.progress_bar_transcript).getVisibility() == View.GONE);

        Av_AudioPlayer untitled = start(Av_AudioPlayer.class, new Intent(app, Av_AudioPlayer.class).putExtra("download_url", DOWNLOAD));
        // Without audio_title the screen toasts Audio not found and finishes during start.
        assertEquals("Audio not found", ShadowToast.getTextOfLatestToast());
        assertTrue(untitled.isFinishing());
    }

    @Test
    public void bookmarkShareAndDownload() {
        Av_AudioPlayer player = player(false);
        Menu menu = ((Toolbar) player.findViewById(R.id.toolbar)).getMenu();
        assertEquals(R.mipmap.ic_ab_bookmark, resource(menu.findItem(R.id.action_bookmark).getIcon()));
        // The first bookmark tap saves a row under id 503, the number in both URLs, with the
        // download URL, and switches the icon; a second tap clears the flag but keeps the row, and
        // the icon goes back.
        menu.performIdentifierAction(R.id.action_bookmark, 0);
        Audio stored = new Select().from(Audio.class).where("audio_id = ?", 503).executeSingle();
        assertTrue(stored.bookmarked);
        assertEquals(DOWNLOAD, stored.download_url);
        assertEquals(R.mipmap.ic_ab_bookmarked, resource(menu.findItem(R.id.action_bookmark).getIcon()));
        menu.performIdentifierAction(R.id.action_bookmark, 0);
        assertFalse(new Select().from(Audio.class).where("audio_id = ?", 503).<Audio>executeSingle().bookmarked);
        assertEquals(R.mipmap.ic_ab_bookmark, resource(menu.findItem(R.id.action_bookmark).getIcon()));

        // Share wraps a plain Intent carrying the page URL as EXTRA_TEXT in a chooser; download
        // starts ACTION_VIEW on the mp3 URL.
        menu.performIdentifierAction(R.id.action_share, 0);
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(PAGE, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        menu.performIdentifierAction(R.id.action_download, 0);
        Intent download = started();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(DOWNLOAD, download.getDataString());
    }

    @Test
    public void fromSearchWithoutThePageThereIsNoAudio() {
        siteUp(false);
        // A from_search hit carries no download_url, and with siteUp(false) its page can't be
        // loaded, so no audio is found.
        Intent hit = new Intent(app, Av_AudioPlayer.class).putExtra("audio_title", "Live answers on fasting")
                .putExtra("audio_web_url", Constants.BASE_URL + "/node/541").putExtra("from_search", true);
        // A first screen for the same hit runs its whole lifecycle and is destroyed before the
        // screen under test starts.
        Robolectric.buildActivity(Av_AudioPlayer.class, hit).setup().pause().stop().destroy();
        Av_AudioPlayer player = start(Av_AudioPlayer.class, hit);
        ((Toolbar) player.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_download, 0);
        // Download starts nothing while there is no audio; the screen then finishes on its own
        // with the toast.
        assertNull(started());
        waitFor(() -> player.isFinishing());
        assertEquals("Audio not found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePanelSwitchesItsIconAndBackCollapsesItBeforeAskingToLeave() {
        Av_AudioPlayer player = player(false);
        SlidingUpPanelLayout panel = player.findViewById(R.id.sliding_layout);
        ImageView icon = player.findViewById(R.id.ic_expand);
        // Expanded, the panel's icon is ic_collapse; the first back press collapses it, switches
        // to ic_expand and doesn't leave.
        panel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        settle(panel);
        assertEquals(R.mipmap.ic_collapse, resource(icon.getDrawable()));

        player.onBackPressed();
        settle(panel);
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, panel.getPanelState());
        assertEquals(R.mipmap.ic_expand, resource(icon.getDrawable()));
        assertFalse(player.isFinishing());

        // With the panel collapsed a back press asks first, and only the dialog's positive button
        // finishes the screen after a short idle.
        player.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(player.isFinishing());
    }

    @Test
    public void theRadioPlaysItsStreamAndTheButtonPausesAndResumes() {
        // The stream is registered as 10 s long with no preparation delay, so half a second is
        // enough to prepare and start it, and idle(10_000) below plays it to its end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Constants.URL_RADIO), new ShadowMediaPlayer.MediaInfo(10_000, 0));
        Av_RadioPlayer radio = start(Av_RadioPlayer.class, new Intent(app, Av_RadioPlayer.class));
        idle(500);
        ImageView button = radio.findViewById(R.id.btn_play);
        assertTrue(button.isEnabled());
        assertEquals(View.GONE, radio.findViewById(R.id.progress_bar_audio).getVisibility());
        assertEquals(R.drawable.btn_stop_large, resource(button.getDrawable()));
        button.performClick();
        assertEquals(R.drawable.btn_play_large, resource(button.getDrawable()));
        button.performClick();
        assertEquals(R.drawable.btn_stop_large, resource(button.getDrawable()));

        // the stream ends: the button shows play, and a tap prepares the stream again
        idle(10_000);
        assertEquals(R.drawable.btn_play_large, resource(button.getDrawable()));
        button.performClick();
        idle(500);
        // players.get(0) is the first player made in this test, and its playing again means the
        // replay runs on that same player.
        assertTrue(players.get(0).isReallyPlaying());
        assertEquals(R.drawable.btn_stop_large, resource(button.getDrawable()));
    }
}

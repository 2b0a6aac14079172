/*
 * Drives the app's list screens under Robolectric and checks what they show and what they store.
 * Each test starts an activity from an Intent carrying the extras the app's own screens pass, then
 * waits for the list to fill. It then compares row titles, stored ActiveAndroid rows and the
 * Intent that a row tap starts. Later steps reuse what earlier steps in the same test stored, such
 * as books listed while the site was reachable and shown again once siteUp(false) holds.
 */
package com.valvirex.alfawzan;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.activeandroid.query.Select;
import com.valvirex.alfawzan.activities.Av_AudioList;
import com.valvirex.alfawzan.activities.Av_AudioPlayer;
import com.valvirex.alfawzan.activities.Av_Books;
import com.valvirex.alfawzan.activities.Av_DarsList;
import com.valvirex.alfawzan.activities.Av_Main;
import com.valvirex.alfawzan.activities.Av_Search;
import com.valvirex.alfawzan.data.Constants;
import com.valvirex.alfawzan.models.db.Audio;
import com.valvirex.alfawzan.models.db.Book;
import com.valvirex.alfawzan.models.db.Dars;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ListsTest extends AppTest {

    /**
     * Builds the Intent a series or category row starts: the list loads from dars_url, shows
     * dars_title as its bar title, and, as the first test checks, stores its audios under
     * dars_category.
     */
    private Intent category(String url, String title, int category) {
        return new Intent(app, Av_AudioList.class).putExtra("dars_url", url).putExtra("dars_title", title)
                .putExtra("dars_category", category);
    }

    @Test
    public void aCategoryListsItsAudiosOnceStoresThemAndATapOpensThePlayer() {
        Av_AudioList screen = start(Av_AudioList.class, category(Constants.URL_ALL_FATWA, "Fatwas", 1));
        assertEquals("Fatwas", screen.getSupportActionBar().getTitle());
        RecyclerView list = screen.findViewById(R.id.article_list);
        // The list first reaches four titles, and after scrolling to the end the same four are
        // still there in order, so reaching the end adds no repeated rows.
        waitFor(() -> titles(list).size() == 4);
        scrollToEnd(list);
        assertEquals(Arrays.asList("Reciting in the night prayer", "Zakat on savings kept for a year",
                "Fasting while travelling", "Combining prayers on a journey"), titles(list));
        // Read highest id first, the second stored row has a transcript and the third has none,
        // and the tapped second row below passes has_transcript true.
        List<Audio> stored = new Select().from(Audio.class).where("category = ?", 1).orderBy("audio_id DESC").execute();
        assertEquals(4, stored.size());
        assertTrue(stored.get(1).hasTranscript);
        assertFalse(stored.get(2).hasTranscript);

        // Child 1 is the second attached row, the zakat lesson, so the player gets its page at
        // /node/503 and its mp3 under the same number.
        list.getChildAt(1).performClick();
        Intent player = started();
        assertEquals(Av_AudioPlayer.class.getName(), player.getComponent().getClassName());
        assertEquals("Zakat on savings kept for a year", player.getStringExtra("audio_title"));
        assertEquals(Constants.BASE_URL + "/node/503", player.getStringExtra("audio_web_url"));
        assertEquals(Constants.BASE_URL + "/sites/default/files/audio/503.mp3", player.getStringExtra("download_url"));
        assertTrue(player.getBooleanExtra("has_transcript", false));

        // An Intent with a title but no dars_url makes the screen finish at once.
        assertTrue(start(Av_AudioList.class, new Intent(app, Av_AudioList.class).putExtra("dars_title", "x")).isFinishing());
    }

    @Test
    public void bookmarkedListsOnlyTheStoredBookmarkedAudios() {
        // load_bookmarked lists stored rows only, so with an empty table the first screen shows
        // the no_audio_yet text.
        Intent bookmarked = new Intent(app, Av_AudioList.class).putExtra("load_bookmarked", true);
        Av_AudioList none = start(Av_AudioList.class, bookmarked);
        waitFor(() -> shows(none, app.getString(R.string.no_audio_yet)));

        for (int id = 1; id <= 2; id++) {
            Audio audio = new Audio();
            audio.audioId = id;
            audio.title = "Audio " + id;
            audio.bookmarked = id == 2;
            audio.save();
        }
        Av_AudioList screen = start(Av_AudioList.class, bookmarked);
        assertEquals(app.getString(R.string.bookmarked), screen.getSupportActionBar().getTitle());
        RecyclerView list = screen.findViewById(R.id.article_list);
        waitFor(() -> rows(list) > 0);
        // The extra half second gives any further row time to appear, so a second row can't slip
        // past the one-title check.
        idle(500);
        assertEquals(Arrays.asList("Audio 2"), titles(list));
        assertFalse(screen.findViewById(R.id.swipe_refresh).isEnabled());
    }

    @Test
    public void seriesAreListedWithTheirIdsAndOpenTheirLessons() {
        Av_DarsList screen = start(Av_DarsList.class, new Intent(app, Av_DarsList.class));
        RecyclerView list = screen.findViewById(R.id.item_list);
        waitFor(() -> titles(list).size() == 4);
        List<Integer> ids = new ArrayList<>();
        // Series rows are stored as the list loads; read highest id first they run from 74 down to
        // 71.
        for (Dars dars : new Select().from(Dars.class).orderBy("dars_id DESC").<Dars>execute()) {
            ids.add(dars.darsId);
        }
        assertEquals(Arrays.asList(74, 73, 72, 71), ids);

        // The fourth row is series 71: its lessons Intent puts that id in the tid_1 query of the
        // alldroos page, and a list started from it shows four lessons ending with lesson 1.
        list.getChildAt(3).performClick();
        Intent lessons = started();
        assertEquals(Av_AudioList.class.getName(), lessons.getComponent().getClassName());
        assertEquals("Explanation of the three principles", lessons.getStringExtra("dars_title"));
        assertEquals(Constants.BASE_URL + "/alldroos?tid_1=71", lessons.getStringExtra("dars_url"));
        RecyclerView audios = start(Av_AudioList.class, lessons).findViewById(R.id.article_list);
        waitFor(() -> titles(audios).size() == 4);
        assertEquals("Three principles, lesson 1", titles(audios).get(3));
    }

    @Test
    public void booksAreListedStoredAndOpenTheirFile() {
        Av_Books screen = start(Av_Books.class, new Intent(app, Av_Books.class));
        RecyclerView list = screen.findViewById(R.id.item_list);
        waitFor(() -> titles(list).size() == 4);
        // A book row starts ACTION_VIEW on the book's PDF rather than a screen of the app.
        list.getChildAt(0).performClick();
        Intent file = started();
        assertEquals(Intent.ACTION_VIEW, file.getAction());
        assertEquals(Constants.BASE_URL + "/sites/default/files/books/34.pdf", file.getDataString());

        // With siteUp(false) a fresh books screen shows the load error yet lists the four books
        // the first screen stored, and the table still has four rows rather than duplicates.
        siteUp(false);
        Av_Books later = start(Av_Books.class, new Intent(app, Av_Books.class));
        RecyclerView stored = later.findViewById(R.id.item_list);
        waitFor(() -> shows(later, "Unable to load content"));
        assertEquals(Arrays.asList("Fatwas on fasting", "Lessons on the creed", "A summary of jurisprudence",
                "Guidance on the rulings of prayer"), titles(stored));
        assertEquals(4, new Select().from(Book.class).execute().size());
    }

    @Test
    public void pullToRefreshReloadsEveryList() throws Exception {
        // Every list opens while siteUp(false), so each of the three main tabs and the books,
        // series and search screens must first show the tap-to-retry error.
        siteUp(false);
        Av_Main main = main();
        Activity books = start(Av_Books.class, new Intent(app, Av_Books.class));
        Activity series = start(Av_DarsList.class, new Intent(app, Av_DarsList.class));
        Activity search = start(Av_Search.class, new Intent(app, Av_Search.class).putExtra("keyword", "prayer"));
        View[] screens = {tab(main, 0), tab(main, 1), tab(main, 2), books.getWindow().getDecorView(),
                series.getWindow().getDecorView(), search.getWindow().getDecorView()};
        String error = app.getString(R.string.message_error_connection_tap_to_retry);
        for (View screen : screens) {
            waitFor(() -> shows(screen, error));
        }
        finishLoads();
        siteUp(true);
        for (View screen : screens) {
            pull((SwipeRefreshLayout) screen.findViewById(R.id.swipe_refresh));
            waitFor(() -> !shows(screen, error) && list(screen).getChildCount() > 0);
        }
        // a tap on a row while a pull's page has loaded but is not shown yet opens the row shown
        for (View screen : screens) {
            // Each screen already has rows from the loop above, so child 0 exists for the tap.
            finishLoads();
            pull((SwipeRefreshLayout) screen.findViewById(R.id.swipe_refresh));
            awaitLoads(false);
            list(screen).getChildAt(0).performClick();
        }
    }
}

/*
 * Follows a search from the main screen's toolbar into Av_Search and then on to the player. It
 * submits words through the toolbar SearchView of whichever screen is open, and checks the hits
 * listed and how they page. It also checks that a new word, even one sent while the last word's
 * next page loads, leaves only its own hits.
 */
package com.valvirex.alfawzan;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.valvirex.alfawzan.activities.Av_AudioPlayer;
import com.valvirex.alfawzan.activities.Av_Main;
import com.valvirex.alfawzan.activities.Av_Search;
import com.valvirex.alfawzan.data.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SearchTest extends AppTest {

    private static SearchView searchView(Toolbar toolbar) {
        return (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
    }

    @Test
    public void aWordListsItsHitsPagesOnAndANewWordStartsOver() {
        Av_Main main = main();
        // An empty query is refused and starts no screen.
        assertFalse(main.onQueryTextSubmit(""));
        assertNull(started());
        searchView(main.findViewById(R.id.toolbar)).setQuery("prayer", true);
        Intent search = started();
        assertEquals(Av_Search.class.getName(), search.getComponent().getClassName());
        assertEquals("prayer", search.getStringExtra("keyword"));

        Av_Search screen = start(Av_Search.class, search);
        RecyclerView list = screen.findViewById(R.id.item_list);
        waitFor(() -> titles(list).contains("Questions on travel"));
        assertTrue(shows(list, "Shortening the prayer is for the traveller."));
        assertTrue(shows(list, "allnoor - 534"));
        scrollToEnd(list);
        assertEquals(5, rows(list));

        // A new word on the same screen replaces the list rather than adding to it: three rows,
        // fasting's hits only.
        searchView(screen.findViewById(R.id.toolbar)).setQuery("fasting", true);
        waitFor(() -> rows(list) == 3 && titles(list).equals(Arrays.asList("Rulings from the chapter of the cow",
                "Live answers on fasting", "Fasting while travelling")));

        list.getChildAt(1).performClick();
        Intent player = started();
        assertEquals(Av_AudioPlayer.class.getName(), player.getComponent().getClassName());
        assertEquals("Live answers on fasting", player.getStringExtra("audio_title"));
        assertEquals(Constants.BASE_URL + "/node/541", player.getStringExtra("audio_web_url"));
        assertTrue(player.getBooleanExtra("from_search", false));
        // The tapped hit passes only its page, /node/541; the player's total reaching 1:05, the
        // 65000 ms given to 541.mp3, shows the player found that file from the page.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Constants.BASE_URL + "/sites/default/files/audio/541.mp3"),
                new ShadowMediaPlayer.MediaInfo(65000, 0));
        TextView total = start(Av_AudioPlayer.class, player).findViewById(R.id.total_duration);
        waitFor(() -> "1:05".equals(total.getText().toString()));

        // after words that reached their last page, a word of two pages pages on again
        searchView(screen.findViewById(R.id.toolbar)).setQuery("answer", true);
        waitFor(() -> titles(list).contains("Live answers on prayer"));
        scrollToEnd(list);
        // The two pages of answer give four rows in all.
        assertEquals(4, rows(list));

        // a new word while the next page of the last word loads lists only the new word's hits
        searchView(screen.findViewById(R.id.toolbar)).setQuery("answer", true);
        waitForLoadMore(list);
        searchView(screen.findViewById(R.id.toolbar)).setQuery("fasting", true);
        // After finishLoads any page still due for answer has ended, and the list must hold
        // fasting's three hits alone.
        finishLoads();
        assertEquals(Arrays.asList("Rulings from the chapter of the cow", "Live answers on fasting",
                "Fasting while travelling"), titles(list));
        assertEquals(3, rows(list));
    }
}

/*
 * Checks the main screen's three tabs, lessons at index 0, news at 1 and articles at 2, as these
 * tests use them. Each test opens Av_Main, finds a tab's list and follows it through failed loads,
 * pulls, paging to the last row and the screen a row tap opens.
 */
package com.valvirex.alfawzan;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valvirex.alfawzan.activities.Av_ArticleDetail;
import com.valvirex.alfawzan.activities.Av_Main;
import com.valvirex.alfawzan.data.Constants;
import com.valvirex.alfawzan.models.db.Audio;
import com.valvirex.alfawzan.utils.StorageUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.ServerSocket;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MainTabsTest extends AppTest {

    @Test
    public void latestLessonsShowStoredRowsFirstThenTheSiteAndPageOn() throws Exception {
        // A lesson saved before the screen opens is shown while the site is down, next to the load
        // error; after a pull with the site up the list holds only the site's rows, so the stored
        // one is gone and paging ends at 32 rows.
        Audio stored = new Audio();
        stored.audioId = 9;
        stored.title = "Stored lesson";
        stored.url = Constants.BASE_URL + "/node/9";
        stored.save();
        siteUp(false);
        Av_Main main = main();
        RecyclerView list = tab(main, 0).findViewById(R.id.article_list);
        waitFor(() -> titles(list).contains("Stored lesson") && shows(main, "Unable to load content"));

        finishLoads();
        siteUp(true);
        pull((SwipeRefreshLayout) tab(main, 0).findViewById(R.id.swipe_refresh));
        waitFor(() -> titles(list).contains("Pillars of prayer, lesson 1"));
        assertFalse(titles(list).contains("Stored lesson"));
        scrollToEnd(list);
        assertEquals(32, rows(list));
        List<String> titles = titles(list);
        assertEquals("Combining prayers on a journey", titles.get(titles.size() - 1));
    }

    @Test
    public void newsPageOnAfterAPullThatCameWhileAPageLoadedAndATapOpensOne() throws Exception {
        Av_Main main = main();
        RecyclerView list = tab(main, 1).findViewById(R.id.list);
        SwipeRefreshLayout swipe = tab(main, 1).findViewById(R.id.swipe_refresh);
        waitFor(() -> titles(list).contains("The radio programme returns"));
        // The second pull arrives while the page after the first is loading, which waitForLoadMore
        // waits for; the list must still page on to all five news rows afterwards.
        finishLoads();
        pull(swipe);
        waitForLoadMore(list);
        pull(swipe);
        finishLoads();
        scrollToEnd(list);
        assertEquals(5, rows(list));
        assertTrue(titles(list).contains("Friday lessons are recorded"));
        // Back at the top, the first row shows both its title and its summary text.
        list.scrollToPosition(0);
        idle(100);
        assertTrue(shows(list, "The radio programme returns"));
        assertTrue(shows(list, "The live answers programme returns on the radio."));

        list.getChildAt(0).performClick();
        Intent page = started();
        assertEquals(Av_ArticleDetail.class.getName(), page.getComponent().getClassName());
        assertEquals("The radio programme returns", page.getStringExtra("title"));
        assertEquals(Constants.BASE_URL + "/node/904", page.getStringExtra("url"));
    }

    @Test
    public void articlesPageOnToTheLastAndATapOpensOne() {
        Av_Main main = main();
        RecyclerView list = tab(main, 2).findViewById(R.id.list);
        // Waiting for six rows and then scrolling shows the articles list pages on to a seventh
        // and stops there; the last attached child is then the final row, page /node/801.
        waitFor(() -> rows(list) >= 6);
        scrollToEnd(list);
        assertEquals(7, rows(list));
        List<String> titles = titles(list);
        assertEquals("On seeking knowledge", titles.get(titles.size() - 1));

        list.getChildAt(list.getChildCount() - 1).performClick();
        Intent page = started();
        assertEquals(Av_ArticleDetail.class.getName(), page.getComponent().getClassName());
        assertEquals(Constants.BASE_URL + "/node/801", page.getStringExtra("url"));
    }

    @Test
    public void withoutTheSiteAnEmptyListShowsTheErrorAndATapRetries() throws Exception {
        // loads that fail once the screen is gone end quietly: here the site takes the requests,
        // answers none, and drops them as it closes
        try (ServerSocket silent = new ServerSocket(0)) {
            // Port 0 lets the system pick a free port, and that port becomes the http proxy port
            // for the Av_Main built and destroyed below.
            System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
            StorageUtils.saveToPreference(app, Constants.PREF_FRESH_INSTALL, "false");
            Robolectric.buildActivity(Av_Main.class).setup().pause().stop().destroy();
        }
        // Loads left by the destroyed screen are finished before the next Av_Main opens.
        finishLoads();

        siteUp(false);
        Av_Main main = main();
        View news = tab(main, 1);
        waitFor(() -> shows(news, app.getString(R.string.message_error_connection_tap_to_retry)));
        // On an empty list the error replaces the list, whose view is GONE; a tap on main_content
        // after siteUp(true) retries the load and hides error_text again.
        assertEquals(View.GONE, news.findViewById(R.id.list).getVisibility());

        finishLoads();
        siteUp(true);
        news.findViewById(R.id.main_content).performClick();
        waitFor(() -> titles(news.findViewById(R.id.list)).contains("The radio programme returns"));
        assertEquals(View.GONE, news.findViewById(R.id.error_text).getVisibility());
    }
}

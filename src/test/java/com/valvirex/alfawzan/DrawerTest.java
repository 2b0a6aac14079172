/*
 * Drives the main screen's navigation drawer: whether it opens by itself, the back key closing it,
 * the lessons section folding open and shut, and each item starting its screen with the extras
 * that screen needs. Clicks are checked through the queue of started activities, one intent per
 * click, and main() launches past the splash each time.
 */
package com.valvirex.alfawzan;

import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;

import com.valvirex.alfawzan.activities.Av_ArticleDetail;
import com.valvirex.alfawzan.activities.Av_AudioList;
import com.valvirex.alfawzan.activities.Av_Books;
import com.valvirex.alfawzan.activities.Av_DarsList;
import com.valvirex.alfawzan.activities.Av_Main;
import com.valvirex.alfawzan.activities.Av_RadioPlayer;
import com.valvirex.alfawzan.data.Constants;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DrawerTest extends AppTest {

    @Test
    public void theDrawerOpensByItselfUntilTheUserHasOpenedItOnce() {
        DrawerLayout drawer = main().findViewById(R.id.drawer_layout);
        // No learned flag is saved yet, so the drawer starts open.
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        drawer.closeDrawer(GravityCompat.START);
        settle(drawer);
        // Opening it by hand saves the learned flag as the string true.
        drawer.openDrawer(GravityCompat.START);
        settle(drawer);
        assertEquals("true", app.getSharedPreferences(Constants.PREF_FILE_NAME, 0).getString(Constants.PREF_USER_LEARNED_DRAWER, null));

        // A second main screen reads that flag and leaves the drawer closed.
        Av_Main later = main();
        DrawerLayout closed = later.findViewById(R.id.drawer_layout);
        assertFalse(closed.isDrawerOpen(GravityCompat.START));
        closed.openDrawer(GravityCompat.START);
        settle(closed);
        // Back with the drawer open only closes it; the activity goes on.
        later.onBackPressed();
        settle(closed);
        assertFalse(closed.isDrawerOpen(GravityCompat.START));
        assertFalse(later.isFinishing());
    }

    @Test
    public void allLessonsShowsAndHidesTheCategories() {
        Av_Main main = main();
        View categories = main.findViewById(R.id.container_audios);
        ImageView indicator = main.findViewById(R.id.expand_indicator);
        // Each click flips the categories between shown and gone and swaps the indicator image to
        // match.
        main.findViewById(R.id.menu_all_doroos).performClick();
        assertEquals(View.VISIBLE, categories.getVisibility());
        assertEquals(R.mipmap.ic_expand, resource(indicator.getDrawable()));
        main.findViewById(R.id.menu_all_doroos).performClick();
        assertEquals(View.GONE, categories.getVisibility());
        assertEquals(R.mipmap.ic_collapse, resource(indicator.getDrawable()));
    }

    @Test
    public void eachItemOpensItsScreenAndClosesTheDrawer() {
        Av_Main main = main();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Each row holds a menu item id, the title string, the list address and the category
        // number that the audio list receives as extras.
        Object[][] categories = {
                {R.id.fatwa, R.string.fatawa, Constants.URL_ALL_FATWA, 1},
                {R.id.muhadharat, R.string.muhadharah, Constants.URL_ALL_MUHADHARAT, 2},
                {R.id.khutbah, R.string.khutbah, Constants.URL_ALL_KHOTAB, 3},
                {R.id.nur_ala_darb, R.string.nuraladarb, Constants.URL_ALL_NOOR, 4},
                {R.id.fatwa_ala_hawa, R.string.fatawaalalhawa, Constants.URL_FATWA_ALA_HAWA, 5},
                {R.id.min_ahkam_quran, R.string.minahkamquran, Constants.URL_AHKAM_QURAN, 6}};
        for (Object[] category : categories) {
            Intent list = click(main, (int) category[0], Av_AudioList.class);
            assertEquals(app.getString((int) category[1]), list.getStringExtra("dars_title"));
            assertEquals(category[2], list.getStringExtra("dars_url"));
            // getIntExtra gives 0 when the extra is absent, which no row expects.
            assertEquals(category[3], list.getIntExtra("dars_category", 0));
        }
        click(main, R.id.boosdoroos, Av_DarsList.class);
        // The bookmarks item opens the audio list with load_bookmarked set to true.
        assertTrue(click(main, R.id.menu_bookmarked, Av_AudioList.class).getBooleanExtra("load_bookmarked", false));
        assertEquals(Constants.URL_ABOUT_SHAIKH, click(main, R.id.menu_about_shaikh, Av_ArticleDetail.class).getStringExtra("url"));
        click(main, R.id.menu_books, Av_Books.class);
        click(main, R.id.menu_streaming, Av_RadioPlayer.class);
        Object[][] links = {{R.id.ic_facebook, Constants.URL_FACEBOOK}, {R.id.ic_twitter, Constants.URL_TWITTER},
                {R.id.ic_youtube, Constants.URL_YOUTUBE}};
        for (Object[] link : links) {
            // Each social link starts a view intent whose data is that page's address.
            main.findViewById((int) link[0]).performClick();
            Intent view = started();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(link[1], view.getDataString());
        }
        // After all these clicks the drawer has settled closed.
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    /**
     * Clicks the item and checks that the next started intent targets the screen; reading it also
     * takes it off the queue, so each call sees its own click.
     */
    private Intent click(Av_Main main, int item, Class<?> screen) {
        main.findViewById(item).performClick();
        Intent intent = started();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}

/*
 * Follows a first launch and a later one: the main screen sends a fresh install to the splash,
 * which after two seconds saves the install flag and opens the main screen, and that one stays,
 * with its toolbar, three tabs and the drawer open.
 */
package com.valvirex.alfawzan;

import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;

import com.valvirex.alfawzan.activities.Av_Main;
import com.valvirex.alfawzan.activities.Av_Splash;
import com.valvirex.alfawzan.data.Constants;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LaunchTest extends AppTest {

    @Test
    public void firstLaunchShowsTheSplashForTwoSecondsThenLaterLaunchesOpenTheMainScreen() {
        // No install flag is saved, so the main screen finishes and starts the splash.
        Av_Main first = start(Av_Main.class, new Intent());
        assertTrue(first.isFinishing());
        Intent splash = started();
        assertEquals(Av_Splash.class.getName(), splash.getComponent().getClassName());

        // The two seconds count from the splash's start; the first main screen's loads may move the clock while it starts.
        long shown = SystemClock.uptimeMillis();
        start(Av_Splash.class, splash);
        // Idles to 1900 ms past the splash's start, so nothing is started yet.
        idle(shown + 1900 - SystemClock.uptimeMillis());
        assertNull(started());
        // The last 100 ms reach two seconds: the splash saves false and starts the main screen.
        idle(100);
        assertEquals("false", app.getSharedPreferences(Constants.PREF_FILE_NAME, 0).getString(Constants.PREF_FRESH_INSTALL, null));
        Intent main = started();
        assertEquals(Av_Main.class.getName(), main.getComponent().getClassName());

        Av_Main later = start(Av_Main.class, main);
        assertFalse(later.isFinishing());
        assertNull(started());
        assertTrue(later.findViewById(R.id.toolbar) instanceof Toolbar);
        TabLayout tabs = later.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("المقالات", tabs.getTabAt(2).getText());
        // The learned-drawer flag is still unset, so the drawer opens by itself.
        assertTrue(((DrawerLayout) later.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));
    }
}

package com.valvirex.alfawzan;

import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;

import com.valvirex.alfawzan.activities.Av_Main;
import com.valvirex.alfawzan.activities.Av_Splash;
import com.valvirex.alfawzan.data.Constants;
import com.valvirex.alfawzan.utils.StorageUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import android.content.Intent;
import android.os.Looper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTest {

    @Test
    public void firstRunShowsTheSplashThenTheMainScreen() {
        Av_Main first = start(Av_Main.class, new Intent());
        assertTrue(first.isFinishing());
        Intent splash = started();
        assertEquals(Av_Splash.class.getName(), splash.getComponent().getClassName());

        start(Av_Splash.class, splash);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("false", StorageUtils.readFromPreferences(RuntimeEnvironment.getApplication(), Constants.PREF_FRESH_INSTALL, null));
        Intent main = started();
        assertEquals(Av_Main.class.getName(), main.getComponent().getClassName());

        Av_Main activity = start(Av_Main.class, main);
        assertTrue(!activity.isFinishing());
        assertNotNull(activity.findViewById(R.id.toolbar));
        assertEquals(3, ((TabLayout) activity.findViewById(R.id.tabs)).getTabCount());
        assertTrue(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));
    }
}

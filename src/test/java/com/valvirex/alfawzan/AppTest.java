package com.valvirex.alfawzan;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import sitestub.SiteServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric with the site stand-in as the JVM's http proxy.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static SiteServer site;

    @Before
    public void pointAtSite() throws IOException {
        if (site == null) {
            site = SiteServer.start();
        }
        siteUp(true);
    }

    /** With false, the proxy points at a closed port, as if the site could not be reached. */
    protected static void siteUp(boolean up) {
        System.setProperty("http.proxyPort", String.valueOf(up ? site.port() : 1));
    }

    /** Idles the main looper until the condition holds, for at most 10 seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.yield();
        }
    }

    protected static <A extends Activity> A start(Class<A> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The activity that the app started last, or null. */
    protected static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}

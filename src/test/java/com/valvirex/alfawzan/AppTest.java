package com.valvirex.alfawzan;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvirex.alfawzan.activities.Av_Main;
import com.valvirex.alfawzan.data.Constants;
import com.valvirex.alfawzan.utils.StorageUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import sitestub.SiteServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric with the site stand-in as the JVM's http proxy, and holds what
 * the tests do as a user would: wait, read what a screen shows, tap, scroll and pull.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static SiteServer site;
    protected final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void pointAtSite() throws IOException {
        if (site == null) {
            site = SiteServer.start();
        }
        siteUp(true);
    }

    /** Lets the loads still running end here, so none ends in the next test or once the site is back. */
    @After
    public void finishLoads() {
        awaitLoads(true);
    }

    /** Waits until no load runs; with idleMain false, the ends of the loads wait on the main looper. */
    protected static void awaitLoads(boolean idleMain) {
        ThreadPoolExecutor loads = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 10_000;
        for (int quiet = 0; quiet < 5 && System.currentTimeMillis() < end; ) {
            if (idleMain) {
                idle(20);
            } else {
                LockSupport.parkNanos(20_000_000);
            }
            Thread.yield();
            quiet = loads.getActiveCount() == 0 ? quiet + 1 : 0;
        }
    }

    /** With false, the proxy points at a closed port, as if the site could not be reached. */
    protected static void siteUp(boolean up) {
        System.setProperty("http.proxyPort", String.valueOf(up ? site.port() : 1));
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles the main looper until the condition holds, for at most 10 seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(10);
        }
    }

    /** Lets a view's drag animation (drawer, sliding panel) run to its end. */
    protected static void settle(View view) {
        for (int i = 0; i < 100; i++) {
            idle(16);
            view.computeScroll();
        }
    }

    protected static <A extends Activity> A start(Class<A> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The main screen of a later launch, past the splash. */
    protected Av_Main main() {
        StorageUtils.saveToPreference(app, Constants.PREF_FRESH_INSTALL, "false");
        return start(Av_Main.class, new Intent());
    }

    /** The view of one of the main screen's tabs. */
    protected static View tab(Av_Main main, int position) {
        ViewPager pager = main.findViewById(R.id.container);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    /** The activity that the app started last, or null. */
    protected Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** The list of a screen or a tab, whichever of the app's list ids it has. */
    protected static RecyclerView list(View screen) {
        View list = screen.findViewById(R.id.item_list);
        list = list != null ? list : screen.findViewById(R.id.list);
        return (RecyclerView) (list != null ? list : screen.findViewById(R.id.article_list));
    }

    protected static int rows(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    /** The titles of the rows that the list shows. */
    protected static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    /** Scrolls the list to its end until no more pages come, or 20 times. */
    protected static void scrollToEnd(RecyclerView list) {
        for (int i = 0, shown = -1; i < 20 && shown != rows(list); i++) {
            shown = rows(list);
            list.scrollToPosition(shown - 1);
            idle(100);
            // the loading footer, the last row while the next page loads
            waitFor(() -> list.getAdapter().getItemViewType(rows(list) - 1) == 0);
        }
    }

    /**
     * Runs the main looper a task at a time until the list starts loading its next page, as it does
     * by itself once its rows fit on the screen, and stops there: that page is not shown yet.
     */
    protected static void waitForLoadMore(RecyclerView list) {
        long end = System.currentTimeMillis() + 10_000;
        while (rows(list) == 0 || list.getAdapter().getItemViewType(rows(list) - 1) == 0) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    /** Pulls to refresh: what the layout does at the end of a pull. */
    protected static void pull(SwipeRefreshLayout swipe) throws ReflectiveOperationException {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** Whether a shown view under root holds the text. */
    protected static boolean shows(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    protected static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    /** The resource that a drawable was made from. */
    protected static int resource(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }
}

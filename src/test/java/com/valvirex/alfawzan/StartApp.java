package com.valvirex.alfawzan;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import sitestub.SiteServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, no test: runs the app as its host does, under Robolectric with the site stand-in as
 * the http proxy. It launches the manifest's launcher activity on a first run, follows the app
 * through the splash to the main screen, and prints what that screen shows as its tabs load.
 * The README's start command runs it alone.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        SiteServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        for (int i = 0; i < 30 && (activity.isFinishing() || !(activity.findViewById(R.id.container) instanceof ViewPager)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                activity = launch(next);
            }
        }
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        System.out.println("toolbar: title '" + toolbar.getTitle() + "', logo " + (toolbar.getLogo() != null)
                + ", search " + (toolbar.getMenu().findItem(R.id.action_search) != null));
        TabLayout tabs = activity.findViewById(R.id.tabs);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) activity.findViewById(R.id.container)).getAdapter();
        List<String> shown = new ArrayList<>();
        for (int second = 0; second < 6; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            for (int tab = 0; tab < tabs.getTabCount(); tab++) {
                String rows = "tab '" + tabs.getTabAt(tab).getText() + "':" + rows(pages.getItem(tab).getView());
                if (shown.size() <= tab) {
                    shown.add("");
                }
                if (!rows.equals(shown.get(tab))) {
                    shown.set(tab, rows);
                    System.out.println(rows);
                }
            }
        }
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        System.out.println("-> " + intent.getComponent().getShortClassName());
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }

    /** The titles of the rows that the tab's list shows. */
    private static String rows(View page) {
        StringBuilder rows = new StringBuilder();
        RecyclerView list = page.findViewById(R.id.list) != null ? page.findViewById(R.id.list) : page.findViewById(R.id.article_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.title);
            rows.append("\n  ").append(title == null ? "(loading)" : title.getText());
        }
        return rows.toString();
    }
}

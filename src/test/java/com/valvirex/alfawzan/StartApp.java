package com.valvirex.alfawzan;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.valvirex.alfawzan.activities.Av_Main;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The start, no test: runs the app as its host does, under Robolectric with the site stand-in as
 * the http proxy. It launches the manifest's launcher activity on a first run, follows the app
 * through the splash to the main screen, and prints what that screen shows as its tabs load.
 * The README's start command runs it alone.
 */
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        Activity activity = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        for (int i = 0; i < 30 && (activity.isFinishing() || !(activity.findViewById(R.id.container) instanceof ViewPager)); i++) {
            idle(100);
            Intent next = started();
            if (next != null) {
                activity = launch(next);
            }
        }
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        System.out.println("toolbar: title '" + toolbar.getTitle() + "', logo " + (toolbar.getLogo() != null)
                + ", search " + (toolbar.getMenu().findItem(R.id.action_search) != null));
        TabLayout tabs = activity.findViewById(R.id.tabs);
        List<String> shown = new ArrayList<>();
        for (int second = 0; second < 6; second++) {
            idle(1000);
            for (int tab = 0; tab < tabs.getTabCount(); tab++) {
                String rows = "tab '" + tabs.getTabAt(tab).getText() + "':\n  "
                        + String.join("\n  ", titles(list(tab((Av_Main) activity, tab))));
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
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }
}

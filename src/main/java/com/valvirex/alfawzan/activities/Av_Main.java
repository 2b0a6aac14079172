/*
 * Main screen: on first run it starts the splash screen, otherwise it binds the layout, sets up
 * the toolbar and the navigation drawer fragment, and shows three list fragments in a tabbed view
 * pager. A listener on the app bar recolors the tab strip as the toolbar collapses and expands.
 * The search view created with the options menu sends a query to Av_Search under the "keyword"
 * extra, either on submit or when the search item is tapped. The pager adapter's constructor fills
 * the activity's fragment fields, and getItem hands those same instances back.
 */
package com.valvirex.alfawzan.activities;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvirex.alfawzan.R;
import com.valvirex.alfawzan.data.Constants;
import com.valvirex.alfawzan.fragments.Fm_ArticleList;
import com.valvirex.alfawzan.fragments.Fm_AudioList;
import com.valvirex.alfawzan.fragments.Fm_NavigationDrawer;
import com.valvirex.alfawzan.fragments.Fm_NewsList;
import com.valvirex.alfawzan.utils.KeyboardUtil;
import com.valvirex.alfawzan.utils.StorageUtils;

/**
 * Acts as the callback target of the audio and news list fragments; item selections from them are
 * ignored.
 */
public class Av_Main extends AppCompatActivity
        implements Fm_AudioList.Callbacks, Fm_NewsList.Callbacks, SearchView.OnQueryTextListener {

    private ViewPager mViewPager;
    //App Toollbar
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.app_bar)
    AppBarLayout mAppBarLayout;
    @Bind(R.id.toolbar_layout)
    CollapsingToolbarLayout mCollapsingToolbarLayout;
    @Bind(R.id.tabs)
    TabLayout mTabLayout;
    // Toolbar navigation drawer
    @Bind(R.id.drawer_layout)
    DrawerLayout mDrawer;
    private boolean mTwoPane;

    //Search View in the toolbar
    SearchView searchView;

    // Adapter providing the fragments of the view pager tabs
    private SectionsPagerAdapter mSectionsPagerAdapter;
    /**
     * Created by the SectionsPagerAdapter constructor and reused by getItem, which recreates one
     * only if its field is null.
     */
    private Fm_AudioList audioListFragment;
    private Fm_NewsList fmNewsList;
    private Fm_ArticleList fmArticleList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Redirect to splash screen if it is first run
        String isFresh = StorageUtils.readFromPreferences(getApplicationContext(), Constants.PREF_FRESH_INSTALL, "true");
        // The preference is read as a string with "true" as its default, so a missing key also
        // counts as a first run.
        if (isFresh.equals("true")) {
            Intent intent = new Intent(getApplicationContext(), Av_Splash.class);
            startActivity(intent);
            finish();
        }
        //app main view layout
        setContentView(R.layout.av_main);
        // Must follow setContentView, because the bound fields such as mAppBarLayout and
        // mTabLayout are looked up in the inflated layout and are used just below.
        ButterKnife.bind(this);
//        Setup the toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setIcon(R.mipmap.text_logo);
        // Change the tab layout background depending on whether the toolbar is collapsed
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // scrollRange starts at -1 to mean not yet read; isShow records whether the collapsed
            // color is currently applied.
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset runs from 0 when fully expanded to minus the scroll range when
                // fully collapsed; with a range of 300, an offset of -300 gives 0 here. The
                // expanded color is set again only when isShow is true, so each change of color
                // happens once per transition and not on every scroll event.
                if (scrollRange + verticalOffset == 0) {
                    // Collapsed
                    mTabLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
                    isShow = true;
                } else if (isShow) {
                    // Not collapsed
                    mTabLayout.setBackgroundColor(Color.parseColor("#30354b"));
                    isShow = false;
                }
            }
        });

        // Get the navigation drawer fragment
        Fm_NavigationDrawer fmNavigationDrawer = (Fm_NavigationDrawer)getSupportFragmentManager().findFragmentById(R.id.nav_drawer);
        // Requires a fragment with id nav_drawer in the layout; it is given the drawer and toolbar
        // that were bound above.
        fmNavigationDrawer.setup(mDrawer,mToolbar);

//        Setup the view pager that contains the three fragments (All doroos, News, Articles)
        // The adapter that will provide fragments for each of the sections.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // With three pages, a limit of 3 keeps every page's fragment alive while the user swipes
        // between tabs.
        mViewPager.setOffscreenPageLimit(3);
        // Attach the tab layout
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer; only when the drawer is closed does it go on to the
        // default behavior.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        final  MenuItem searchItem = menu.findItem(R.id.action_search);
        // searchView is set here and is read later by onOptionsItemSelected and onQueryTextSubmit,
        // so both depend on this menu having been created.
        searchView = (SearchView) searchItem.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Registering this activity as the listener routes text submissions to onQueryTextSubmit.
        searchView.setOnQueryTextListener(this);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Tapping the search item opens Av_Search with whatever text is in the search view, and
        // returning true marks the item as handled.
        if (id == R.id.action_search) {
            Log.e("IX", "query:" + searchView.getQuery());
            Intent intent = new Intent(getApplicationContext(), Av_Search.class);
            intent.putExtra("keyword",searchView.getQuery());
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemSelected(String id) {
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // An empty query returns false and leaves it to the SearchView's default handling; a
        // non-empty one hides the keyboard, opens Av_Search and returns true.
        if(query.isEmpty())
            return false;
        else {
            KeyboardUtil.hideKeyboard(this,searchView);
            Intent intent = new Intent(getApplicationContext(), Av_Search.class);
            intent.putExtra("keyword", query);
            startActivity(intent);
            return true;
        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning false leaves text changes to the SearchView itself, so nothing is filtered
        // while the user types.
        return false;
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {


        /**
         * Creates all three fragments up front and stores them in the activity's fields; the
         * values 0, 1 and 2 passed here match the page positions used in getItem.
         */
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
            audioListFragment = Fm_AudioList.newInstance(Constants.URL_ALL_DOROOS,getString(R.string.alldoroos),0,false);
            fmNewsList = Fm_NewsList.newInstance(1);
            fmArticleList = Fm_ArticleList.newInstance(2);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            Fragment fragment = null;
            // Any position other than 0 to 2 returns null; getCount keeps the pager within that
            // range.
            switch (position){
                case 0:
                    if (audioListFragment == null)
                        audioListFragment = Fm_AudioList.newInstance(Constants.URL_ALL_DOROOS,getString(R.string.alldoroos),0,false);
                    fragment = audioListFragment;
                    break;
                case 1:
                    if(fmNewsList == null)
                        fmNewsList = Fm_NewsList.newInstance(1);
                    fragment = fmNewsList;
                    break;
                case 2:
                    if(fmArticleList == null)
                        fmArticleList = Fm_ArticleList.newInstance(2);
                    fragment = fmArticleList;
                    break;
            }
            return fragment;
        }

        /**
         * Must match the number of cases handled in getItem and getPageTitle.
         */
        @Override
        public int getCount() {
            // Show 3 total pages.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are fixed strings per position, and any other position gets null.
            String title = null;
            switch (position) {
                case 0:
                    title = "جديد الدروس";
                    break;
                case 1:
                    title = " الاخبار";
                    break;
                case 2:
                    title = "المقالات";
                    break;
            }
            return title;
        }
    }
}

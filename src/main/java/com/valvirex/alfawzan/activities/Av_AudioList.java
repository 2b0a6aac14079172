package com.valvirex.alfawzan.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvirex.alfawzan.R;
import com.valvirex.alfawzan.fragments.Fm_AudioList;

/**
 * Shell activity hosting a {@link Fm_AudioList}.
 */
public class Av_AudioList extends AppCompatActivity implements Fm_AudioList.Callbacks {

    @Bind(R.id.toolbar)
    Toolbar mToolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.av_audio_detail);
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        boolean loadBookmarked = getIntent().getBooleanExtra("load_bookmarked",false);
        String darsTitle = getIntent().getStringExtra("dars_title");
        String darsUrl = getIntent().getStringExtra("dars_url");
        int darsCategory  = getIntent().getIntExtra("dars_category",0);
        // A bookmarked listing needs neither extra. Any other listing needs both the dars URL and
        // the dars title, or the activity finishes.
        if (!loadBookmarked && (darsUrl == null || darsTitle == null)) {
            finish();
        }

        // Show the Up button in the action bar.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The bookmarked listing shows a fixed string resource as its title. Otherwise the
            // dars title from the intent is used.
            if (loadBookmarked){
                actionBar.setTitle(getString(R.string.bookmarked));
            }else{
                actionBar.setTitle(getIntent().getStringExtra("dars_title"));
            }


        }

        // savedInstanceState is non-null when there is fragment state
        // saved from previous configurations of this activity
        // (e.g. when rotating the screen from portrait to landscape).
        // In this case, the fragment will automatically be re-added
        // to its container so we don't need to manually add it.
        if (savedInstanceState == null) {
            // Create the detail fragment and add it to the activity
            // using a fragment transaction.
            // When loadBookmarked is true, darsUrl and darsTitle may be null here, and
            // darsCategory defaults to 0.
            Fm_AudioList fragment = Fm_AudioList.newInstance(darsUrl,darsTitle,darsCategory,loadBookmarked);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.item_detail_container, fragment)
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res=true;
        int id = item.getItemId();
        // Up simply closes this activity and returns to whatever screen started it.
        if (id == android.R.id.home) {
            finish();
        } else {
            res = super.onOptionsItemSelected(item);
        }
        return res;
    }

    /**
     * Required by Fm_AudioList.Callbacks. This host ignores item selections.
     */
    @Override
    public void onItemSelected(String id) {

    }


}

package com.valvirex.alfawzan.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.valvirex.alfawzan.R;
import com.valvirex.alfawzan.fragments.Fm_ArticleDetail;

/**
 * Shell activity hosting a {@link Fm_ArticleDetail} for the page in the "title" and "url" extras.
 */
public class Av_ArticleDetail extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.av_audio_detail);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        String title = getIntent().getStringExtra(Fm_ArticleDetail.ARG_TITLE);
        String url = getIntent().getStringExtra(Fm_ArticleDetail.ARG_PAGE_URL);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(title);
        }

        // Both extras are required: without either there is nothing to show.
        if (title == null || url == null) {
            finish();
        } else if (savedInstanceState == null) {
            Bundle arguments = new Bundle();
            arguments.putString(Fm_ArticleDetail.ARG_TITLE, title);
            arguments.putString(Fm_ArticleDetail.ARG_PAGE_URL, url);
            Fm_ArticleDetail fragment = new Fm_ArticleDetail();
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.item_detail_container, fragment)
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes this activity and returns to the screen that started it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

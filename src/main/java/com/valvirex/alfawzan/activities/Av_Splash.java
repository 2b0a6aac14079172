package com.valvirex.alfawzan.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.valvirex.alfawzan.R;
import com.valvirex.alfawzan.data.Constants;
import com.valvirex.alfawzan.utils.StorageUtils;

public class Av_Splash extends AppCompatActivity {

    /**
     * In milliseconds: 2000 keeps the splash up for 2 seconds.
     */
    final int SPLASH_TIME = 2000;
    /**
     * Holds the delayed start of the main screen, which leaving the splash cancels.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.av_splash);

        /* The handler starts the main activity
         * and closes this Splash-Screen after some seconds.*/
        handler.postDelayed(() -> {
            // Stored as the string "false", not a boolean, so readers must compare strings.
            StorageUtils.saveToPreference(getApplicationContext(), Constants.PREF_FRESH_INSTALL, "false");

            Intent main = new Intent(getApplicationContext(), Av_Main.class);
            startActivity(main);
            // Closing the splash keeps Back from returning to it.
            finish();
        }, SPLASH_TIME);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }
}

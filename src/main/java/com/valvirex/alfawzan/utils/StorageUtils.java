/*
 * Keeps string values under keys in one private preferences file, opened on each call, so a value
 * saved under a key reads back under that key.
 */
package com.valvirex.alfawzan.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.valvirex.alfawzan.data.Constants;

/**
 * Reads and writes string preferences in the Constants.PREF_FILE_NAME preferences file.
 */
public class StorageUtils {

    public static void saveToPreference(Context context, String key, String value) {
        // apply changes the in-memory value at once and writes to disk later.
        preferences(context).edit().putString(key, value).apply();
    }

    public static String readFromPreferences(Context context, String key, String defaultValue) {
        return preferences(context).getString(key, defaultValue);
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(Constants.PREF_FILE_NAME, Context.MODE_PRIVATE);
    }
}

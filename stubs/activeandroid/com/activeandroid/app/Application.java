/*
 * Stand-in for ActiveAndroid's Application (the library is served by no registry here): the
 * manifest's application class, which opens the app's SQLite database when the app starts.
 */
package com.activeandroid.app;

import com.activeandroid.Model;

public class Application extends android.app.Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Model.openDatabase(this);
    }
}

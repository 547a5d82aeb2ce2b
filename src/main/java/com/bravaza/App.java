/*
 * Stores the running Application in a static field when it is created, so static helpers can hand
 * out its context and look up string resources without an activity.
 */
package com.bravaza;

import android.app.Application;
import android.content.Context;

/**
 * The application; gives code without a screen at hand the app's context and its strings.
 */
public class App extends Application {
    private static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Context getContext() {
        return instance;
    }

    public static String getStringResource(int resourceId) {
        return instance.getResources().getString(resourceId);
    }
}

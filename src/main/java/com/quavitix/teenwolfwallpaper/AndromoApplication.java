/*
 * Keeps the running Application object in a static field set in onCreate, so getInstance returns
 * null until the application has been created.
 */
package com.quavitix.teenwolfwallpaper;

import android.app.Application;

/**
 * The app, reachable from code that has no context of its own.
 */
public class AndromoApplication extends Application {

    private static AndromoApplication instance;

    public static AndromoApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}

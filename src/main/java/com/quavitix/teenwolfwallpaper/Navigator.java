/*
 * Static helper that starts another screen by handing the prepared intent to the current
 * activity's startActivity.
 */
package com.quavitix.teenwolfwallpaper;

import android.app.Activity;
import android.content.Intent;

/**
 * Moves between the app's screens.
 */
public final class Navigator {

    private Navigator() {
    }

    public static void open(Activity from, Intent intent) {
        from.startActivity(intent);
    }
}

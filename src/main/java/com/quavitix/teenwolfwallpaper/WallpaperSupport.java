/*
 * Answers how a photo can be set as wallpaper. It reports whether the system "Set as" chooser
 * exists on this API level and whether a fallback is configured, and it starts the system
 * wallpaper picker on request.
 */
package com.quavitix.teenwolfwallpaper;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * How the device lets the app set a wallpaper.
 */
public final class WallpaperSupport {

    private WallpaperSupport() {
    }

    /**
     * The "Set as" chooser (ACTION_ATTACH_DATA) exists from API 9 on.
     */
    public static boolean isChooserSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /**
     * No fallback is configured in this app, so the wallpaper is set directly.
     */
    public static boolean hasFallback() {
        return false;
    }

    /**
     * Opens the system's wallpaper picker.
     */
    public static void runFallback(Activity activity) {
        // Wraps ACTION_SET_WALLPAPER in a chooser with no title, so the user picks among the
        // installed wallpaper pickers.
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER), null));
    }
}

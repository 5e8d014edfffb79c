/*
 * Holds fixed configuration switches as static methods; the class cannot be instantiated.
 */
package com.quavitix.teenwolfwallpaper;

/**
 * The app's configuration.
 */
public final class ConfigFlags {

    private ConfigFlags() {
    }

    /**
     * The "Set as wallpaper" action is on in this app.
     */
    public static boolean isWallpaperDisabled() {
        return false;
    }
}

package android.app.wallpaper;

/**
 * Stand-in for a platform class of Android 16 that the host's Android 15 jar lacks: Robolectric
 * 4.18.1's WallpaperManager shadow names it, so WallpaperManager can't load on SDK 35 without it.
 * It holds nothing; nothing on SDK 35 makes one.
 */
public final class WallpaperDescription {
}

/*
 * Process-wide thumbnail loader. loadThumbnail answers from an in-memory LRU of up to 64 drawables
 * keyed by asset path, and on a miss queues a decode on one background thread. The decode reads
 * the asset's bounds, picks a power-of-two sample size that keeps both sides at least a third of
 * the display's shorter side, then decodes the reduced bitmap. The result is wrapped, cached and
 * passed to the callback on the main thread, so the cache is only written there. A null return
 * means the thumbnail is pending and the callback will deliver it.
 */
package com.quavitix.teenwolfwallpaper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The app's photo thumbnails: decoded from the assets off the main thread and kept in memory.
 */
public final class ThumbnailCache {

    /**
     * getInstance replaces it when asked with a different application context, which also drops
     * the old cache's contents.
     */
    private static ThumbnailCache instance;

    private final Context context;

    private final Resources resources;

    /**
     * With the default sizeOf, LruCache counts entries, so this holds 64 thumbnails whatever their
     * byte size and evicts the least recently used one first.
     */
    private final LruCache<String, BitmapDrawable> cache = new LruCache<String, BitmapDrawable>(64);

    /**
     * One thread runs the decodes one at a time, in request order.
     */
    private final Executor decoder = Executors.newSingleThreadExecutor();

    /**
     * Posts results back to the main looper, so callbacks may touch views.
     */
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    /** Thumbnails are decoded at least this many pixels wide and high. */
    private final int size;

    private ThumbnailCache(Context context) {
        this.context = context;
        resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Same rule as SpanCounter's cell. On a 480×800 display size is 160, so thumbnails are
        // decoded no smaller than about 160 px per side unless the image itself is smaller.
        size = Math.min(metrics.widthPixels, metrics.heightPixels) / 3;
    }

    /**
     * The cache of the app that the context belongs to.
     */
    public static synchronized ThumbnailCache getInstance(Context context) {
        // Compares against the application context, so calls from different activities share one
        // cache. Synchronization makes concurrent first calls create only one instance.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ThumbnailCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the cached thumbnail of the asset at once. Otherwise returns null, decodes it in the
     * background, keeps it and hands it to the callback on the main thread.
     */
    public BitmapDrawable loadThumbnail(final String file, final ThumbnailLoadCallback callback) {
        // A hit is returned synchronously and the callback is not called; LruCache.get also marks
        // the entry as recently used.
        BitmapDrawable cached = cache.get(file);
        if (cached != null) {
            return cached;
        }

        // Concurrent misses for the same file each queue their own decode, and the later put
        // replaces the earlier drawable.
        decoder.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(file);
                // A failed decode is dropped: the callback never fires, and the next request for
                // the file tries again.
                if (bitmap == null) {
                    return;
                }
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        // Wrapping with the app's resources gives the drawable the display's
                        // density.
                        BitmapDrawable thumbnail = new BitmapDrawable(resources, bitmap);
                        // The put happens on the main thread before the callback, so a
                        // loadThumbnail issued from inside the callback already hits the cache.
                        cache.put(file, thumbnail);
                        callback.onThumbnailLoaded(thumbnail);
                    }
                });
            }
        });
        // Null means the thumbnail is on its way; the tests poll until a later call returns it.
        return null;
    }

    private Bitmap decode(String file) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only outWidth and outHeight without allocating pixels. The
            // asset is then reopened, because the first decode consumed the stream.
            options.inJustDecodeBounds = true;
            InputStream in = resources.getAssets().open(file);
            BitmapFactory.decodeStream(in, null, options);
            in.close();

            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // Doubles the sample size while halving once more would still leave both sides at
            // least size. Example: a 1000×800 image with size 160 passes 500×400 and 250×200, then
            // stops before 125×100, giving inSampleSize 4 and a 250×200 thumbnail.
            while (options.outWidth / (options.inSampleSize * 2) >= size
                    && options.outHeight / (options.inSampleSize * 2) >= size) {
                options.inSampleSize *= 2;
            }
            in = resources.getAssets().open(file);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (IOException e) {
            // An unreadable asset yields null, which the background task treats as a failed
            // decode.
            e.printStackTrace();
            return null;
        }
    }
}

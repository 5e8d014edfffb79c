/*
 * Robolectric tests of the launcher grid, plus helpers the other gallery tests share. DIR is the
 * photos' asset folder, and startGallery builds the grid activity and waits for its thumbnails.
 * await pumps the main looper while the background decoder works, and colourOf with assertColour
 * compares a view's centre pixel within a tolerance. Native graphics mode decodes and draws real
 * pixels, which the colour and screenshot checks need. The two tests cover the start screen's
 * layout and the thumbnail callback's tag rule.
 */
package com.quavitix.teenwolfwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the launcher screen as a user sees it, with its thumbnails. Run alone,
 * it prints what the screen shows and saves target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryStartTest {

    static final String DIR = "Gallery72254/gallery_526642_554756_72254/";

    /** Starts the grid and waits until every cell shows its thumbnail. */
    static Gallery72254 startGallery() throws Exception {
        final Gallery72254 activity = Robolectric.buildActivity(Gallery72254.class).setup().get();
        final RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
        await(new Callable<Boolean>() {
            public Boolean call() {
                for (int i = 0; i < recycler.getChildCount(); i++) {
                    // A thumbnail view keeps its tag until ThumbnailLoadCallback clears it, so any
                    // tagged cell is still waiting.
                    if (recycler.getChildAt(i).findViewById(R.id.thumbnail).getTag() != null) {
                        return false;
                    }
                }
                // Also requires at least one cell, so a grid not yet laid out does not count as
                // loaded.
                return recycler.getChildCount() > 0;
            }
        });
        return activity;
    }

    /** Runs the main looper until the condition holds, the background decoder having its turn. */
    static void await(Callable<Boolean> condition) throws Exception {
        // Up to 500 rounds of 10 ms, about five seconds. Each sleep gives the decoder thread time,
        // and each idle runs the callbacks it posted.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more, so a timeout fails with "timed out" instead of returning silently.
        assertTrue("timed out", condition.call());
    }

    static int colourOf(ImageView view) {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Samples the centre pixel, away from the image's edges.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    static void assertColour(int red, int green, int blue, int colour) {
        // Each channel must be within 11 of its target, which absorbs JPEG and scaling error; the
        // colour's hex string is the failure message.
        assertTrue(Integer.toHexString(colour), Math.abs(Color.red(colour) - red) < 12
                && Math.abs(Color.green(colour) - green) < 12 && Math.abs(Color.blue(colour) - blue) < 12);
    }

    @Test
    public void startShowsTitleGridThumbnailsAndAd() throws Exception {
        Gallery72254 activity = startGallery();
        RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
        LinearLayout ad = (LinearLayout) activity.findViewById(R.id.contentAdLayout);
        ActionBar actionBar = activity.getSupportActionBar();

        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Recomputes SpanCounter's rule independently; for example, 320×480 gives a 106 px cell
        // and ceil(320 / 106) = 4 columns.
        int cell = Math.min(metrics.widthPixels, metrics.heightPixels) / 3;
        int columns = (int) Math.ceil((double) metrics.widthPixels / cell);
        int spanCount = ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount();

        System.out.println("Title: " + actionBar.getTitle());
        System.out.println("Photo cells: " + recycler.getAdapter().getItemCount() + " in " + spanCount + " columns");
        System.out.println("Ad slot: " + ad.getChildCount() + " banner");
        View screen = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // Written relative to the working directory; if the target folder is missing, the stream
        // cannot be opened.
        File file = new File("target/screenshot.png");
        FileOutputStream out = new FileOutputStream(file);
        shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot: " + file.getAbsolutePath());

        assertEquals("Wallpapers", actionBar.getTitle());
        // The start screen shows no Up arrow.
        assertEquals(0, actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        // Three photos, all attached as children at once.
        assertEquals(3, recycler.getAdapter().getItemCount());
        assertEquals(columns, spanCount);
        assertEquals(columns, SpanCounter.getSpanCount(activity));
        assertEquals(1, ad.getChildCount());
        assertEquals(3, recycler.getChildCount());
        // Each thumbnail is a square of the width divided by the column count; for example, 320 px
        // over 4 columns gives 80 px.
        int width = metrics.widthPixels / columns;
        ImageView first = (ImageView) recycler.getChildAt(0).findViewById(R.id.thumbnail);
        assertEquals(width, first.getLayoutParams().width);
        assertEquals(width, first.getLayoutParams().height);
        // Cell 0 shows the red photo and cell 1 the green one, so each thumbnail reached its own
        // cell.
        assertColour(200, 30, 30, colourOf(first));
        assertColour(30, 160, 60, colourOf((ImageView) recycler.getChildAt(1).findViewById(R.id.thumbnail)));
        // 4 dp at mdpi between cells: 2 px on each side of a cell.
        assertEquals(2, recycler.getChildAt(1).getLeft() - recycler.getChildAt(0).getRight() - 2);

        // A late ad load must not add a second banner.
        activity.onDelayedAdLoad();
        assertEquals(1, ad.getChildCount());
    }

    @Test
    public void thumbnailKeepsToTheCellThatWaitsForItAndCachedComesBackAtOnce() throws Exception {
        final ThumbnailCache cache = ThumbnailCache.getInstance(RuntimeEnvironment.getApplication());
        // A file of "" never equals a fresh view's null tag, so polling with this callback changes
        // no view.
        final ThumbnailLoadCallback none = new ThumbnailLoadCallback(new ImageView(RuntimeEnvironment.getApplication()), "");
        ImageView movedOn = new ImageView(RuntimeEnvironment.getApplication());
        movedOn.setTag(DIR + "photo_green.jpg");

        // The first request misses and returns null. Its view's tag already names the green photo,
        // so the callback must leave the view alone.
        assertNull(cache.loadThumbnail(DIR + "photo_red.jpg", new ThumbnailLoadCallback(movedOn, DIR + "photo_red.jpg")));
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Polls until the red thumbnail is cached, meaning the decode finished and the
                // main-thread post ran.
                return cache.loadThumbnail(DIR + "photo_red.jpg", none) != null;
            }
        });

        // The result was discarded for movedOn, which has no image and an untouched tag.
        assertNull(movedOn.getDrawable());
        assertEquals(DIR + "photo_green.jpg", movedOn.getTag());
        ImageView waiting = new ImageView(RuntimeEnvironment.getApplication());
        // Now a hit, returned at once without running the callback.
        BitmapDrawable cached = cache.loadThumbnail(DIR + "photo_red.jpg", new ThumbnailLoadCallback(waiting, DIR + "photo_red.jpg"));
        // Further hits return the same drawable object rather than decoding again.
        assertSame(cached, cache.loadThumbnail(DIR + "photo_red.jpg", none));
        assertColour(200, 30, 30, cached.getBitmap().getPixel(0, 0));
        // The sample-size loop bounds the decoded width, which here must stay at or under 120 px.
        assertFalse(cached.getBitmap().getWidth() > 120);
    }
}

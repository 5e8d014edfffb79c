/*
 * Derives the grid's column count from the display metrics alone, using the same cell size as the
 * thumbnail decoder.
 */
package com.quavitix.teenwolfwallpaper;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Counts the grid's columns from the display.
 */
public final class SpanCounter {

    private SpanCounter() {
    }

    /**
     * Cells a third of the display's shorter side wide, as many as the width holds, a partial
     * one counted whole.
     */
    public static int getSpanCount(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int cell = Math.min(metrics.widthPixels, metrics.heightPixels) / 3;
        // Ceiling division. On a 320×480 display the cell is 106 px and (320 + 105) / 106 = 4
        // columns; in landscape 480×320 it is (480 + 105) / 106 = 5.
        return (metrics.widthPixels + cell - 1) / cell;
    }
}

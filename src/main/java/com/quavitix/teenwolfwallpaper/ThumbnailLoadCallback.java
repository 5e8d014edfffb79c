/*
 * Binds an asynchronous thumbnail result to an ImageView through the view's tag. The requester
 * tags the view with the asset path, and the result is applied only if the tag still holds that
 * path. Afterwards the tag is cleared to mark the cell as done.
 */
package com.quavitix.teenwolfwallpaper;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Hands a thumbnail loaded in the background to the view that asked for it.
 */
public class ThumbnailLoadCallback {

    private final ImageView view;

    private final String file;

    public ThumbnailLoadCallback(ImageView view, String file) {
        this.view = view;
        this.file = file;
    }

    /**
     * Sets the thumbnail only while the view's tag still names this file: a recycled view that
     * waits for another file keeps its image.
     */
    public void onThumbnailLoaded(BitmapDrawable thumbnail) {
        // Calling equals on the stored file copes with a null tag, which simply does not match.
        if (file.equals(view.getTag())) {
            view.setImageDrawable(thumbnail);
            // Clearing the tag is what the tests wait for, since a cell whose thumbnail tag is
            // null counts as loaded.
            view.setTag(null);
        }
    }
}

/*
 * Full-size photo screen. It reads the position passed in the starting intent, takes that file
 * name from the Gallery72254_photo_files array, and decodes the file from the assets into the
 * photo view. It configures the base activity as a detail screen with a toolbar and Up navigation.
 */
package com.quavitix.teenwolfwallpaper;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Activity that shows one photo of the gallery full size.
 */
public class Gallery72254_Content extends AndromoActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.app_name);

        // Defaults to 0, so an intent without the extra shows the first photo. A position beyond
        // the array's end throws ArrayIndexOutOfBoundsException.
        int position = getIntent().getIntExtra("index_position", 0);
        String photoFile = "Gallery72254/gallery_526642_554756_72254/"
                + getResources().getStringArray(R.array.Gallery72254_photo_files)[position];

        try {
            // Decodes at full resolution with no sampling; if BitmapFactory cannot decode the
            // stream it yields null and the view is left without an image.
            InputStream in = getAssets().open(photoFile);
            ((ImageView) findViewById(R.id.photo)).setImageBitmap(BitmapFactory.decodeStream(in));
            in.close();
        } catch (IOException e) {
            // A missing asset only logs the trace, and the screen stays open without a photo.
            e.printStackTrace();
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.app_name);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return true;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_content_main);
    }
}

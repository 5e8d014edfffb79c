/*
 * Fills an ad slot with a single grey banner labelled "Ad". The banner is 50 dp tall and as wide
 * as the slot. Because each call clears the slot first, callers can repeat it freely.
 */
package com.quavitix.teenwolfwallpaper;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the ad network, which can't be had here: it puts one plain banner into the ad
 * slot, in place of any earlier one. No ad is requested or shown.
 */
public final class AdHelper {

    private AdHelper() {
    }

    public static void loadAd(Activity activity, LinearLayout layout) {
        // Clearing first means a repeated call still leaves exactly one child in the slot.
        layout.removeAllViews();

        TextView banner = new TextView(activity);
        banner.setText("Ad");
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(Color.DKGRAY);
        banner.setBackgroundColor(Color.LTGRAY);
        // Converts 50 dp to pixels. At density 1.0 that is 50 px and at 2.0 it is 100 px; rounding
        // keeps a fractional result such as 1.5 × 50 = 75 exact instead of truncating.
        int height = Math.round(50 * activity.getResources().getDisplayMetrics().density);
        layout.addView(banner, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }
}

/*
 * Callback that a grid or list calls with the tapped entry's adapter position, so the receiver can
 * open its detail screen.
 */
package com.quavitix.teenwolfwallpaper;

/**
 * Listener for taps on a list or grid entry.
 */
public interface ItemClickListener {

    void openDetailActivity(int position);
}

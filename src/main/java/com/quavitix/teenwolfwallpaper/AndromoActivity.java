/*
 * Base activity whose onCreate runs a fixed sequence for every screen. It does the platform setup,
 * then calls the subclass's setContentView. If the subclass enables the toolbar, it then installs
 * the layout's toolbar as the support action bar, with the Up arrow shown according to
 * isParentReachable. Subclasses supply their layout and these switches through the abstract
 * methods. ThemeHelper separately matches the application theme's resource name against a given
 * word.
 */
package com.quavitix.teenwolfwallpaper;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import java.util.Locale;

/**
 * Base of the app's screens: sets the screen's layout and, when enabled, its toolbar as the
 * action bar.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    /**
     * Tells which theme the app runs with.
     */
    public static class ThemeHelper {

        /**
         * Whether the resource name of the app's theme holds the given name, ignoring case.
         */
        public boolean isTheme(Context context, String name) {
            // An application without a theme reports 0, and the check stops before
            // getResourceEntryName, which cannot resolve an id of 0. Both sides are lower-cased
            // with Locale.ROOT so that, for example, a theme entry named AppTheme.Dark matches
            // "dark" regardless of the device locale's case rules.
            int theme = context.getApplicationInfo().theme;
            return theme != 0 && context.getResources().getResourceEntryName(theme)
                    .toLowerCase(Locale.ROOT).contains(name.toLowerCase(Locale.ROOT));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be in place before the toolbar lookup below, otherwise findViewById
        // finds no toolbar.
        setContentView();

        if (isToolbarEnabled()) {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            // After this call getSupportActionBar returns the toolbar's action bar, which the Up
            // setting relies on.
            setSupportActionBar(toolbar);
            // Up goes to the parent activity named in the manifest.
            getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    /**
     * Sets the screen's title.
     */
    protected void setToolbarTitle(int titleId) {
        // Goes through the activity title, which the toolbar shows once it is the support action
        // bar; the tests read it back from getSupportActionBar().getTitle().
        setTitle(titleId);
    }

    /**
     * Called by the ad network when an ad loads after the screen was shown.
     */
    public void onDelayedAdLoad() {
    }

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    /**
     * Decides whether onCreate shows the Up arrow, and is consulted only when isToolbarEnabled
     * returns true.
     */
    protected abstract boolean isParentReachable();

    /**
     * When true, the subclass layout must contain a Toolbar with id toolbar, since onCreate looks
     * it up and installs it.
     */
    protected abstract boolean isToolbarEnabled();

    /**
     * Sets the screen's layout.
     */
    protected abstract void setContentView();
}

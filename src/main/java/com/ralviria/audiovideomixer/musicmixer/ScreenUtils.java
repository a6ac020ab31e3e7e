/*
 * Both helpers read the system display metrics rather than an activity's, so they need no Context.
 */
package com.ralviria.audiovideomixer.musicmixer;

import android.content.res.Resources;

/**
 * Sizes on this device's display, for views that are sized in code.
 */
public class ScreenUtils {

    /** The display's width in px. */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /** A size in dp as px on this display. For example, 320 on a display of density 2 gives 640. */
    public static int getScaledSize(int dp) {
        // Rounds instead of truncating, so 1 dp at density 1.5 gives 2 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}

/*
 * Reads the screen width and the status bar height, both in pixels, from the context's resources.
 */
package com.mimetix.finance.utils;

import android.content.Context;
import android.content.res.Resources;

public class ScreenUtils {

    /**
     * In pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * In pixels; 0 if the system does not say.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the platform dimension by name at run time; getIdentifier returns 0 when it is
        // not found.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}

/*
 * Reads the app's version name and the device's model and Android release from the platform, for
 * callers that report them.
 */
package com.mimetix.finance.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class AppUtils {

    /**
     * The app's versionName, or "" if it cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The looked-up package is the app's own, so callers get an empty string instead of a
            // checked exception.
            return "";
        }
    }

    public static String getDeviceModel() {
        // The end-user-visible model name.
        return Build.MODEL;
    }

    /**
     * The Android release, e.g. "14".
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}

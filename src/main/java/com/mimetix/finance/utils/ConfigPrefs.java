/*
 * Reads string and boolean settings from one private SharedPreferences file. The file is opened on
 * the first call to either getter and then cached in a static field that both getters share.
 */
package com.mimetix.finance.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigPrefs {
    private static String prefsName = "sobot_demo_config";
    private static SharedPreferences prefs;

    public static String getStringPref(Context context, String key, String def) {
        // After the first call, the context argument is no longer used, because the cached
        // instance is reused.
        if (prefs == null) {
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
        return prefs.getString(key, def);
    }

    public static boolean getBooleanPref(Context context, String key, boolean def) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
        return prefs.getBoolean(key, def);
    }
}

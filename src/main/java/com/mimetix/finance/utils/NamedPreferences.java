/*
 * Singleton wrapper over a private SharedPreferences file named by the first caller, with string
 * get and a put that commits immediately.
 */
package com.mimetix.finance.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Store a value in SharedPreferences
 */
public class NamedPreferences {

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private static NamedPreferences instance;

    private NamedPreferences(Context context,String prefsName) {
        init(context,prefsName);
    }

    /**
     * Only the first call's context and prefsName are used; later calls get that same instance
     * whatever name they pass.
     */
    public static synchronized NamedPreferences getInstance(Context context,String prefsName) {
        if (instance == null) {
            instance = new NamedPreferences(context,prefsName);
        }
        return instance;
    }

    private void init(Context context,String prefsName) {
        if (context != null) {
            preferences = context.getSharedPreferences(prefsName,
                    Context.MODE_PRIVATE);
            editor = preferences.edit();
        }
    }
    
    public String getString(String key) {
        // A missing key reads as null.
        return getString(key, null);
    }
 
    public boolean putString(String key, String value) {
        editor.putString(key, value);
        return editor.commit();
    }
 
    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }
}

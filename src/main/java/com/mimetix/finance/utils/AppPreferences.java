/*
 * Wraps one private SharedPreferences file as a process-wide singleton, with typed getters that
 * fall back to a default and putters that write through a single shared Editor. Every put and
 * remove commits at once, so each call is its own synchronous write, and getters read the live
 * preferences object, so a committed value is seen by the next get. Only the context passed to the
 * first getInstance call matters; later contexts are ignored.
 */
package com.mimetix.finance.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Store a value in SharedPreferences
 */
public class AppPreferences {
    private static String prefsName = "mimetix";
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private static AppPreferences instance;

    private AppPreferences(Context context) {
        init(context);
    }

    public static synchronized AppPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AppPreferences(context);
        }
        return instance;
    }

    private void init(Context context) {
        // With a null context both fields stay null, and because the instance is cached, every
        // later getter or putter on it dereferences null.
        if (context != null) {
            preferences = context.getSharedPreferences(prefsName,
                    Context.MODE_PRIVATE);
            editor = preferences.edit();
        }
    }
    
    public String getString(String key) {
        return getString(key, null);
    }

    public boolean putInt(String key, int value) {
        editor.putInt(key, value);
        // commit writes synchronously and returns whether the write succeeded; all four putters
        // hand that result back to the caller.
        return editor.commit();
    }

    public boolean putLong(String key, long value) {
        editor.putLong(key, value);
        return editor.commit();
    }

    public boolean putString(String key, String value) {
        editor.putString(key, value);
        return editor.commit();
    }

    public boolean putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        return editor.commit();
    }

    public int getInt(String key) {
        // Absent keys read as 0 here and in getLong(key), false in getBoolean(key) and null in
        // getString(key).
        return getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public long getLong(String key) {
        return getLong(key, 0);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public void remove(String key){
    	// Unlike the putters, remove drops commit's result, so callers cannot tell whether the
    	// deletion was stored.
    	editor.remove(key);
    	editor.commit();
    }
}

package com.mimetix.finance.bean;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The locally cached activities: their ids (key "ids", the text sent as activityIds) and, under
 * each id, when it was cached (epoch milliseconds as text).
 */
public class ActivityCache {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("activity_cache", Context.MODE_PRIVATE);
    }

    /** "" when nothing is cached. */
    public static String getCacheActivityID(Context context) {
        return prefs(context).getString("ids", "");
    }

    public static String getActivityTime(Context context, String activityId) {
        return prefs(context).getString(activityId, "0");
    }
}

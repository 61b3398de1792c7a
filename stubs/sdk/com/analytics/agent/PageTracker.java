// Stand-in for a page and event analytics agent (MobclickAgent's shape; not served by any registry): all no-ops.
package com.analytics.agent;

import android.content.Context;

public class PageTracker {

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void registerView(Context context, String viewId) {
    }

    public static void trackView(Context context, String viewId) {
    }
}

// Stand-in for a page and event analytics agent (MobclickAgent's shape; not served by any registry): all no-ops.
package com.analytics.tracker;

import android.content.Context;

public class PageTracker {

    public static void onEvent(Context context, String eventId) {
    }

    public static void onPageStart(Context context) {
    }

    public static void onPageEnd(Context context) {
    }
}

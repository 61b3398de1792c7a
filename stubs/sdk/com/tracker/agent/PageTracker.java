// Stand-in for a page and event analytics agent (MobclickAgent's shape; not served by any registry): all no-ops.
package com.tracker.agent;

import android.content.Context;

public class PageTracker {

    public static void onEvent(Context context, String eventId) {
    }

    public static void onPause(Context context) {
    }

    public static void onResume(Context context) {
    }
}

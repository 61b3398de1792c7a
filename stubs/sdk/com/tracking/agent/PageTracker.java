// Stand-in for a page and event analytics agent (MobclickAgent's shape; not served by any registry): all no-ops.
package com.tracking.agent;

import android.content.Context;

public class PageTracker {

    public static void trackView(Context context, String viewId) {
    }

    public static void onPagePause(Context context) {
    }

    public static void onPageResume(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
    }
}

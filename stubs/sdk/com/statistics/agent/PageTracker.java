// Stand-in for a page and event analytics agent (MobclickAgent's shape; not served by any registry): all no-ops.
package com.statistics.agent;

import android.content.Context;

public class PageTracker {

    public static void trackView(Context context, String viewId) {
    }

    public static void onPause(Context context) {
    }

    public static void onResume(Context context) {
    }
}

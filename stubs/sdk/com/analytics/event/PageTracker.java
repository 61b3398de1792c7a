// Stand-in for a page and event analytics agent (MobclickAgent's shape; not served by any registry): all no-ops.
package com.analytics.event;

import android.content.Context;

public class PageTracker {

    public static void trackEvent(Context context, String eventId) {
    }
}

// Stand-in for an obfuscated analytics agent (Umeng MobclickAgent's shape; not served by any registry): all no-ops.
package com.b.a;

import android.content.Context;

public class b_2 {

    public enum a_2 {
        E_UM_NORMAL
    }

    public static void a(boolean debug) {
    }

    public static void a(Context context, a_2 type) {
    }

    public static void a(Context context) {
    }

    public static void b(Context context) {
    }

    public static void a(Context context, String eventId) {
    }
}

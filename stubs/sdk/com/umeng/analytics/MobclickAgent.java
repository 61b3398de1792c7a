// Stand-in for Umeng's analytics agent, called members only: all no-ops. Central serves
// com.umeng.umsdk:analytics, but its classes (and those of com.umeng.umsdk:common, which it needs)
// carry no stack map frames, so the JVM that runs the app under Robolectric refuses to load them.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public enum EScenarioType {
        E_UM_NORMAL
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void setScenarioType(Context context, EScenarioType type) {
    }

    public static void onPause(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
    }
}

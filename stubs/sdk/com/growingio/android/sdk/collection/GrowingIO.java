// Stand-in for the GrowingIO analytics SDK (not served by any registry): page naming and start-up do nothing.
package com.growingio.android.sdk.collection;

import android.app.Activity;
import android.app.Application;
import android.support.v4.app.Fragment;

public class GrowingIO {

    private static final GrowingIO INSTANCE = new GrowingIO();

    public static GrowingIO getInstance() {
        return INSTANCE;
    }

    public static void startWithConfiguration(Application application, Configuration configuration) {
    }

    public void setPageName(Activity activity, String name) {
    }

    public void setPageName(Fragment fragment, String name) {
    }
}

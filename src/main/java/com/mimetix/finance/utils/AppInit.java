package com.mimetix.finance.utils;

import android.app.Application;

/**
 * One-off initialisation when the process starts.
 */
public class AppInit {
    public static void init(Application application) {
        // Every request may need to register the device, whichever screen the process starts on.
        TokenUtils.ensureUdid(application);
    }
}

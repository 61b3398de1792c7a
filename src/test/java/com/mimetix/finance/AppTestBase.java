package com.mimetix.finance;

import com.mimetix.finance.activity.AdvertisingActivity;
import com.mimetix.finance.device.Device;
import com.mimetix.finance.server.Backend;
import com.mimetix.finance.server.User;
import com.mimetix.finance.utils.AppPreferences;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Runs the app under Robolectric against the backend replacement, started once per test class. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public abstract class AppTestBase {
    protected static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new Backend();
        backend.start();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /**
     * Starts the app for a user who logged in on this phone before: the stored credentials (the
     * server logs the device in through the app's silent re-login), the introduction seen, the offer of
     * a gesture lock declined, and the advertisement skipped.
     */
    protected Device startLoggedIn(User user) {
        Device device = new Device(System.out);
        AppPreferences prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        prefs.putString("USERNAME", user.phone);
        prefs.putString("PASSWORD", user.password);
        prefs.putString("INTRODUCTIONINFO", "1.0-1");
        prefs.putBoolean("is_splash_remind_open_gestrue", true);
        // As OApplication.onCreate finds it with a stored password.
        OApplication.hasPassword = true;
        device.start();
        if (device.current() instanceof AdvertisingActivity) {
            device.click("tv_advertising_time");
        }
        return device;
    }
}

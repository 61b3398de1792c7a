/*
 * Starts the app on a fresh device and checks the first screen. The introduction opens while no
 * INTRODUCTIONINFO preference is set, even when device registration fails. Otherwise the
 * advertisement served by the backend opens. Each path leads to the home tab of the main screen.
 */
package com.mimetix.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.mimetix.finance.activity.AdvertisingActivity;
import com.mimetix.finance.activity.IntroductionActivity;
import com.mimetix.finance.activity.MainActivity;
import com.mimetix.finance.device.Device;
import com.mimetix.finance.server.Backend;
import com.mimetix.finance.utils.AppPreferences;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Launch, the first-run introduction and the advertisement of later runs. */
public class LaunchTest extends AppTestBase {

    @Test
    public void firstRunShowsIntroductionThenHome() {
        Device device = new Device(System.out);
        device.start();
        assertTrue(device.current() instanceof IntroductionActivity);

        // Selects item 4 of the introduction pager, where the button that leaves the introduction
        // is tapped.
        device.item("vp_content", 4);
        device.click("btn_next");
        MainActivity main = (MainActivity) device.current();
        assertEquals(0, main.bottomBar.getCurrentPage());
        // Finishing the introduction stores INTRODUCTIONINFO ending in "-1", the form other tests
        // write by hand as "1.0-1" to skip it.
        assertTrue(AppPreferences.getInstance(main).getString("INTRODUCTIONINFO").endsWith("-1"));
    }

    @Test
    public void busyServerAtRegistrationStillShowsIntroduction() throws Exception {
        // Replaces the registration handler with one that fails with status 404, so this start
        // runs without a registered device.
        backend.open("/device/register", (device, body) -> {
            throw new Backend.Failure(404, "服务器繁忙");
        });
        try {
            Device device = new Device(System.out);
            device.start();
            assertTrue(device.current() instanceof IntroductionActivity);
        } finally {
            // Back to a backend that registers devices, for the other tests.
            stopBackend();
            startBackend();
        }
    }

    @Test
    public void laterRunShowsAdvertisementThenHome() throws Exception {
        Device device = new Device(System.out);
        // A stored INTRODUCTIONINFO skips the introduction, so the advertisement opens, carrying
        // its address and its JSON in the intent extras.
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).putString("INTRODUCTIONINFO", "1.0-1");
        device.start();
        Activity ad = device.current();
        assertTrue(ad instanceof AdvertisingActivity);
        // The ad of stubs/server/.../data.json, as /advertising serves it.
        assertEquals("https://app.lending.example/Public/activity/newcomer.html", ad.getIntent().getStringExtra("ad_addr"));
        assertEquals("新手专享：注册即送888元红包", new JSONObject(ad.getIntent().getStringExtra("jsonObject")).getString("title"));

        device.click("tv_advertising_time");
        assertEquals(0, ((MainActivity) device.current()).bottomBar.getCurrentPage());
    }
}

/*
 * Checks friend invites and screenshot sharing by reading what the app prints to System.out.
 * captureOutput redirects that stream into a buffer before each test, and releaseOutput restores
 * it and replays the buffer afterwards. Shares are asserted as SHARE lines in that buffer.
 * dialogShown asks Robolectric whether any dialog it recorded as shown is still showing. The first
 * two tests log in a store user; the last starts the app without a login.
 */
package com.mimetix.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;

import com.mimetix.finance.activity.DiagActivitys;
import com.mimetix.finance.activity.InviteFriendsActivity;
import com.mimetix.finance.activity.LoginActivity;
import com.mimetix.finance.activity.MainActivity;
import com.mimetix.finance.activity.MoreFeedbackActivity;
import com.mimetix.finance.device.Device;
import com.mimetix.finance.server.User;
import com.mimetix.finance.utils.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Invite friends and share; share a screenshot or give feedback on it. */
public class ShareTest extends AppTestBase {
    /**
     * The real stdout, kept so it can be restored after each test.
     */
    private final PrintStream console = System.out;
    /** What the start prints: screens, fetched pages and what the share service would send. */
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();

    @Before
    public void captureOutput() throws UnsupportedEncodingException {
        // Autoflush is on and the encoding is UTF-8, so Chinese text reaches the buffer in the
        // form output() decodes.
        System.setOut(new PrintStream(output, true, "UTF-8"));
    }

    @After
    public void releaseOutput() {
        System.setOut(console);
        // Replays the test's captured output on the real console, so it still appears in the test
        // log.
        console.print(output());
    }

    private String output() {
        // Decodes the whole buffer on each call, so every check sees everything printed so far in
        // the test.
        return new String(output.toByteArray(), StandardCharsets.UTF_8);
    }

    private static boolean dialogShown() {
        // The recorded list can hold dialogs that were dismissed later, hence the isShowing check
        // on each one.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The invite page prints the user's phone as the invite code. A link off the page is sent
     * outside the app, and the page's URL stays the same. Sharing to the grid's item 1 prints a QQ
     * share whose text ends with the user's invite link and whose url is that link.
     */
    @Test
    public void inviteSharesTheUsersLink() {
        User user = backend.store().addUser("13800000140", "abc123");
        Device device = startLoggedIn(user);
        device.click("tab_mine");
        device.click("relay_invite_friends");
        assertTrue(device.current() instanceof InviteFriendsActivity);
        assertTrue(output().contains("我的邀请码：" + user.phone));
        // A link of the page to another site opens in the browser, away from the page's script bridge.
        WebView page = (WebView) device.view("wv_webview_content");
        String invitePage = shadowOf(page).getLastLoadedUrl();
        // Calls the WebViewClient the way the WebView would when a link is tapped.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://elsewhere.example/");
        device.elapse(0);
        // The last intent in device.outside must carry the tapped link as its data.
        assertEquals("https://elsewhere.example/", device.outside.get(device.outside.size() - 1).getDataString());
        assertEquals(invitePage, shadowOf(page).getLastLoadedUrl());

        device.click("btn_share");
        device.item("grd_share", 1);
        String link = "https://app.lending.example/invite?code=" + user.phone;
        assertTrue(output().contains("SHARE platform=QQ title=分享给您688元红包 – 享受真实安全高收益 text=预期年化利息9.3%-11.9%，下载APP注册另有688大礼包"
                + link + " url=" + link + " image=https://api.lending.example/Public/images/app_logo.png"));
    }

    /**
     * A screenshot opens a dialog and stores the invite link under SHAREPICURE. Sharing to the
     * grid's item 2 prints a Wechat share with empty title, text and url, and an image path to a
     * QRCode_<digits>.jpg file that must exist on disk. After a cancel, a new screenshot's
     * feedback button opens MoreFeedbackActivity showing the screenshot.
     */
    @Test
    public void screenshotSharesPictureWithInviteQrOrGivesFeedback() {
        User user = backend.store().addUser("13800000141", "abc123");
        Device device = startLoggedIn(user);
        device.screenshot();
        assertTrue(dialogShown());
        assertEquals("https://app.lending.example/invite?code=" + user.phone,
                AppPreferences.getInstance(RuntimeEnvironment.getApplication()).getString("SHAREPICURE"));

        device.click("screen_share");
        assertTrue(device.current() instanceof DiagActivitys);
        device.item("grd_share", 2);
        // Group 1 captures the image path, which the next assert checks as a real file.
        Matcher shared = Pattern.compile("SHARE platform=Wechat title= text= url= image=(\\S+/QRCode_\\d+\\.jpg)").matcher(output());
        assertTrue(shared.find());
        assertTrue(new File(shared.group(1)).isFile());

        device.click("btn_cancle");
        assertTrue(device.current() instanceof MainActivity);
        device.screenshot();
        device.click("screen_feedback");
        assertTrue(device.current() instanceof MoreFeedbackActivity);
        assertTrue(device.screen().contains("iv_feedback_screenshot"));
    }

    /**
     * Without a login, the dialog's dismiss button closes it with one tap. Feedback sends the user
     * to LoginActivity with intentType SCREESHOT.
     */
    @Test
    public void screenshotDialogClosesInOneTapAndFeedbackAsksToLogIn() {
        // Built after captureOutput has run, so System.out here is already the buffer.
        Device device = new Device(System.out);
        // Stored before start, so the started app reads it.
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).putString("INTRODUCTIONINFO", "1.0-1");
        device.start();
        device.click("tv_advertising_time");
        device.screenshot();
        device.click("screen_dissem");
        assertFalse(dialogShown());

        device.screenshot();
        device.click("screen_feedback");
        assertTrue(device.current() instanceof LoginActivity);
        assertEquals("SCREESHOT", device.current().getIntent().getStringExtra("intentType"));
    }
}

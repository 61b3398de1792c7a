/*
 * Walks the login-related screens end to end: registration with an image code and an SMS code,
 * login and logout, a password reset after a forgotten gesture, and the gesture lock at start, on
 * return from the background and after repeated wrong draws. The codes the app must enter are read
 * straight from the backend store, keyed by the access token the app keeps in AppPreferences. The
 * backend's record of which user the device is logged in as is checked after registration, login
 * and logout.
 */
package com.mimetix.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.mimetix.finance.activity.AdvertisingActivity;
import com.mimetix.finance.activity.GestureActivity;
import com.mimetix.finance.activity.LoginActivity;
import com.mimetix.finance.activity.MainActivity;
import com.mimetix.finance.activity.RegisterActivityTwo;
import com.mimetix.finance.activity.RegisterSuce;
import com.mimetix.finance.device.Device;
import com.mimetix.finance.server.Backend;
import com.mimetix.finance.server.User;
import com.mimetix.finance.utils.AppPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Register, log in and out, reset a forgotten password, the gesture lock. */
public class AuthTest extends AppTestBase {

    @Test
    public void registerWithImageAndSmsCodes() {
        Device device = startLoggedOut();
        device.click("tv_titlebar_right_text");
        device.click("tv_login_register");
        device.click("btn_pwd_reqcode");
        // The checks are hit in turn: an empty phone, a ten-digit phone, then a wrong image code,
        // before a valid request goes through.
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        device.type("et_registw_phone", "1380013800");
        device.type("activity_forgeter_paswsword", captcha());
        device.click("btn_pwd_reqcode");
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        device.type("et_registw_phone", "13800138000");
        String shown = captcha();
        // Picks a four-digit answer that is sure to differ from the shown code.
        device.type("activity_forgeter_paswsword", "0000".equals(shown) ? "1111" : "0000");
        device.click("btn_pwd_reqcode");
        assertEquals("图形验证码不正确", ShadowToast.getTextOfLatestToast());
        // A wrong answer must also replace the image code, and captcha() reads the current one on
        // each call.
        assertNotEquals("a new image code is shown", shown, captcha());
        device.type("activity_forgeter_paswsword", captcha());
        device.click("btn_pwd_reqcode");
        // Once the SMS code is sent, the button turns into a countdown.
        assertTrue(text(device, "btn_pwd_reqcode").endsWith("秒后重试"));
        // The SMS code is read from the store under the register purpose rather than from printed
        // output.
        device.type("et_pwd_reqcode", backend.store().smsCode("13800138000", "register"));
        device.click("btn_register_two");

        assertTrue(device.current() instanceof RegisterActivityTwo);
        device.type("et_register_password", "abc");
        device.click("btn_register");
        // Three letters break the 6-15 length rule.
        assertEquals("密码为6-15位字母、数字或下划线", ShadowToast.getTextOfLatestToast());
        device.type("et_register_password", "abc123");
        // The agreement box starts ticked, so this click clears it and the next one ticks it
        // again.
        device.click("iv_register_agreement");
        device.click("btn_register");
        assertEquals("请先同意服务协议", ShadowToast.getTextOfLatestToast());
        device.click("iv_register_agreement");
        device.click("btn_register");
        assertTrue(device.current() instanceof RegisterSuce);
        assertEquals("abc123", backend.store().users.get("13800138000").password);
        // Registration also logs the device in as the new user on the server.
        assertEquals("13800138000", deviceUser(token()).phone);
    }

    @Test
    public void logInAfterWrongPasswordThenLogOut() {
        backend.store().addUser("13800138001", "secret1");
        Device device = startLoggedOut();
        device.click("tv_titlebar_right_text");
        device.click("btn_login");
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        logIn(device, "13800138001", "secret2");
        assertEquals("用户名或密码不正确", ShadowToast.getTextOfLatestToast());
        logIn(device, "13800138001", "secret1");
        // The first login offers the gesture lock; declined, home shows.
        assertEquals("设置手势密码", text(device, "tv_dilog_title"));
        device.click("btn_dilog_cancel");
        // Page 0 of the bottom bar is the home page.
        assertEquals(0, ((MainActivity) device.current()).bottomBar.getCurrentPage());
        // The token is kept so the test can prove below that logging out ends it on the server.
        String token = token();
        assertEquals("13800138001", deviceUser(token).phone);

        device.click("tab_mine");
        device.click("myAsser");
        device.click("btn_more_exit");
        device.click("btn_ok");
        assertEquals(0, ((MainActivity) device.current()).bottomBar.getCurrentPage());
        assertEquals("注册/登录", text(device, "tv_titlebar_right_text"));
        // After logout the old token no longer leads to a user in the backend, so the lookup
        // throws.
        assertThrows(Backend.Failure.class, () -> deviceUser(token));
    }

    @Test
    public void forgottenGestureAndPasswordReset() {
        Device device = locked("13800138002");
        device.click("tv_forget_gesture_password");
        // Confirming the forgotten-gesture dialog sends the user back to log in.
        device.click("btn_dilog_ok");
        assertTrue(device.current() instanceof LoginActivity);

        device.click("tv_login_forget");
        device.type("et_registw_phone", "13800138002");
        device.type("activity_forgeter_paswsword", captcha());
        device.click("btn_forgetpwd_reqcode");
        device.type("et_pwd_reqcode", backend.store().smsCode("13800138002", "reset"));
        device.click("btn_register_two");
        device.type("et_forger_password", "newpass1");
        device.click("btn_forgerpassword");
        // showedToast passes if the text was shown at all, even if a later toast has replaced it.
        assertTrue(ShadowToast.showedToast("密码修改成功"));
        assertEquals("newpass1", backend.store().users.get("13800138002").password);
        logIn(device, "13800138002", "newpass1");
        assertTrue(device.current() instanceof GestureActivity);
    }

    @Test
    public void gestureSetAtLoginUnlocksAtStartAndOnReturn() {
        backend.store().addUser("13800138003", "secret1");
        Device device = startLoggedOut();
        device.click("tv_titlebar_right_text");
        logIn(device, "13800138003", "secret1");
        device.click("btn_dilog_ok");
        // Three points are below the four-point minimum.
        draw(device, 1, 2, 3);
        assertEquals("最少连接4个点, 请重新输入", text(device, "tv_password_error"));
        // The first valid draw must be repeated; the matching second draw saves the gesture and
        // goes home.
        draw(device, 1, 2, 3, 6);
        assertEquals("请确认您的手势密码", text(device, "tv_input_gesture_password"));
        draw(device, 1, 2, 3, 6);
        assertTrue(device.current() instanceof MainActivity);

        // Started again (as OApplication.onCreate finds the stored password): the lock asks first.
        device = new Device(System.out);
        OApplication.hasPassword = true;
        device.start();
        // Here the advertisement is expected, so it is skipped without the instanceof check.
        device.click("tv_advertising_time");
        assertEquals("请输入手势密码解锁", text(device, "tv_input_gesture_password"));
        draw(device, 1, 2, 3, 6);
        assertTrue(device.current() instanceof MainActivity);

        // Back from the background: the lock again.
        device.home();
        // home followed by start stands for leaving the app and coming back to it.
        device.start();
        draw(device, 1, 2, 3, 6);
        assertTrue(device.current() instanceof MainActivity);
    }

    @Test
    public void fiveWrongGesturesLogOut() {
        Device device = locked("13800138004");
        // Each of the first four wrong draws shows the tries left, counting down from 4 to 1.
        for (int tries = 4; tries > 0; tries--) {
            // The path 1-4-7-8 never matches the stored 1236.
            draw(device, 1, 4, 7, 8);
            assertEquals("密码输入错误  还可以尝试" + tries + "次", text(device, "tv_password_error"));
        }
        draw(device, 1, 4, 7, 8);
        assertTrue(device.current() instanceof LoginActivity);
        // The fifth failure logs the user out and clears the stored user name.
        assertEquals("", AppPreferences.getInstance(device.current()).getString("USERNAME", ""));
    }

    /** A new user, logged in with the gesture 1-2-3-6 set, back from the background: at the lock. */
    private Device locked(String phone) {
        // The gesture is written after the app has already started, so the lock appears only when
        // the app returns from the background below.
        Device device = startLoggedIn(backend.store().addUser(phone, "secret1"));
        AppPreferences prefs = AppPreferences.getInstance(device.current());
        prefs.putString("GESTUREPASSWORD", "1236");
        prefs.putBoolean("is_open_gestrue", true);
        device.home();
        device.start();
        assertTrue(device.current() instanceof GestureActivity);
        return device;
    }

    private static Device startLoggedOut() {
        Device device = new Device(System.out);
        // Only the introduction is marked as seen, so it is skipped while no credentials are
        // stored.
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).putString("INTRODUCTIONINFO", "1.0-1");
        device.start();
        if (device.current() instanceof AdvertisingActivity) {
            device.click("tv_advertising_time");
        }
        return device;
    }

    private static void logIn(Device device, String phone, String password) {
        device.type("et_login_phone", phone);
        device.type("et_login_password", password);
        device.click("btn_login");
    }

    /** Draws through the lock's points, numbered 1 to 9 row by row. */
    private static void draw(Device device, int... points) {
        // Each point maps to the centre of its cell as a fraction of the container. For point 6:
        // the column is 5 % 3 = 2 and the row is 5 / 3 = 1, giving x = (2*2+1)/6 = 5/6 and y =
        // (1*2+1)/6 = 1/2.
        float[][] at = new float[points.length][];
        for (int i = 0; i < points.length; i++) {
            at[i] = new float[] {((points[i] - 1) % 3 * 2 + 1) / 6f, ((points[i] - 1) / 3 * 2 + 1) / 6f};
        }
        device.swipe("gesture_container", at);
    }

    private static String text(Device device, String id) {
        return ((TextView) device.view(id)).getText().toString();
    }

    private static String token() {
        // The access token the app stored; it keys both the backend's image codes and its device
        // records.
        return AppPreferences.getInstance(RuntimeEnvironment.getApplication()).getString("ACCESS_TOKEN");
    }

    /** The image code the screen shows. */
    private static String captcha() {
        return backend.store().captchas.get(token());
    }

    /** The user the backend has logged in on this phone (2113 without one). */
    private static User deviceUser(String token) {
        return backend.store().devices.get(token).user();
    }
}

/*
 * Drives the app under Robolectric as a logged-in user and checks the account tab and the screens
 * it opens against values seeded in the backend store. Each test creates its own user with its own
 * phone number, so the tests do not collide in the store that AppTestBase keeps for the whole
 * class. Every step goes through the Device helper (click and type by view id, back, the current
 * activity), and results are read from view text, the latest toast and the backend's User fields.
 */
package com.mimetix.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.mimetix.finance.activity.APPWebviewActivity;
import com.mimetix.finance.activity.BankCardBinderActivity;
import com.mimetix.finance.activity.HeandAccountActivity;
import com.mimetix.finance.activity.LoginActivity;
import com.mimetix.finance.activity.MainActivity;
import com.mimetix.finance.activity.MainAssetsActivity;
import com.mimetix.finance.activity.PasswordUpdateActivity;
import com.mimetix.finance.device.Device;
import com.mimetix.finance.server.Investment;
import com.mimetix.finance.server.Product;
import com.mimetix.finance.server.Push;
import com.mimetix.finance.server.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The account tab, asset details, login password and phone. */
public class AccountTest extends AppTestBase {

    /**
     * Looks the view up by its id name and reads its shown text; it fails with a
     * ClassCastException if that view is not a TextView.
     */
    private static String text(Device device, String id) {
        return ((TextView) device.view(id)).getText().toString();
    }

    /** Opens tab 3 and closes the activity pop-up, which a user sees once. */
    private Device openAccountTab(User user) {
        Device device = startLoggedIn(user);
        device.click("tab_mine");
        // Checking the pop-up's text first proves the pop-up is really up, so the dimess click
        // closes it rather than landing on nothing.
        assertEquals("春季出借季：活动期间出借满1万元加赠0.5%加息券，详情请见发现页", text(device, "desc"));
        device.click("dimess");
        return device;
    }

    @Test
    public void accountTabAndAssetDetailsShowTheUsersMoney() {
        // The seeded money adds up on the tab this way: total assets 22,980.50 is available
        // 12,000.50 plus frozen 500 plus the earning principal 10,000 plus its expected income
        // 480, where 480 is 10,000 at 9.6% for 6 of 12 months.
        User user = backend.store().addUser("13800000060", "abc123");
        user.available = new BigDecimal("12000.50");
        user.frozen = new BigDecimal("500");
        Product product = new Product();
        product.id = "account-test";
        product.revenue = new BigDecimal("9.6");
        product.deadline = 6;
        backend.store().products.add(product);
        Investment earning = new Investment(product.id, new BigDecimal("10000"));
        earning.state = Investment.EARNING;
        // The ended investment counts only in the cumulative figures: total invested 15,000 is
        // both principals, received income 240 is 5,000 at 9.6% for half a year, and total return
        // 5,240 is that principal plus its income.
        Investment ended = new Investment(product.id, new BigDecimal("5000"));
        ended.state = Investment.ENDED;
        user.investments.add(earning);
        user.investments.add(ended);
        // This one push is what makes the message badge below visible.
        user.pushes.add(new Push(1, "回款通知", "您出借的项目已回款"));

        Device device = openAccountTab(user);
        assertEquals("13800000060", text(device, "user_name"));
        assertEquals("22,980.50", text(device, "assetss"));
        assertEquals("12,000.50", text(device, "balance"));
        assertEquals("80.00", text(device, "experiences"));
        // Only the earning investment is still to be collected, so the label counts one item.
        assertEquals("本月待收金额(1笔)", text(device, "tv_num_collection_balance"));
        assertEquals(View.VISIBLE, device.view("tv_message_num").getVisibility());

        device.click("mains_assetdetails");
        assertTrue(device.current() instanceof MainAssetsActivity);
        assertEquals("10,000.00", text(device, "tv_collection_money"));
        assertEquals("480.00", text(device, "tv_collecting_income"));
        assertEquals("500.00", text(device, "tv_freezing_amount"));
        assertEquals("15,000.00", text(device, "tv_cumulative_total_investment"));
        assertEquals("240.00", text(device, "tv_received_income"));
        assertEquals("5,240.00", text(device, "tv_cumulative_total_return"));

        // Back on the tab, the pop-up the user has seen stays closed.
        device.back();
        // The check scans the whole screen dump for any dialog, not just the activity pop-up.
        assertFalse(device.screen().contains("dialog:"));
        // Closing the pop-up left a record under the user's obtain key in the backend, and this
        // compares its exact stored value.
        assertEquals("2024-03-01 10:00:00", user.space.get("obtain"));

        // The risk questionnaire, answered once, gives the grade the account screen shows.
        device.click("myAsser");
        assertEquals("未测评", text(device, "cep_tx"));
        device.click("cep_lay");
        assertTrue(device.current() instanceof APPWebviewActivity);
        // The two backs leave the questionnaire page and then the account screen, and opening it
        // again reloads the grade.
        device.back();
        device.back();
        device.click("myAsser");
        assertEquals("稳健型", text(device, "cep_tx"));
    }

    @Test
    public void loginPasswordChangeNeedsTheOldOneThenLogsInAgain() {
        User user = backend.store().addUser("13800000061", "abc123");
        Device device = openAccountTab(user);
        device.click("myAsser");
        device.click("logpwd");
        assertTrue(device.current() instanceof PasswordUpdateActivity);
        device.type("et_pwd_update_new_pwd", "new_pass1");
        device.click("btn_pwd_update_ok");
        // The first try leaves the old-password field empty, so the toast asks for it.
        assertEquals("请输入原始密码", ShadowToast.getTextOfLatestToast());
        device.type("et_pwd_update_old_pwd", "abc124");
        device.click("btn_pwd_update_ok");
        assertEquals("原始密码不正确", ShadowToast.getTextOfLatestToast());
        // Neither refused attempt changed the stored password.
        assertEquals("abc123", user.password);

        device.type("et_pwd_update_old_pwd", "abc123");
        device.click("btn_pwd_update_ok");
        // A successful change ends the session and opens the login screen, where the new password
        // must work.
        assertEquals("密码修改成功,请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(device.current() instanceof LoginActivity);
        device.type("et_login_phone", "13800000061");
        device.type("et_login_password", "new_pass1");
        device.click("btn_login");
        // Declines the gesture-lock offer that follows a login, so the main activity shows.
        device.click("btn_dilog_cancel");
        assertTrue(device.current() instanceof MainActivity);
        assertEquals("new_pass1", user.password);
    }

    /** Clicks the button and answers the code the SMS gateway texted to the phone. */
    private static String texted(Device device, String button, String phone) {
        // The backend's SMS gateway writes each text to standard output, so stdout is swapped for
        // a buffer around the click only; the finally puts it back even if the click throws.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            device.click(button);
        } finally {
            System.setOut(out);
        }
        // Because the dot does not cross a line break, the lazy match takes the first six-digit
        // run on the first line that texts this phone, which skips texts to other numbers in the
        // same buffer.
        Matcher code = Pattern.compile("SMS to " + phone + ": .*?(\\d{6})").matcher(printed.toString());
        // If no code is found, the failure message holds everything printed, showing what the
        // gateway actually sent.
        assertTrue(printed.toString(), code.find());
        return code.group(1);
    }

    @Test
    public void phoneChangeNeedsCodesToTheOldAndTheNewPhone() {
        User user = backend.store().addUser("13800000062", "abc123");
        // A second user already holds the number tried first as the new phone, which triggers the
        // already-used refusal below.
        backend.store().addUser("13800000063", "abc123");
        Device device = openAccountTab(user);
        device.click("myAsser");
        device.click("head_phone");
        String code = texted(device, "btn_forgetpwd_reqcode", "13800000062");
        // Picks a six-digit code that is sure to differ from the real one.
        device.type("et_phone_reqcode", code.equals("000000") ? "111111" : "000000");
        device.click("btn_update_two");
        assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
        device.type("et_phone_reqcode", code);
        // The right code for the old phone moves on to the new-phone step.
        device.click("btn_update_two");

        device.type("et_test_name", "13800000063");
        device.click("btn_test_getcode");
        assertEquals("当前手机号已被使用。", ShadowToast.getTextOfLatestToast());
        device.type("et_test_name", "13900000062");
        device.type("et_test_code", texted(device, "btn_test_getcode", "13900000062"));
        device.click("btn_test_submit");
        assertEquals("修改手机号成功", ShadowToast.getTextOfLatestToast());
        assertTrue(device.current() instanceof HeandAccountActivity);
        // The screen masks the middle four digits of the new number.
        assertEquals("139****0062", text(device, "head_phone"));
        assertEquals("13900000062", user.phone);
        // The store now keys the user by the new number and has dropped the old key.
        assertSame(user, backend.store().users.get("13900000062"));
        assertNull(backend.store().users.get("13800000062"));
    }

    @Test
    public void moneyActionsClimbTheOpenStateLadder() {
        // The new user starts at openState 0, where recharge asks the user to open the custody
        // account first.
        User user = backend.store().addUser("13800000064", "abc123");
        Device device = openAccountTab(user);
        device.click("tv_recharge");
        assertEquals("根据监管要求，出借前请先开通汇付天下存管账户，资金由银行存管，安全有保障", text(device, "tv_content"));
        device.click("wait_moment");

        // Each return to the tab reloads the user centre.
        user.openState = 1;
        device.click("mains_assetdetails");
        device.back();
        device.click("tv_withdraw");
        assertEquals("您的存管账户尚未激活，激活后即可充值、出借和提现", text(device, "tv_content"));
        device.click("wait_moment");

        // At state 2 the card entry's dialog leads to the opening web page, after which the
        // backend holds state 3.
        user.openState = 2;
        device.click("mains_assetdetails");
        device.back();
        device.click("activity_backCard");
        device.click("btn_immediately_open");
        assertTrue(device.current() instanceof APPWebviewActivity);
        assertEquals(3, user.openState);

        device.back();
        device.click("mains_assetdetails");
        device.back();
        // With the account open, recharge goes straight to binding a bank card.
        device.click("tv_recharge");
        assertTrue(device.current() instanceof BankCardBinderActivity);
    }
}

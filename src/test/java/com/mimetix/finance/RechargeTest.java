/*
 * Drives the app through Robolectric the way a user would, with Device taps and typing, against
 * the backend's store from AppTestBase. It then checks screens, toasts, and the store's User and
 * Trade records. withCard prepares each case: it marks the custody account opened, logs in, binds
 * a card through the UI and ends back on the account tab. The recharge and withdraw cases check
 * form validation, fees and balances. The last case feeds events into a WebView's script bridge
 * through localEvent and checks which screen reacts to each one.
 */
package com.mimetix.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.mimetix.finance.activity.APPWebviewActivity;
import com.mimetix.finance.activity.BankCardManagementTwoActivity;
import com.mimetix.finance.activity.MainActivity;
import com.mimetix.finance.activity.RechargeActivity;
import com.mimetix.finance.activity.WithdrawaTitleActivity;
import com.mimetix.finance.activity.WithdrawalsNewActivity;
import com.mimetix.finance.device.Device;
import com.mimetix.finance.server.Trade;
import com.mimetix.finance.server.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.math.BigDecimal;

/** Recharge and withdraw; and the web pages' bridge. */
public class RechargeTest extends AppTestBase {
    /**
     * Base of the page URLs that the recharge screen's web view is expected to load.
     */
    private static final String HOST = "https://app.lending.example";

    /**
     * The recharge form starts at 10000.00. An empty amount is refused with a toast, and so is an
     * unticked risk box, before the 1000 preset goes through. Withdrawing 300 costs a 2.00 fee, so
     * the balance goes 1000 − 300 − 2 = 698. The second Trade recorded is that withdrawal.
     */
    @Test
    public void rechargeThenWithdraw() {
        User user = backend.store().addUser("13800001201", "abc123");
        Device device = withCard(user);

        device.click("tv_recharge");
        assertTrue(device.current() instanceof RechargeActivity);
        assertEquals("10000.00", text(device, "et_input_money"));
        device.type("et_input_money", "");
        device.click("tv_recharge");
        assertEquals("请填写充值金额", ShadowToast.getTextOfLatestToast());
        // rbt_one is a preset button that puts 1000 into the amount field.
        device.click("rbt_one");
        assertEquals("1000", text(device, "et_input_money"));
        device.click("tv_recharge");
        assertEquals("请勾选风险揭示书", ShadowToast.getTextOfLatestToast());
        device.click("chk_is_agree");
        device.click("tv_recharge");
        // Submitting opens the payment page in APPWebviewActivity, and by this point the store
        // already shows the credit.
        assertTrue(device.current() instanceof APPWebviewActivity);
        assertEquals(new BigDecimal("1000.00"), user.available);
        // Back from the web page lands on MainActivity, which shows the balance with thousands
        // separators.
        device.back();
        assertTrue(device.current() instanceof MainActivity);
        assertEquals("1,000.00", text(device, "balance"));

        device.click("tv_withdraw");
        assertTrue(device.current() instanceof WithdrawalsNewActivity);
        // The withdrawal screen shows the whole available balance.
        assertEquals("1,000.00", text(device, "activity_with"));
        device.type("inputmoney", "300");
        // The fee field updates as the amount is typed, with no submit needed.
        assertEquals("2.00", text(device, "moneyfee"));
        device.click("btn_register_sucee");
        assertTrue(device.current() instanceof APPWebviewActivity);
        assertEquals(new BigDecimal("698.00"), user.available);
        device.back();
        // Two backs: one out of the web page, then one out of the withdrawal screen.
        device.back();
        assertEquals("698.00", text(device, "balance"));

        assertEquals(2, user.trades.size());
        Trade withdraw = user.trades.get(1);
        assertEquals(Trade.WITHDRAW, withdraw.type);
        assertEquals(new BigDecimal("2.00"), withdraw.fee);
        // The trade's card label must end with the bound card's tail inside the 尾号 suffix.
        assertTrue(withdraw.bankCard.endsWith("(尾号" + user.card.tail() + ")"));
    }

    /**
     * Fees the test expects: 0.00 for 150, which is below the 200 minimum and refused on submit;
     * 2.00 for 999.99; and 0.00 for 60000. With 60000 available, withdrawing 60000 leaves 0. Then,
     * with 1000 available, 999 is refused because 999 + 2.00 exceeds 1000, while 1000 goes through
     * with a zero fee and leaves 0.
     */
    @Test
    public void withdrawFeeAndLimits() {
        User user = backend.store().addUser("13800001202", "abc123");
        Device device = withCard(user);
        // Set in the store before the withdrawal screen opens, so the screen starts from 60000.
        user.available = new BigDecimal("60000");
        device.click("tv_withdraw");
        // The title bar's right text opens the rules page, and its text must state the 200
        // minimum.
        device.click("tv_titlebar_right_text");
        assertTrue(device.current() instanceof WithdrawaTitleActivity);
        assertTrue(text(device, "withd_title").contains("不低于200元"));
        device.back();

        device.type("inputmoney", "150");
        assertEquals("0.00", text(device, "moneyfee"));
        device.click("btn_register_sucee");
        assertEquals("单笔提现金额不能低于200元", ShadowToast.getTextOfLatestToast());
        device.type("inputmoney", "999.99");
        assertEquals("2.00", text(device, "moneyfee"));
        device.type("inputmoney", "60000");
        assertEquals("0.00", text(device, "moneyfee"));
        // Confirming the branch-address picker's default gives 北京市-北京市. The submit then stores
        // province code 110000 on the card.
        device.click("activity_backAddrow");
        device.click("box_btn_ok");
        assertEquals("北京市-北京市", text(device, "back_addr"));
        device.click("btn_register_sucee");
        assertTrue(device.current() instanceof APPWebviewActivity);
        assertEquals(0, user.available.signum());
        assertEquals("110000", user.card.province);
        device.back();

        // Changed in the store while the withdrawal screen stays open; the next submits are judged
        // against this 1000.
        user.available = new BigDecimal("1000");
        device.type("inputmoney", "999");
        device.click("btn_register_sucee");
        assertEquals("可用余额不足（提现金额与手续费2.00元）", ShadowToast.getTextOfLatestToast());
        device.type("inputmoney", "1000");
        device.click("btn_register_sucee");
        assertEquals(0, user.available.signum());
        // Index 1 is this test's second withdrawal, the 1000 one.
        assertEquals(0, user.trades.get(1).fee.signum());
    }

    /**
     * Switching the card's bankCode to PSBC after binding makes the recharge screen show a notice
     * that the card lacks quick payment. The notice's button leads to card management. A submit,
     * even with the risk box ticked, only repeats the notice as a toast and records no trade.
     */
    @Test
    public void cardWithoutQuickPayment() {
        User user = backend.store().addUser("13800001204", "abc123");
        Device device = withCard(user);
        user.card.bankCode = "PSBC";
        device.click("tv_recharge");
        String quick = text(device, "tv_content");
        assertTrue(quick.startsWith("您的银行卡暂不支持快捷支付"));
        device.click("btn_immediately_open");
        assertTrue(device.current() instanceof BankCardManagementTwoActivity);
        device.back();
        device.click("chk_is_agree");
        device.click("tv_recharge");
        assertEquals(quick, ShadowToast.getTextOfLatestToast());
        assertEquals(0, user.trades.size());
    }

    /**
     * A notice page opened from the recharge screen asks through its bridge for the quick-recharge
     * window; RechargeActivity comes up and the notice finishes. On the recharge screen's offline
     * web view, an OpenWindow with an href loads that URL in the same view, and CloseWindow
     * finishes the recharge screen.
     */
    @Test
    public void pageEventsReachTheScreenShowingThePage() throws Exception {
        Device device = withCard(backend.store().addUser("13800001203", "abc123"));
        device.click("tv_recharge");
        device.click("tv_titlebar_right_text");
        APPWebviewActivity notice = (APPWebviewActivity) device.current();
        assertEquals("充值须知", text(device, "tv_title"));
        localEvent(device, "wv_webview_content", "OpenWindow", "{\"target\":\"ChinapnrQuickRecharge\"}");
        RechargeActivity recharge = (RechargeActivity) device.current();
        assertTrue(notice.isFinishing());

        device.click("activity_text_repayment");
        // After the tap, the offline web view must have loaded HOST plus /rechargeOffline.
        WebView offline = (WebView) device.view("recharge_webview_content");
        assertEquals(HOST + "/rechargeOffline", shadowOf(offline).getLastLoadedUrl());
        localEvent(device, "recharge_webview_content", "OpenWindow", "{\"href\":\"" + HOST + "/riskDisclosure\"}");
        assertEquals(HOST + "/riskDisclosure", shadowOf(offline).getLastLoadedUrl());
        localEvent(device, "recharge_webview_content", "CloseWindow", "{}");
        assertTrue(recharge.isFinishing());
    }

    /** What the page's script does with window.webview.localEvent(eventName, json). */
    private static void localEvent(Device device, String webViewId, String eventName, String json) throws Exception {
        Object bridge = shadowOf((WebView) device.view(webViewId)).getJavascriptInterface("webview");
        // The bridge's class is not imported here, so the method is looked up by name and by its
        // two String parameters.
        Method localEvent = bridge.getClass().getMethod("localEvent", String.class, String.class);
        // Lets invoke succeed even when the bridge's class itself is not public.
        localEvent.setAccessible(true);
        localEvent.invoke(bridge, eventName, json);
        // Gives the device a turn without moving the clock, so effects of the event such as a
        // finished activity are visible to the caller's asserts.
        device.elapse(0);
    }

    /** Opens tab 3 with an opened custody account, binds a card as a user does, and is back on tab 3. */
    private Device withCard(User user) {
        // Set before login, so the app sees an opened custody account from its start.
        user.openState = 3;
        Device device = startLoggedIn(user);
        device.click("tab_mine");
        device.click("dimess");
        device.click("activity_backCard");
        device.click("activity_bt_binder");
        // The card form's submit binds the card; the back afterwards returns to the account tab.
        device.click("btn_register_sucee");
        device.back();
        return device;
    }

    /**
     * Works for EditText ids too, such as et_input_money, since EditText extends TextView; any
     * other view type throws ClassCastException.
     */
    private static String text(Device device, String id) {
        return ((TextView) device.view(id)).getText().toString();
    }
}

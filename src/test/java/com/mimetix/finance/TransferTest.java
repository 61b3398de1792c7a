/*
 * Exercises transferring a holding and the two authorisations, with users and holdings built
 * directly in the store and then driven through Device. user and holding set the starting state,
 * and openTransfers walks to the transfer list. anotherPhone empties the stored access token
 * before logging in, so a second device can act as another user against the same store. The main
 * test has the seller authorise and set a transfer, then a buyer purchase it in two parts. It
 * checks the balances, the pushes and how the repayment schedules are split.
 */
package com.mimetix.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.mimetix.finance.activity.BondtransferActivity;
import com.mimetix.finance.activity.ContractSuccessActivity;
import com.mimetix.finance.activity.SignTreeAutoActivity;
import com.mimetix.finance.activity.SubscriptionActivity;
import com.mimetix.finance.activity.TransferSettingsActivity;
import com.mimetix.finance.activity.TransferSuccessActivity;
import com.mimetix.finance.device.Device;
import com.mimetix.finance.server.Investment;
import com.mimetix.finance.server.Push;
import com.mimetix.finance.server.Trade;
import com.mimetix.finance.server.User;
import com.mimetix.finance.utils.AppPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;

/** Transfer a holding, which another user buys; the transfer and automatic-bidding authorisations. */
public class TransferTest extends AppTestBase {

    /**
     * The seller first meets the authorisation prompt, signs, then sets a transfer dated today
     * that runs 3 days. A buyer holding 20000 takes 8000, then the remaining 2000. The seller ends
     * with 10000, the buyer with 20000 − 10000 = 10000, and the holding keeps only its 2 periods
     * up to today.
     */
    @Test
    public void setATransferThenAnotherUserBuysIt() {
        User seller = user("13800138090", "0");
        Investment held = holding(seller, "1001", "10000", 2);
        Device device = openTransfers(startLoggedIn(seller));
        assertTrue(device.screen().contains("text_titlename: 车贷宝 第1001期 | liner_title_hide | text_money: 10,000.00"));
        device.click("text_btn");
        assertEquals("转让设置前需进行转让授权确认", text(device, "tv_content"));
        device.click("diao_subim");
        // The device has loaded the provider's page, which completes the authorisation.
        assertTrue(seller.transferSigned);
        device.back();
        // Tabs reload the list, now with the authorisation.
        device.click("text_repayment");
        device.click("text_raise");
        device.click("text_btn");
        // Now that the seller has signed, the button first shows the transfer rules.
        assertEquals("转让规则", text(device, "tv_title"));
        device.click("btn_ok_has_chk");
        assertTrue(device.current() instanceof TransferSettingsActivity);
        device.click("tv_date");
        // A tap on the row below the middle one picks it: the first date, today.
        device.swipe("wv_birth_year", new float[] {0.5f, 0.7f});
        device.click("tv_complete");
        String today = LocalDate.now().toString();
        assertEquals(today, text(device, "tv_date"));
        // Expected to match the holding's 10000, all of whose principal is still unpaid.
        assertEquals("10000.00元", text(device, "tv_collection_amount"));
        device.click("tv_ok");
        assertEquals("您设置的转让日期是：" + today + " 该次转让设置后将无法取消，是否确认转让？", text(device, "tv_dilog_message"));
        device.click("btn_dilog_ok");
        assertTrue(device.current() instanceof TransferSuccessActivity);
        assertEquals("您此笔出借将于" + today + "自动进入转让状态", text(device, "tv_transfer_info"));
        // The transfer window ends 3 days after today, which matches 3天0小时 in the list.
        assertEquals(LocalDate.now().plusDays(3).toString(), text(device, "tv_transfer_end_time"));
        device.click("btn_complete");
        // The set holding no longer counts as transferable.
        assertEquals("暂无可转让的出借", text(device, "text_numberbond"));
        device.click("text_repayment");
        assertTrue(device.screen().contains("text_titlename: 车贷宝 第1001期(转让) | line_subscription | text_money: 10,000"
                + " | title_Investment: 转让金额(元) | text_profit: 0% | title_collection: 转让进度 | text_number: 3天0小时"));

        // On another phone, a second user buys part of it in the transfers' tab, then the rest.
        User buyer = user("13800138091", "20000");
        Device phone = anotherPhone(buyer);
        phone.click("tab_products");
        // Row 1 of the products list is expected to be the seller's transfer, showing the seller's
        // phone masked.
        phone.item("list", 1);
        assertEquals("转让用户:138****8090", text(phone, "tv_transfer_users"));
        phone.click("btn_investment");
        phone.type("et_money", "8000");
        phone.click("btn_investment");
        assertAmount("8000", seller.available);
        assertEquals(Trade.TRANSFER, seller.trades.get(0).type);
        Push push = seller.pushes.get(seller.pushes.size() - 1);
        // The seller's last push carries event 10 and names the transfer as ZR followed by the
        // holding id.
        assertEquals("10", push.event);
        assertEquals("ZR" + held.id, push.transferId);
        // The repayments after today are shared: 8000 of the principal theirs, 2000 still the seller's.
        Investment bought = buyer.investments.get(0);
        // Periods 1 to 6 start two months ago, so periods 3 to 6 fall after today, giving 4
        // entries with the principal in the last one.
        assertEquals(4, bought.schedule.size());
        assertAmount("8000", bought.schedule.get(3).principal);
        assertAmount("2000", held.schedule.get(5).principal);
        // Leaves the purchase screen and buys again without typing an amount; the test expects the
        // remaining 2000 to be taken.
        phone.click("iv_titlebar_lefticon");
        phone.click("btn_investment");
        phone.click("btn_investment");
        assertAmount("10000", buyer.available);
        assertAmount("10000", seller.available);
        // Fully sold, the holding ends and keeps only periods 1 and 2.
        assertEquals(Investment.ENDED, held.state);
        assertEquals(2, held.schedule.size());

        // The seller, on a fresh device, opens the ended transfers, where the rate and today's
        // date are shown.
        device = openTransfers(anotherPhone(seller));
        device.click("text_endinvestment");
        assertTrue(device.screen().contains("text_money: 10,000 | title_Investment: 转让金额(元) | text_profit: 10.1%"
                + " | title_collection: 转让后所得年化利息 | text_number: " + today));
        device.click("line_subscription");
        assertTrue(device.current() instanceof SubscriptionActivity);
        assertEquals("已认购金额：10,000元", text(device, "subscript_money"));
        // Row 0 of the subscribers is the buyer's 2,000.00 part, shown with the phone masked.
        assertTrue(device.screen().contains("subscription_unlist [2]\n    0: adapter_phone: 138****8091 | adapter_moeny: 2,000.00元"));
    }

    /**
     * Three holdings, each refused for its own reason in the desc dialog. Product 1003's repayment
     * type cannot be transferred. The 100 holding's unpaid principal would be under 150 a month
     * from now. The third is already set for next month, so its row reads 修改设置 and a retry keeps
     * the user on BondtransferActivity.
     */
    @Test
    public void holdingsThatMayNotBeTransferredSayWhy() {
        User user = user("13800138092", "0");
        // Signed beforehand, so the taps reach each holding's own check instead of the
        // authorisation prompt.
        user.transferSigned = true;
        holding(user, "1003", "5000", 2);
        holding(user, "1001", "100", 2);
        holding(user, "1001", "1000", 2).transfer = new Investment.Transfer(LocalDate.now().plusMonths(1));
        Device device = openTransfers(startLoggedIn(user));
        transferButton(device, 1);
        assertEquals("该还款方式类型的产品尚不能转让", text(device, "desc"));
        device.click("dimess");
        transferButton(device, 2);
        assertEquals("1个月后，您此笔投资待收本金小于150元，因此不可设置转让", text(device, "desc"));
        device.click("dimess");
        // Set for a later date, it waits in this tab; setting it again is refused.
        assertTrue(device.screen().contains("text_describe: 将于" + LocalDate.now().plusMonths(1) + "进入转让 | text_btn: 修改设置"));
        transferButton(device, 3);
        assertEquals("转让设置已经被设置过了,不能设置两次", text(device, "desc"));
        assertTrue(device.current() instanceof BondtransferActivity);
    }

    /**
     * Both authorisations are signed from the account tab. Reopened, the transfer one shows a span
     * from today to three years ahead, and the automatic-bidding one shows a 200,000.00 single
     * limit.
     */
    @Test
    public void signBothAuthorisationsFromTheAccountTab() {
        User user = user("13800138093", "0");
        Device device = startLoggedIn(user);
        device.click("tab_mine");
        device.click("dimess");
        device.click("activity_relat_qianyue");
        device.click("activity_bt_signtree");
        assertTrue(user.transferSigned);
        // Leaving and re-entering shows the signed-state screen instead of the signing one.
        device.click("iv_titlebar_lefticon");
        device.click("activity_relat_qianyue");
        assertTrue(device.current() instanceof SignTreeAutoActivity);
        String today = LocalDate.now().toString();
        assertEquals(today, text(device, "activity_tv_starttime"));
        assertEquals(LocalDate.now().plusYears(3).toString(), text(device, "activity_tv_clander"));
        device.back();

        device.click("activity_relat_mianmi");
        device.click("activity_contract_btn");
        assertTrue(user.autoBidSigned);
        device.click("iv_titlebar_lefticon");
        device.click("activity_relat_mianmi");
        assertTrue(device.current() instanceof ContractSuccessActivity);
        assertEquals("200,000.00元", text(device, "activity_tv_siglemuch"));
    }

    /** A user with an opened custody account holding this much, without coupons. */
    private static User user(String phone, String available) {
        User user = backend.store().addUser(phone, "abc123");
        // The balance is a decimal string, so "0" and "20000" are exact amounts.
        user.available = new BigDecimal(available);
        user.openState = 3;
        user.coupons.clear();
        return user;
    }

    /** A holding of 9.6% and 0.5% of the product lent out months ago, repaid as ProductApi schedules it. */
    private static Investment holding(User user, String productId, String amount, int monthsAgo) {
        // Worked example: 10000 at 10.1 gives 10000 × 10.1 / 1200 = 84.1666…, cut down to 84.16 a
        // month. Periods 1 to 5 repay no principal, and period 6 repays the whole amount.
        Investment held = new Investment(productId, new BigDecimal(amount));
        held.state = Investment.EARNING;
        held.rate = new BigDecimal("10.1");
        // With monthsAgo 2, period 2 falls on today and periods 3 to 6 lie ahead.
        LocalDate start = LocalDate.now().minusMonths(monthsAgo);
        BigDecimal monthly = held.amount.multiply(held.rate).divide(new BigDecimal(1200), 2, RoundingMode.DOWN);
        for (int i = 1; i <= 6; i++) {
            held.schedule.add(new Investment.Period(start.plusMonths(i), i == 6 ? held.amount : BigDecimal.ZERO, monthly));
        }
        user.investments.add(held);
        return held;
    }

    /** Tab 3's 我的出借, then 我要转让. */
    private static Device openTransfers(Device device) {
        device.click("tab_mine");
        // The activity pop-up, shown once on a phone.
        if (device.screen().contains("dimess")) {
            device.click("dimess");
        }
        device.click("relay_my_investment");
        device.click("transfer");
        return device;
    }

    /** The user's phone, which has not talked to the backend before. */
    private Device anotherPhone(User user) {
        // The shared preferences outlast a Device within one test, so the token is emptied to keep
        // the new start from inheriting the previous session.
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).putString("ACCESS_TOKEN", "");
        return startLoggedIn(user);
    }

    /** Taps the button of the list's row (1 for the first holding). */
    private static void transferButton(Device device, int row) {
        ListView list = (ListView) device.view("list");
        // getView with a null convertView inflates a fresh row that is not on screen; clicking its
        // text_btn runs the listener the adapter set for that row.
        list.getAdapter().getView(row, null, list).findViewById(R.id.text_btn).performClick();
        // Lets the device process what the click queued, such as the desc dialog, before the
        // caller reads the screen.
        device.elapse(0);
    }

    private static void assertAmount(String expected, BigDecimal actual) {
        // Compares value regardless of scale: 8000.00 becomes 8E+3 after stripTrailingZeros, and
        // toPlainString gives "8000".
        assertEquals(expected, actual.stripTrailingZeros().toPlainString());
    }

    private static String text(Device device, String id) {
        // Works for EditText ids too, since EditText extends TextView.
        return ((TextView) device.view(id)).getText().toString();
    }
}

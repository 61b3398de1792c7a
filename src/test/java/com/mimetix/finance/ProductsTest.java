/*
 * Checks the product list and a loan's details while logged out, then the investment order while
 * logged in. The order is checked for the amount offered by default, the amount checks, the choice
 * of cash and rate coupons, and what a completed investment changes in the store. funded and
 * coupon give a store user money and coupons, and the device then orders through the product tab.
 * The assertions read back the user's balance, trades, investments and coupon states, and the
 * product's invested sum.
 */
package com.mimetix.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.AdapterView;
import android.widget.TextView;

import com.mimetix.finance.activity.APPWebviewActivity;
import com.mimetix.finance.activity.AdvertisingActivity;
import com.mimetix.finance.activity.LoginActivity;
import com.mimetix.finance.activity.ScatteredInvestmentDetailsActivity;
import com.mimetix.finance.activity.UseRedEnvelopesActivity;
import com.mimetix.finance.device.Device;
import com.mimetix.finance.server.Coupon;
import com.mimetix.finance.server.Investment;
import com.mimetix.finance.server.Product;
import com.mimetix.finance.server.Trade;
import com.mimetix.finance.server.User;
import com.mimetix.finance.utils.AppPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

/** Browse and filter the products, view one, and invest in it with coupons. */
public class ProductsTest extends AppTestBase {

    @Test
    public void browseFilterAndViewAProductLoggedOut() {
        Device device = new Device(System.out);
        // The introduction is skipped by the preference; the advertisement is skipped only if it
        // is the screen that opens.
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).putString("INTRODUCTIONINFO", "1.0-1");
        device.start();
        if (device.current() instanceof AdvertisingActivity) {
            device.click("tv_advertising_time");
        }
        device.click("tab_products");
        // The tab opens on the transfers, of which there are none yet.
        assertEquals("暂无项目", text(device, "tv_no_product"));

        device.click("rbt_san_mark");
        // The loans tab is labelled with a product count of 3 while its list adapter reports 5
        // entries.
        assertEquals("优选散标 ( 3 )", text(device, "rbt_san_mark"));
        assertEquals(5, ((AdapterView<?>) device.view("list")).getCount());
        // Back to the loans before the transfers are answered: that answer (none) leaves the loans listed.
        device.view("rbt_transfer").performClick();
        device.click("rbt_san_mark");
        assertEquals(5, ((AdapterView<?>) device.view("list")).getCount());
        device.click("linear_repayment_type");
        // Repayment option 2 leaves one loan, 1003; option 0 brings back the plain label and the
        // full list.
        device.item("lv_manager_money", 2);
        assertEquals("到期还本付息", text(device, "tv_repayment_key"));
        assertTrue(device.screen().contains("list [2]\n    1: activity_tv_xing: 信 | tv_creditors_rights_title: 消费贷 第1003期"));
        device.click("linear_repayment_type");
        device.item("lv_manager_money", 0);
        assertEquals("还款方式", text(device, "tv_repayment_key"));
        assertEquals(5, ((AdapterView<?>) device.view("list")).getCount());

        // Row 3 opens 1003, which has 8,000.00 left to invest.
        device.item("list", 3);
        assertEquals("消费贷 第1003期", text(device, "tv_title"));
        assertEquals("可投金额 8,000.00元", text(device, "tv_restMoney"));
        device.click("rbt_record_info");
        // The records show the phone masked to its first three and last four digits; asking for
        // more when there is none gives the end text.
        assertTrue(device.screen().contains("0: tv_number: 188****3309 | tv_money: 7,000.00元 | tv_time: 2024-05-12 19:45"));
        device.click("tv_load_more");
        assertEquals("没有更多了~", text(device, "tv_load_more"));
        device.click("rbt_project_info");
        // Item 1 of the project grid opens the image viewer on page 2 of 2; back returns to the
        // details.
        device.item("grid_user_info", 1);
        assertEquals("2/2", text(device, "tv_page"));
        device.back();

        device.click("btn_investment");
        assertTrue(device.current() instanceof LoginActivity);
    }

    @Test
    public void investWithCouponsThenProgressAndRecordsChange() {
        // 20000 available, with a cash coupon of 50 from 5000 and a rate coupon of 1% from 1000.
        User user = funded("13800138070", "20000");
        Coupon cash = coupon(user, Coupon.CASH, "50", "5000");
        Coupon rate = coupon(user, Coupon.RATE, "1", "1000");
        Device device = startLoggedIn(user);
        device.click("tab_products");
        device.click("rbt_san_mark");
        device.item("list", 1);
        device.click("btn_investment");
        // Less money than the product has left: the balance is offered.
        assertEquals("20000.00", text(device, "et_money"));

        // 10000 meets both coupons' least amounts, so both are chosen.
        device.type("et_money", "10000");
        assertEquals(" 50.0元现金券", text(device, "tv_principal_coupons"));
        assertEquals(" 1.0%加息券", text(device, "tv_plus_coupons"));
        device.click("btn_investment");
        // The device has loaded the provider's confirm page, which completes the investment.
        assertTrue(device.current() instanceof APPWebviewActivity);
        // The cash coupon lowers what is paid: 10000 - 50 = 9950 is the trade's amount, leaving
        // 20000 - 9950 = 10050.
        assertAmount("10050", user.available);
        assertEquals(Coupon.USED, cash.state);
        assertEquals(Coupon.USED, rate.state);
        Trade trade = user.trades.get(user.trades.size() - 1);
        assertEquals(Trade.INVEST, trade.type);
        assertAmount("9950", trade.amount);
        Investment investment = user.investments.get(0);
        assertEquals(6, investment.schedule.size());
        // 9.6% and 0.5% of the product and 1% of the coupon, paid monthly; the principal at the end.
        assertAmount("92.5", investment.schedule.get(0).interest);
        assertAmount("10000", investment.schedule.get(5).principal);
        // 10000 is added to the product's invested sum, giving 55000, which the details show as
        // 55%.
        assertAmount("55000", product("1001").invested);

        device.click("iv_titlebar_lefticon");
        assertTrue(device.current() instanceof ScatteredInvestmentDetailsActivity);
        assertEquals("55%", text(device, "tv_progressbar_ratio"));
        device.click("rbt_record_info");
        assertTrue(device.screen().contains("0: tv_number: 138****8070 | tv_money: 10,000.00元"));

        // Back from the provider's page, the next order does not offer the coupon just spent.
        Coupon another = coupon(user, Coupon.CASH, "20", "1000");
        // The 6000 order spends the new 20 coupon; after going back from the provider page, the
        // 2000 order completes as the third investment.
        device.click("btn_investment");
        device.type("et_money", "6000");
        device.click("btn_investment");
        assertEquals(Coupon.USED, another.state);
        device.back();
        device.click("btn_investment");
        device.type("et_money", "2000");
        device.click("btn_investment");
        assertEquals(3, user.investments.size());
    }

    @Test
    public void amountChecksAndCouponChoice() {
        // 40000 available while 1002 has 30000 left, so the rest is offered; both coupons apply to
        // 30000, and the one worth 50 is chosen.
        User user = funded("13800138071", "40000");
        Coupon large = coupon(user, Coupon.CASH, "50", "5000");
        Coupon small = coupon(user, Coupon.CASH, "20", "1000");
        Device device = startLoggedIn(user);
        device.click("tab_products");
        device.click("rbt_san_mark");
        device.item("list", 2);
        assertEquals("经营贷 第1002期", text(device, "tv_title"));
        device.click("btn_investment");
        // Enough money for the rest of the product: the rest is offered, with the best coupon.
        assertEquals("30000.00", text(device, "et_money"));
        assertEquals(" 50.0元现金券", text(device, "tv_principal_coupons"));

        device.type("et_money", "");
        device.click("btn_investment");
        assertEquals("请输入出借金额", ShadowToast.getTextOfLatestToast());
        // 50000 exceeds the 40000 balance, which brings up the recharge dialog, closed with
        // btn_cancle.
        device.type("et_money", "50000");
        device.click("btn_investment");
        assertEquals("账户余额不足去充值？", text(device, "mtext"));
        device.click("btn_cancle");
        // 29900 would leave 30000 - 29900 = 100, which is neither 0 nor at least 150.
        device.type("et_money", "29900");
        device.click("btn_investment");
        assertEquals("出借后产品的剩余金额必须大于等于150或者为0元", ShadowToast.getTextOfLatestToast());

        // Below the large coupon's least amount, the small one is picked; the list offers only it.
        device.type("et_money", "3000");
        assertEquals(" 20.0元现金券", text(device, "tv_principal_coupons"));
        device.click("linear_use_principal_coupons");
        assertTrue(device.current() instanceof UseRedEnvelopesActivity);
        assertTrue(device.screen().contains("list [2]\n    1: img_type_ticket | tv_price_ticket: 20.0元"));
        // tv_no_ticket chooses no coupon, so investing 3000 costs the full sum: 40000 - 3000 =
        // 37000, and both coupons stay unused.
        device.click("tv_no_ticket");
        assertEquals("不使用", text(device, "tv_principal_coupons"));
        device.click("btn_investment");
        assertAmount("37000", user.available);
        assertEquals(Coupon.UNUSED, small.state);
        assertEquals(Coupon.UNUSED, large.state);
    }

    /** A user with an opened custody account holding this much, auto-bidding signed, without coupons. */
    private static User funded(String phone, String available) {
        User user = backend.store().addUser(phone, "abc123");
        user.available = new BigDecimal(available);
        user.openState = 3;
        user.autoBidSigned = true;
        // Drops any coupons the new user starts with, so only those the test adds are offered.
        user.coupons.clear();
        return user;
    }

    private static Coupon coupon(User user, int type, String value, String minMoney) {
        Coupon coupon = new Coupon();
        coupon.type = type;
        coupon.value = new BigDecimal(value);
        coupon.minMoney = new BigDecimal(minMoney);
        // expiresAt counts seconds: the current time in seconds plus 86400, one day ahead.
        coupon.expiresAt = System.currentTimeMillis() / 1000 + 86400;
        user.coupons.add(coupon);
        return coupon;
    }

    private static Product product(String id) {
        // Linear search by id; an unknown id throws with the id as its message instead of
        // returning null.
        for (Product product : backend.store().products) {
            if (product.id.equals(id)) {
                return product;
            }
        }
        throw new IllegalArgumentException(id);
    }

    private static void assertAmount(String expected, BigDecimal actual) {
        // stripTrailingZeros then toPlainString turns 10050.00 into "10050" and 55000 into
        // "55000", never "5.5E+4", so expected strings carry no scale.
        assertEquals(expected, actual.stripTrailingZeros().toPlainString());
    }

    private static String text(Device device, String id) {
        // Throws ClassCastException if the view with that id is not a TextView.
        return ((TextView) device.view(id)).getText().toString();
    }
}

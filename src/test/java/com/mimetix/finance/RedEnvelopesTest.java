/*
 * Checks the red-envelope list by coupon type and state, and the exchange-code flow. A logged-in
 * user is driven through Device, and the results are compared against Device's text dump of the
 * screen and the store's Coupon records. openRedEnvelopes logs in and goes from the account tab to
 * MyRedEnvelopesActivity; the tests then switch type and state tabs with radio-button taps. The
 * expectations rest on the coupons the store gives a new user, which the second test edits before
 * the screen opens.
 */
package com.mimetix.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.mimetix.finance.activity.MyRedEnvelopesActivity;
import com.mimetix.finance.activity.RedCodeActivity;
import com.mimetix.finance.activity.RedEnvelopesExchangeActivity;
import com.mimetix.finance.device.Device;
import com.mimetix.finance.server.Coupon;
import com.mimetix.finance.server.User;
import com.mimetix.finance.utils.CommonUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

/** Red envelopes by type and state, and exchange codes. */
public class RedEnvelopesTest extends AppTestBase {

    /**
     * Asserts the landing screen, so each test starts from the coupon list.
     */
    private Device openRedEnvelopes(User user) {
        Device device = startLoggedIn(user);
        device.click("tab_mine");
        device.click("relay_my_red_envelope");
        assertTrue(device.current() instanceof MyRedEnvelopesActivity);
        return device;
    }

    /**
     * Works for EditText ids such as code as well, since EditText extends TextView.
     */
    private static String text(Device device, String id) {
        return ((TextView) device.view(id)).getText().toString();
    }

    /**
     * A fresh user sees their starting coupons under the cash, experience-gold and rate-increase
     * tabs. Empty and unknown codes are refused with toasts. HB2024 grants a 20 cash coupon once
     * and a result screen shows it. Reusing the code is refused and leaves the count at 4.
     */
    @Test
    public void newUserSeesGiftsAndExchangesCodeOnce() {
        User user = backend.store().addUser("13800000020", "abc123");
        Device device = openRedEnvelopes(user);
        assertTrue(device.screen().contains("list [2]\n    1: relay_content | tv_money: 50 | tv_state: 现金券 | tv_type: 出借满5000元可用"));
        device.click("rbt_experience_gold");
        assertTrue(device.screen().contains("list [2]\n    1: relay_content | tv_money: 888 | tv_state: 体验金 | tv_type: 新手体验金"));
        device.click("rbt_interest_rate_coupon");
        assertTrue(device.screen().contains("1: relay_content | tv_money: 加息1 | tv_state: 加息券"));

        device.click("iv_titlebar_right");
        assertTrue(device.current() instanceof RedEnvelopesExchangeActivity);
        device.click("btn_immediately_change");
        assertEquals("请输入兑换码", ShadowToast.getTextOfLatestToast());
        device.type("code", "NOSUCH");
        device.click("btn_immediately_change");
        assertEquals("兑换码不存在", ShadowToast.getTextOfLatestToast());

        device.type("code", "HB2024");
        device.click("btn_immediately_change");
        assertTrue(device.current() instanceof RedCodeActivity);
        assertEquals("您获取了20现金券", text(device, "code_name"));
        assertEquals("20", text(device, "tv_money"));
        // The granted coupon is the last one the store added.
        Coupon granted = user.coupons.get(user.coupons.size() - 1);
        // expiresAt is in seconds; the screen shows only the first ten characters of its formatted
        // form after 有效期至.
        String expiry = CommonUtils.formatDateTime(String.valueOf(granted.expiresAt));
        assertEquals("有效期至" + expiry.substring(0, 10), text(device, "tv_time"));
        assertEquals(4, user.pushes.size());

        // redcode goes back to the coupon list, where the new 20 coupon now sits at row 1 of
        // three.
        device.click("redcode");
        assertTrue(device.current() instanceof MyRedEnvelopesActivity);
        assertTrue(device.screen().contains("list [3]\n    1: relay_content | tv_money: 20 | tv_state: 现金券 | tv_type: 出借满1000元可用"));

        // The exchange screen still holds HB2024, so this tap resubmits the same code.
        device.back();
        assertTrue(device.current() instanceof RedEnvelopesExchangeActivity);
        device.click("btn_immediately_change");
        assertEquals("该兑换码已使用", ShadowToast.getTextOfLatestToast());
        // Still 4: the refused exchange added nothing.
        assertEquals(4, user.coupons.size());
    }

    /**
     * Marks the second starting coupon used and adds a cash coupon that expired a minute ago, both
     * before the list opens. The first tab then shows its empty image, and the used and expired
     * tabs each list the coupon changed for them.
     */
    @Test
    public void usedAndExpiredCouponsListUnderTheirStates() {
        User user = backend.store().addUser("13800000021", "abc123");
        user.coupons.get(1).state = Coupon.USED;
        Coupon expired = new Coupon();
        expired.type = Coupon.CASH;
        expired.value = new BigDecimal("30");
        expired.name = "过期的券";
        // Seconds since the epoch, set 60 seconds in the past, so the coupon is already expired.
        expired.expiresAt = System.currentTimeMillis() / 1000 - 60;
        user.coupons.add(expired);
        Device device = openRedEnvelopes(user);
        // 2370: the type's empty image instead of a list.
        assertEquals(View.VISIBLE, device.view("ll_listview_empty_rootview").getVisibility());
        assertEquals(View.VISIBLE, device.view("img_listview_empty_content").getVisibility());

        device.click("rbt_used");
        assertTrue(device.screen().contains("list [2]\n    1: relay_content | tv_money: 50 | tv_state: 现金券 | tv_type: 出借满5000元可用"));
        device.click("rbt_expired");
        assertTrue(device.screen().contains("list [2]\n    1: relay_content | tv_money: 30 | tv_state: 现金券 | tv_type: 过期的券"));
    }
}

/*
 * Checks the message centre reached from the mine tab: each category's unread badge, opening a
 * message and its read flag, the empty state and paging of repayment notices. It also checks the
 * notices and activities of the discover tab. Pushes are added to a store user before or after
 * login. After adding pushes, the tests back out and open the list again before reading the badges
 * and rows.
 */
package com.mimetix.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.mimetix.finance.activity.APPWebviewActivity;
import com.mimetix.finance.activity.MoreActivity;
import com.mimetix.finance.activity.MyRedEnvelopesActivity;
import com.mimetix.finance.activity.NewMessgListActivity;
import com.mimetix.finance.activity.NewsActivity;
import com.mimetix.finance.activity.NoticeActivity;
import com.mimetix.finance.activity.RedMessgeActivity;
import com.mimetix.finance.activity.Repaymentplan;
import com.mimetix.finance.device.Device;
import com.mimetix.finance.server.Push;
import com.mimetix.finance.server.User;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Messages with their badges and read state, notices and the activity centre. */
public class MessagesTest extends AppTestBase {

    private Device openMessages(User user) {
        // Logs in, moves to the mine tab, closes its pop-up with dimess and opens the message
        // list; the tests start from that list.
        Device device = startLoggedIn(user);
        device.click("tab_mine");
        // The activity pop-up of tab 3.
        device.click("dimess");
        device.click("relay_new_notices");
        assertTrue(device.current() instanceof NewMessgListActivity);
        return device;
    }

    /** The badge's count, or null while it is hidden. */
    private static String badge(Device device, String id) {
        TextView view = (TextView) device.view(id);
        // INVISIBLE and GONE both give null, so a hidden badge compares as null whatever text it
        // holds.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    @Test
    public void couponMessageShowsBadgeAndReadsAsReadAfterOpening() {
        User user = backend.store().addUser("13800000131", "abc123");
        Push newest = new Push(2, "红包到账", "您获得了20元现金券，请到[我的红包]查看。");
        // couponType 2 picks the coupon tab: the opened MyRedEnvelopesActivity receives 2 in
        // select_type_intent.
        newest.couponType = 2;
        user.pushes.add(newest);
        // The expected badge is the size of the user's push list at this point, not a fixed 1.
        int unread = user.pushes.size();
        Device device = openMessages(user);
        assertEquals(String.valueOf(unread), badge(device, "tv_redMessge_num"));
        assertEquals(null, badge(device, "tv_payment_num"));

        device.click("relay_myredMessge");
        assertTrue(device.current() instanceof RedMessgeActivity);
        // The row shows the message under natice_time and the date under new_name; the date is
        // formatted here from createdAt with the JVM's default zone and locale.
        String date = new SimpleDateFormat("yyyy年MM月dd HH:mm").format(new Date(newest.createdAt));
        assertTrue(device.screen().contains(": natice_name: 红包到账 | natice_time: " + newest.message + " | new_name: " + date));
        device.item("list", 1);
        assertTrue(device.current() instanceof MyRedEnvelopesActivity);
        assertEquals(2, device.current().getIntent().getIntExtra("select_type_intent", 0));
        assertTrue(newest.read);

        device.back();
        device.back();
        assertTrue(device.current() instanceof NewMessgListActivity);
        // Opening the message marked it read, so the count drops by exactly one.
        assertEquals(String.valueOf(unread - 1), badge(device, "tv_redMessge_num"));
    }

    @Test
    public void repaymentNoticeOpensItsPlanAndNoneSaysSo() {
        User user = backend.store().addUser("13800000132", "abc123");
        Device device = openMessages(user);
        device.click("relay_my_payment");
        assertTrue(device.current() instanceof NewsActivity);
        assertEquals("暂无消息", ((TextView) device.view("tv_listview_empty_content")).getText().toString());

        // Two type-1 pushes, event 10 with a transferId and event 9 with an investmentId; both
        // count in the payment badge, which gives 2.
        Push sold = new Push(1, "转让成功", "您转让的项目已全部售出。");
        sold.event = "10";
        sold.transferId = "7";
        user.pushes.add(sold);
        Push notice = new Push(1, "回款通知", "您出借的项目已回款1,025.00元。");
        notice.event = "9";
        notice.investmentId = "12";
        user.pushes.add(notice);
        device.back();
        assertEquals("2", badge(device, "tv_payment_num"));
        device.click("relay_my_payment");
        String date = new SimpleDateFormat("yyyy年MM月dd HH:mm").format(new Date(notice.createdAt));
        assertTrue(device.screen().contains(": natice_name: 回款通知 | natice_time: " + notice.message + " | new_name: " + date));
        // Row 1 is the event-9 notice, added last, which opens the plan of investment 12 and sets
        // its read flag.
        device.item("list", 1);
        assertTrue(device.current() instanceof Repaymentplan);
        assertEquals("12", device.current().getIntent().getStringExtra("investment_id"));
        assertTrue(notice.read);

        // Scrolled to the end of a full page, the next page is empty and the notices stay listed.
        for (int i = 0; i < 4; i++) {
            // Four more type-1 pushes make six in the repayment list.
            user.pushes.add(new Push(1, "回款通知", "您出借的项目已回款" + i + "元。"));
        }
        device.back();
        device.back();
        device.click("relay_my_payment");
        // Swipes from 90% to 10% of the list's height, scrolling to its end so that the next page
        // is requested.
        device.swipe("list", new float[] {0.5f, 0.9f}, new float[] {0.5f, 0.1f});
        assertEquals(View.GONE, device.view("ll_listview_empty_rootview").getVisibility());
    }

    @Test
    public void discoverTabOpensNoticesAndRunningActivities() {
        Device device = startLoggedIn(backend.store().addUser("13800000133", "abc123"));
        device.click("tab_discover");
        // The notice list's row 1 opens that notice's page in the web view.
        device.click("main_notice");
        assertTrue(device.current() instanceof NoticeActivity);
        assertTrue(device.screen().contains(": natice_image | natice_name: 关于平台系统升级维护的公告"));
        device.item("list", 1);
        assertTrue(device.current() instanceof APPWebviewActivity);
        assertEquals("https://app.lending.example/Public/notice/upgrade.html", device.current().getIntent().getStringExtra("url"));

        device.back();
        device.back();
        device.click("main_activity");
        assertTrue(device.current() instanceof MoreActivity);
        assertTrue(device.screen().contains("2: titleimageview | tt: 精彩活动 | more_imageview | more_time: 活动时间：2017-01-20 - 2017-02-28"));
        // The ended activity opens nothing; the running one its page.
        device.item("ll_record_success_content", 2);
        assertTrue(device.current() instanceof MoreActivity);
        device.item("ll_record_success_content", 1);
        assertTrue(device.current() instanceof APPWebviewActivity);
        assertEquals("https://app.lending.example/Public/activity/friends.html", device.current().getIntent().getStringExtra("url"));
    }
}

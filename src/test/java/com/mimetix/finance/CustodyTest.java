/*
 * Takes a user through the custody account's open states and checks which dialog or screen each
 * entry point leads to. After each web step it reads the backend's User record to confirm that the
 * server moved openState on, or bound or removed the card. Its openAccountTab, unlike the one in
 * AccountTest, closes the activity pop-up without checking its text.
 */
package com.mimetix.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.mimetix.finance.activity.APPWebviewActivity;
import com.mimetix.finance.activity.BankCardBinderActivity;
import com.mimetix.finance.activity.BankCardManagementTwoActivity;
import com.mimetix.finance.activity.ChoiceRechargActivity;
import com.mimetix.finance.device.Device;
import com.mimetix.finance.server.User;
import com.mimetix.finance.widget.OpenBankTipsDilog;
import com.mimetix.finance.widget.OpenedBankDilog;
import com.mimetix.finance.widget.SettOpenBankDilog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The custody account (open, activate, trade password) and the bank card. */
public class CustodyTest extends AppTestBase {

    @Test
    public void openAccountThenBindAndUnbindCard() {
        User user = backend.store().addUser("13800001001", "abc123");
        Device device = openAccountTab(user);
        device.click("activity_backCard");
        // At openState 0 the card entry offers to open the account.
        assertTrue(ShadowDialog.getLatestDialog() instanceof OpenedBankDilog);

        device.click("btn_immediately_open");
        assertTrue(device.current() instanceof ChoiceRechargActivity);
        // The choice list must show six entries.
        assertEquals(6, ((ListView) device.view("choice_listview")).getAdapter().getCount());
        device.click("btn_register_sucee");
        assertTrue(device.current() instanceof APPWebviewActivity);
        // Finishing the web step opens the account, and the backend now holds state 3.
        assertEquals(3, user.openState);
        assertEquals("汇付天下", text(device, "tv_title"));
        // The opening screen stays; opening again is refused.
        device.back();
        device.click("btn_register_sucee");
        assertEquals("您已经开通三方托管。", ShadowToast.getTextOfLatestToast());

        device.back();
        device.click("activity_backCard");
        assertTrue(device.current() instanceof BankCardBinderActivity);
        device.click("activity_bt_binder");
        device.click("btn_register_sucee");
        assertTrue(device.current() instanceof APPWebviewActivity);
        // The last digits of the card the backend bound are read here for the masked number
        // checked below.
        String tail = user.card.tail();

        device.back();
        device.click("activity_backCard");
        assertTrue(device.current() instanceof BankCardManagementTwoActivity);
        assertEquals("工商银行", text(device, "activity_tv_cardname"));
        // Only the card's tail shows, after three masked groups.
        assertEquals("**** **** **** " + tail, text(device, "activity_tv_card"));
        device.click("activity_bt_carde");
        device.click("dialog_bt_ok");
        assertTrue(device.current() instanceof APPWebviewActivity);
        // The unbind web step has removed the card on the server.
        assertNull(user.card);
        // Back on the card screen, which still shows the card: the server refuses a second unbind.
        device.back();
        device.click("activity_bt_carde");
        device.click("dialog_bt_ok");
        assertEquals("您还未绑定银行卡", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void activationLeadsOnToTheTradePassword() {
        User user = backend.store().addUser("13800001002", "abc123");
        user.openState = 1;
        Device device = openAccountTab(user);
        device.click("activity_backCard");
        // At openState 1 the card entry offers activation instead.
        assertTrue(ShadowDialog.getLatestDialog() instanceof OpenBankTipsDilog);
        device.click("btn_immediately_open");
        device.click("btn_register_sucee");
        assertTrue(device.current() instanceof APPWebviewActivity);
        // Activation moves the user on to state 2.
        assertEquals(2, user.openState);

        device.back();
        // The two backs leave the web page and the screen behind it, returning to the account tab.
        device.back();
        device.click("activity_backCard");
        // At state 2 the card entry leads on to setting the trade password.
        assertTrue(ShadowDialog.getLatestDialog() instanceof SettOpenBankDilog);
    }

    /** Opens tab 3 and closes the activity pop-up. */
    private Device openAccountTab(User user) {
        Device device = startLoggedIn(user);
        device.click("tab_mine");
        device.click("dimess");
        return device;
    }

    private static String text(Device device, String id) {
        return ((TextView) device.view(id)).getText().toString();
    }
}

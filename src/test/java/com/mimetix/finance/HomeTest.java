/*
 * Drives the app through Robolectric against the backend store and checks the home tab: the
 * figures summed from the store's products, the banner and title-bar links, and the prompts that
 * stack on the home screen (campaign, upgrade, maintenance notice, risk questionnaire). The
 * store's content JSON is shared by every test of the class. A deep copy is taken once before any
 * test and written back before each test. Each test then edits content, products and preferences
 * before starting the device. Helpers build products, set the upgrade offer, read TextViews and
 * tell whether any dialog is still on screen.
 */
package com.mimetix.finance;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mimetix.finance.activity.APPWebviewActivity;
import com.mimetix.finance.activity.LoginActivity;
import com.mimetix.finance.activity.MainActivity;
import com.mimetix.finance.device.Device;
import com.mimetix.finance.server.Product;
import com.mimetix.finance.server.User;
import com.mimetix.finance.utils.AppPreferences;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.List;

/** The home tab, its figures and banners, the upgrade and the notices. */
public class HomeTest extends AppTestBase {
    /**
     * Deep copy of the store's content as it stood before any test of this class ran; it is only
     * read afterwards, so edits to nested objects in the store cannot reach it.
     */
    private static JsonObject shipped;

    @BeforeClass
    public static void keepShippedContent() {
        // Runs once, ahead of every @Before, so the copy holds the content before any test's
        // edits.
        shipped = backend.store().content.deepCopy();
    }

    /** Each test starts from the content of the shipped data file. */
    @Before
    public void restoreContent() {
        // Each top-level key in the saved copy is replaced by a fresh deep copy, which undoes
        // in-place edits such as the removed banner or the upgrade fields; copying again keeps the
        // saved copy from being changed through the store.
        for (String key : shipped.keySet()) {
            backend.store().content.add(key, shipped.get(key).deepCopy());
        }
    }

    @Test
    public void homeShowsFiguresAndBannersAndLeadsOn() {
        // Only these three products exist, so the expected figures follow from them: invested
        // 30000 + 0 + 20000 = 50,000.00; left to raise 70000 + 50000 + 0 = 120,000.00; rates 8.5
        // to 12; terms 3 to 12 months; and the third is fully taken, which leaves 2 open.
        backend.store().products.clear();
        product("8.5", 3, "100000", "30000");
        product("12", 12, "50000", "0");
        product("10", 6, "20000", "20000");
        backend.store().addUser("13800000001", "abc123");
        // One banner, so that the carousel stands still.
        backend.store().content.getAsJsonArray("banners").remove(1);
        backend.store().content.getAsJsonObject("triennial").addProperty("underway", true);
        Device device = new Device(System.out);
        // Marks the introduction as already seen, so the start lands on the advertisement, which
        // the click on its countdown then skips.
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).putString("INTRODUCTIONINFO", "1.0-1");
        device.start();
        device.click("tv_advertising_time");

        // The campaign prompt, then the figures; the shipped data file offers no upgrade.
        assertEquals("热门活动", text(device, "tv_dilog_title"));
        device.click("btn_dilog_cancel");
        assertFalse(dialogShown());
        assertEquals("50,000.00", text(device, "tv_total_money"));
        // The expected person count is the size of the store's user list, which includes the user
        // added above, rather than a fixed number.
        assertEquals(String.valueOf(backend.store().users.size()), text(device, "tv_person_num"));
        assertEquals("8.5", text(device, "tv_min_revenue"));
        assertEquals("12", text(device, "tv_max_revenue"));
        assertEquals("( 2个可投 )", text(device, "tv_investment_count"));
        assertEquals("120,000.00元", text(device, "activity_tv_startmoey"));
        assertEquals("3~12个月", text(device, "activity_tv_starttime"));

        // The single banner opens the web view, with its page address passed as the "url" extra.
        device.click("iv_banner");
        assertEquals("https://app.lending.example/Public/activity/invite.html",
                ((APPWebviewActivity) device.current()).getIntent().getStringExtra("url"));
        device.back();
        // No one is logged in here, so the title-bar action leads to the login screen.
        device.click("tv_titlebar_right_text");
        assertTrue(device.current() instanceof LoginActivity);
        device.back();
        // The investment shortcut switches the main screen's bottom bar to page 1 rather than
        // opening a new screen.
        device.click("linear_investment");
        assertEquals(1, ((MainActivity) device.current()).bottomBar.getCurrentPage());
    }

    @Test
    public void optionalUpgradeRefusedThenMaintenanceNoticeShowsOncePerUpdate() {
        // Without force the upgrade dialog can be dismissed, and dismissing it is expected to let
        // the notice stored under "maintain" appear next.
        upgrade("1.1.0", false);
        JsonObject notice = new JsonObject();
        notice.addProperty("id", "7");
        notice.addProperty("updated_at", "2024-05-01 10:00:00");
        notice.addProperty("title", "系统维护通知");
        notice.addProperty("description", "今晚22:00至24:00系统维护，期间暂停出借。");
        notice.addProperty("publish", "2024-05-01");
        notice.addProperty("category", "1");
        notice.addProperty("state", "0");
        // The test keeps this object and changes it later, expecting the store's content to see
        // the change.
        backend.store().content.add("maintain", notice);
        Device device = startLoggedIn(backend.store().addUser("13800000003", "abc123"));

        assertEquals("以后再说", text(device, "btn_dilog_cancel"));
        device.click("btn_dilog_cancel");
        assertEquals("今晚22:00至24:00系统维护，期间暂停出借。", text(device, "tv_content"));
        device.click("btn_ok");
        // Every return to the home tab asks again; the same notice is not shown twice.
        device.click("iv_banner");
        device.back();
        assertFalse(dialogShown());
        // A new updated_at on the same id counts as a new update, so the notice is expected again
        // on the next return to the home tab.
        notice.addProperty("updated_at", "2024-05-02 09:00:00");
        device.click("iv_banner");
        device.back();
        assertEquals("系统维护通知", text(device, "tv_title"));
    }

    @Test
    public void forcedUpgradeDownloadsAndInstallsThePackage() throws IOException {
        // A forced upgrade hides the cancel button and ignores back, so the download is the only
        // way on.
        upgrade("2.0.0", true);
        Device device = startLoggedIn(backend.store().addUser("13800000004", "abc123"));

        assertEquals("当前版本已停止维护，请更新到最新版本后继续使用。", text(device, "tv_dilog_message"));
        assertEquals(View.GONE, device.view("btn_dilog_cancel").getVisibility());
        device.back();
        assertTrue(dialogShown());
        device.click("btn_dilog_ok");

        // The progress screen has closed once the download reached 100 %.
        assertTrue(device.current() instanceof MainActivity);
        // Robolectric records every broadcast the application sends; the last one carries the
        // final progress in the "progrss" extra, expected at 100.
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(100, broadcasts.get(broadcasts.size() - 1).getIntExtra("progrss", 0));
        // Then the system installer is handed the downloaded package.
        Intent install = device.outside.get(device.outside.size() - 1);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        File apk = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "mimetix.apk");
        // The downloaded file must hold 64 * 1024 = 65536 bytes, and the content URI given to the
        // installer must yield exactly those bytes.
        assertEquals(64 * 1024, apk.length());
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals(Files.readAllBytes(apk.toPath()), readAll(in));
        }
    }

    @Test
    public void riskQuestionnairePromptShowsOnce() {
        Device device = startLoggedIn(backend.store().addUser("13800000005", "abc123"));
        // As GestureActivity stores them after a login whose sign_auto_bid is "0".
        AppPreferences prefs = AppPreferences.getInstance(device.current());
        // Both values are written after login, and the prompt is expected on the next return to
        // the home tab, which the banner round trip provides.
        prefs.putString("single_auto", "0");
        prefs.putString("single_flag", "0");
        device.click("iv_banner");
        device.back();
        assertEquals("请先参与出借人风险评估问卷，以便调整出借额度上限", text(device, "tv_content"));
        // Dismissing once is expected to be remembered, so the second round trip shows no dialog.
        device.click("diao_diss");
        device.click("iv_banner");
        device.back();
        assertFalse(dialogShown());
    }

    private static void product(String revenue, int deadline, String money, String invested) {
        Product product = new Product();
        // Ids run 1, 2, 3 in order of addition, because each one is the list size plus one at the
        // time it is added.
        product.id = String.valueOf(backend.store().products.size() + 1);
        product.name = "优选散标" + product.id;
        product.revenue = new BigDecimal(revenue);
        product.deadline = deadline;
        product.money = new BigDecimal(money);
        product.invested = new BigDecimal(invested);
        backend.store().products.add(product);
    }

    private static void upgrade(String version, boolean forced) {
        // Edits the content's existing upgrade object in place; restoreContent puts the shipped
        // one back before the next test.
        JsonObject upgrade = backend.store().content.getAsJsonObject("upgrade");
        upgrade.addProperty("version", version);
        upgrade.addProperty("forcibly_upgrade", forced);
    }

    private static boolean dialogShown() {
        // getShownDialogs also lists dialogs that were already dismissed, so only a dialog still
        // showing counts.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Reads 8 KiB at a time until read returns -1 at end of stream, writing only the count
        // read each time so that a short last chunk adds no stale bytes.
        for (int count; (count = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, count);
        }
        return bytes.toByteArray();
    }

    private static String text(Device device, String id) {
        // Throws ClassCastException if the view with that id is not a TextView.
        return ((TextView) device.view(id)).getText().toString();
    }
}

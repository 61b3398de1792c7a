/*
 * Checks the lending pages reached from the mine tab: the invested, raising and ended lists with
 * their repayment plans, and the repayment calendar with its monthly totals and marked paydays. It
 * also checks the transaction records with their date filter, and known days of LunarDate. Tests
 * either invest through the product list with the invest helper or put Investment and Trade
 * objects straight on a store user before logging in. Expected dates are built from
 * LocalDate.now(), so no expected string holds a fixed day.
 */
package com.mimetix.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.mimetix.finance.activity.APPWebviewActivity;
import com.mimetix.finance.activity.CreditorsRightsListActivity;
import com.mimetix.finance.activity.MainActivity;
import com.mimetix.finance.activity.MyRecordActivity;
import com.mimetix.finance.activity.Repaymentplan;
import com.mimetix.finance.adapter.CalendarAdapter;
import com.mimetix.finance.device.Device;
import com.mimetix.finance.server.Investment;
import com.mimetix.finance.server.Trade;
import com.mimetix.finance.server.User;
import com.mimetix.finance.utils.LunarDate;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.ZoneId;

/** My lending and its plans, the transaction records and their filter, the repayment calendar. */
public class LendingTest extends AppTestBase {

    @Test
    public void investedLendingShowsPlansAndCalendarPaydays() {
        User user = backend.store().addUser("13800001401", "abc123");
        // Same set-up as funded in ProductsTest: an opened account, money and a signed auto-bid,
        // with coupons cleared so that none changes the amounts below.
        user.available = new BigDecimal("20000");
        user.openState = 3;
        user.autoBidSigned = true;
        user.coupons.clear();
        Device device = startLoggedIn(user);
        device.click("tab_products");
        // The rest of 消费贷 第1003期, which is then lent out; and part of 车贷宝 第1001期, still raising.
        invest(device, 3, "8000");
        invest(device, 1, "1000");
        LocalDate today = LocalDate.now();

        device.click("tab_mine");
        device.click("relay_my_investment");
        device.click("investment");
        // Only 8000 of 1003 is held, with an expected return of 167.67 paid in one sum three
        // months on.
        assertTrue(device.screen().contains("1: entryname: 消费贷 第1003期 | state: 计息中 | investmentamount: 8,000 | annualyield: 8.5%"
                + " | expectedreturn: 167.67"));
        assertEquals(today.plusMonths(3).toString(), text(device, "maturitydate"));
        device.click("repaymentplan");
        assertTrue(device.current() instanceof Repaymentplan);
        // The plan's single row is principal plus interest: 8000 + 167.67 = 8,167.67, due today
        // plus three months.
        assertTrue(device.screen().contains("0: plan_time: " + today.plusMonths(3) + " | plan_money: 8,167.67 | plan_statc: 未支付"));
        device.back();

        // The raising list shows 1001 with both rates, 9.6% and the extra 0.5%.
        device.click("text_raise");
        assertTrue(device.screen().contains("1: entryname: 车贷宝 第1001期 | state: 出借中 | investmentamount: 1,000 | annualyield: 9.6%+0.5%"));
        // Not lent out yet: the borrower instead of a plan.
        device.click("repaymentplan");
        assertTrue(device.current() instanceof CreditorsRightsListActivity);
        assertTrue(device.screen().contains("借款人姓名：王** | tv_card_number: 身份证号：3301**********2318"));
        assertTrue(device.screen().contains("预期年化利息：9.6%+0.5% | tv_term_loan: 借款期限：6个月"));
        device.back();
        device.click("termsheet");
        assertTrue(device.current() instanceof APPWebviewActivity);
        device.back();
        device.click("text_endinvestment");
        assertEquals("暂无记录", text(device, "tv_listview_empty_content"));
        device.back();

        // The calendar opens on the current month, which has no repayment, so its one row holds
        // only the empty-month text.
        device.click("calendar_moeny");
        assertEquals(String.format("%04d年%02d月", today.getYear(), today.getMonthValue()), text(device, "main_year_month"));
        assertTrue(device.screen().contains("0: tv_time:  | tv_total_money:  | tv_content_interest: 本月无还款项目"));
        // Three steps forward reach the month of today plus three months.
        device.click("calendar_right");
        device.click("calendar_right");
        device.click("calendar_right");
        // Both pay on the same day: 1003 all at the end, 1001 its monthly interest.
        LocalDate payday = today.plusMonths(3);
        // The month total adds both repayments: 8,167.67 from 1003 plus 8.41 interest from 1001
        // gives 8,176.08.
        assertEquals("8,176.08", text(device, "tv_current_month_back"));
        assertTrue(device.screen().contains("lv_repayment_into [3]\n    0: tv_time: " + payday + " | tv_total_money: 共8,176.08元\n"
                + "    1: tv_content_interest: 消费贷 第1003期 | tv_already_interest: 待回款 | tv_interest: 利息167.67元 | tv_principal: 本金8,000元\n"
                + "    2: tv_content_interest: 车贷宝 第1001期 | tv_already_interest: 待回款 | tv_interest: 利息8.41元\n"));
        // Takes the shown month's grid out of the pager and renders every day through its adapter
        // to read the cell backgrounds.
        GridView month = (GridView) device.view("viewpager").findViewById(503);
        CalendarAdapter days = (CalendarAdapter) month.getAdapter();
        for (int i = 0; i < days.getCount(); i++) {
            if (days.getDateInfo(i).isThisMonth()) {
                View cell = days.getView(i, null, month);
                int background = shadowOf(cell.findViewById(R.id.linear_bg).getBackground()).getCreatedFromResId();
                // A day of the month has the selected background exactly when its date is the
                // payday; cells that are not of this month are skipped by isThisMonth.
                assertEquals(days.getDateInfo(i).getDate() == payday.getDayOfMonth(), background == R.mipmap.calendar_selected);
            }
        }
        // The transfer view of the same month has nothing to list.
        device.click("rbt_zr_detailed");
        assertTrue(device.screen().contains("tv_content_interest: 本月无转让项目"));
    }

    @Test
    public void holdingSetForTransferInPlanAndCalendar() {
        User user = backend.store().addUser("13800001403", "abc123");
        LocalDate today = LocalDate.now();
        // Put straight on the user: 10000 in 1002 at 10.8%, with twelve monthly periods of 90
        // interest (10000 * 10.8% / 12 = 90) and the whole principal in period 12.
        Investment held = new Investment("1002", new BigDecimal("10000"));
        held.state = Investment.EARNING;
        held.rate = new BigDecimal("10.8");
        for (int i = 1; i <= 12; i++) {
            held.schedule.add(new Investment.Period(today.plusMonths(i), i == 12 ? held.amount : BigDecimal.ZERO, new BigDecimal("90")));
        }
        // A transfer date one month ahead takes the place of the maturity date on the list and the
        // plan, and the plan labels it as the transfer day.
        held.transfer = new Investment.Transfer(today.plusMonths(1));
        user.investments.add(held);
        Investment ended = new Investment("1003", new BigDecimal("5000"));
        ended.state = Investment.ENDED;
        // Its only period lies a month in the past and repays the whole principal, and it is
        // expected under the ended list.
        ended.schedule.add(new Investment.Period(today.minusMonths(1), ended.amount, new BigDecimal("40")));
        user.investments.add(ended);
        Device device = startLoggedIn(user);
        device.click("tab_mine");
        device.click("relay_my_investment");
        device.click("investment");
        assertEquals(held.transfer.date.toString(), text(device, "maturitydate"));
        device.click("repaymentplan");
        assertEquals("转让日：", text(device, "text_data"));
        assertEquals(held.transfer.date.toString(), text(device, "maturitydate"));
        // The plan's footer shows the amount without a thousands separator, unlike the list and
        // calendar.
        assertEquals("10000.00", text(device, "footer_investmentamount"));
        device.back();
        device.click("text_endinvestment");
        assertTrue(device.screen().contains("entryname: 消费贷 第1003期 | state: 已结束"));
        device.back();

        device.click("calendar_moeny");
        // One step forward reaches the transfer's month, where the full 10,000 shows as the
        // transfer total.
        device.click("calendar_right");
        assertEquals("10,000.00元", text(device, "tv_dyzr_data"));
        device.click("rbt_zr_detailed");
        assertEquals("当月转让回款(元)", text(device, "tv_dyhk"));
        assertEquals("10,000.00", text(device, "tv_current_month_back"));
        // The transfer row shows 0.00 already transferred and 10,000 still to transfer.
        assertTrue(device.screen().contains("lv_repayment_into [2]\n    0: tv_time: " + held.transfer.date + " | tv_total_money: 共10,000元\n"
                + "    1: tv_content_interest: 经营贷 第1002期 | tv_already_interest: 待转让 | tv_interest: 已转0.00元 | tv_principal: 待转10,000元\n"));
    }

    @Test
    public void recordsByTypeAndFilteredByDates() {
        User user = backend.store().addUser("13800001402", "abc123");
        // Three trades of different types, each with a fee, text and bank card set by the trade
        // helper; the investment trade then has its card cleared.
        trade(user, Trade.RECHARGE, "1000", "0", "快捷充值");
        trade(user, Trade.WITHDRAW, "300", "2", "提现");
        trade(user, Trade.INVEST, "500", "0", "出借车贷宝 第1001期").bankCard = "";
        Device device = startLoggedIn(user);
        device.click("tab_mine");
        device.click("releay_available_balance");
        assertTrue(device.screen().contains("1: activity_transaction_linearOnclick | record_loan: 快捷充值 | record_type: +1,000.00"));
        device.click("activity_record_Withdrawals");
        assertEquals("手续费：2.00元", text(device, "activity_face"));
        assertTrue(device.screen().contains("app_bankCard: 工商银行(尾号6789) | app_status: 成功 | app_transamt: 300.00 | app_fee: 2.00"));
        // Opening the withdrawal row shows its detail, which dimess closes before the next tab.
        device.item("list", 1);
        assertEquals("资金已转入工商银行(尾号6789)", text(device, "desc"));
        device.click("dimess");
        device.click("activity_record_investment");
        assertTrue(device.screen().contains("record_loan: 出借车贷宝 第1001期 | record_type: -500.00"));

        LocalDate today = LocalDate.now();
        device.click("iv_titlebar_right");
        // An end date alone is refused for the missing start.
        pick(device, "activity_endtime", today);
        device.click("activity_submit");
        assertEquals("请选择开始时间", ShadowToast.getTextOfLatestToast());
        // A start one day after the end is refused.
        pick(device, "activity_starttime", today.plusDays(1));
        device.click("activity_submit");
        assertEquals("开始时间不能大于结束时间", ShadowToast.getTextOfLatestToast());
        // A window from two days ago to today holds the investment trade, and the filtered list
        // shows in MyRecordActivity.
        pick(device, "activity_starttime", today.minusDays(2));
        device.click("activity_submit");
        assertTrue(device.current() instanceof MyRecordActivity);
        assertTrue(device.screen().contains("record_loan: 出借车贷宝 第1001期 | record_type: -500.00"));

        device.click("iv_titlebar_right");
        // A start alone is refused for the missing end; with the end set to yesterday the list is
        // expected empty, so the trades made in this test fall outside that window.
        pick(device, "activity_starttime", today.minusDays(9));
        device.click("activity_submit");
        assertEquals("请选择结束时间", ShadowToast.getTextOfLatestToast());
        pick(device, "activity_endtime", today.minusDays(1));
        device.click("activity_submit");
        assertEquals("暂无记录", text(device, "tv_listview_empty_content"));
    }

    @Test
    public void lunarDatesOfKnownDays() {
        LunarDate newYear = lunar(2024, 2, 10);
        assertEquals("春节", newYear.getFestival());
        assertEquals("正", newYear.getMonthName());
        assertEquals("初一", newYear.getDayName());
        assertEquals("除夕", lunar(2024, 2, 9).getFestival());
        LunarDate midAutumn = lunar(2024, 9, 17);
        assertEquals("中秋节", midAutumn.getFestival());
        assertEquals("八", midAutumn.getMonthName());
        assertEquals("十五", midAutumn.getDayName());
        // 2023 had a second second month, from 22 March.
        LunarDate leap = lunar(2023, 3, 22);
        assertEquals("闰二", leap.getMonthName());
        assertEquals("初一", leap.getDayName());
        assertFalse(leap.hasFestival());
        assertEquals("二", lunar(2023, 3, 21).getMonthName());
        // The winter solstice term falls on this day, and the next day has no term.
        assertEquals("冬至", lunar(2024, 12, 21).getSolarTerm());
        assertFalse(lunar(2024, 12, 22).hasSolarTerm());
    }

    /** Invests the amount in row n of the loans through the provider's page, then returns to the main screen. */
    private static void invest(Device device, int n, String amount) {
        // Row n counts positions as the device numbers them; the same button opens the order and
        // then confirms the typed amount, and the loop backs out of every screen the confirmation
        // opened until the main screen is current.
        device.click("rbt_san_mark");
        device.item("list", n);
        device.click("btn_investment");
        device.type("et_money", amount);
        device.click("btn_investment");
        while (!(device.current() instanceof MainActivity)) {
            device.back();
        }
    }

    /** Picks a date for the filter's start or end on the date screen. */
    private static void pick(Device device, String field, LocalDate date) {
        device.click(field);
        // The date is typed into the picker as ISO text, year-month-day.
        device.type("dp_checkin", date.toString());
        device.click("btn_checkin_ok");
    }

    private static Trade trade(User user, int type, String amount, String fee, String content) {
        // Every trade gets the fee, text and the same bank card; it is returned so that a caller
        // can change a field, as the emptied bankCard shows.
        Trade trade = new Trade(type, new BigDecimal(amount));
        trade.fee = new BigDecimal(fee);
        trade.content = content;
        trade.bankCard = "工商银行(尾号6789)";
        user.trades.add(trade);
        return trade;
    }

    private static LunarDate lunar(int year, int month, int day) {
        // Local midnight of that day in the system zone, as epoch milliseconds, which is what
        // LunarDate takes.
        return new LunarDate(LocalDate.of(year, month, day).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
    }

    private static String text(Device device, String id) {
        // Throws ClassCastException if the view with that id is not a TextView.
        return ((TextView) device.view(id)).getText().toString();
    }
}

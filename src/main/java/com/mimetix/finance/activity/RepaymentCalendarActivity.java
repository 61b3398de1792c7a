/*
 * Shows a month calendar of repayment or transfer days and lists the entries for the whole month
 * or for a tapped day. A pager of 1000 pages holds one day grid per month, with page 500 as the
 * month shown on opening. Swiping, the arrow buttons or the year-month wheel popup move the pager,
 * and each month change sets pageChanged so that the next page built reloads that month. A load
 * posts the yyyy-MM month to one of two endpoints, chosen by the checked radio button, keeps the
 * returned JSON in fields, fills the summary labels and then fills the list. gridAdapter is
 * reassigned as pages are built, shown and settled, and the loaders and the day tap read its
 * selected day to choose between a month-wide list, one day's list or an empty-message row.
 */
package com.mimetix.finance.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.analytics.agent.PageTracker;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mimetix.finance.BaseActivity;
import com.mimetix.finance.R;
import com.mimetix.finance.adapter.CalendarAdapter;
import com.mimetix.finance.adapter.RepaymentAdapter;
import com.mimetix.finance.adapter.RepaymentAdapter2;
import com.mimetix.finance.bean.DateInfo;
import com.mimetix.finance.bean.RepaymentDayInfo;
import com.mimetix.finance.calendar.CalendarViewPager;
import com.mimetix.finance.calendar.Panel;
import com.mimetix.finance.network.ParamMap;
import com.mimetix.finance.network.RequestData;
import com.mimetix.finance.network.ResultHandler;
import com.mimetix.finance.utils.CalendarUtils;
import com.mimetix.finance.utils.GsonUtils;
import com.mimetix.finance.utils.LoadingDialogUtils;
import com.mimetix.finance.widget.CustomTextView;
import com.mimetix.finance.widget.TitleBar;
import com.mimetix.finance.widget.wheel.adapters.AbstractWheelTextAdapter;
import com.mimetix.finance.widget.wheel.views.OnWheelChangedListener;
import com.mimetix.finance.widget.wheel.views.OnWheelScrollListener;
import com.mimetix.finance.widget.wheel.views.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state lives in fields shared by the pager callbacks, the two loaders and the click
 * listeners. The loaders write the JSON fields, and the show methods only read them.
 */
public class RepaymentCalendarActivity extends BaseActivity {

    /** 还款计划数据 */
    private JSONArray paydays = null;
    /**
     * Transfer counterparts of paydays and of the day-keyed map. loadTransfer clears both before
     * each request, and transferList stays null when the response's list string cannot be parsed.
     */
    private JSONArray transferPaydays = null;
    /**
     * Maps a yyyy-MM-dd key to a JSON array of that day's entries, parsed from the response's list
     * string. It stays null until a load succeeds, and also when the list string is empty.
     */
    private JSONObject repayList = null;
    private JSONObject transferList = null;
    /**
     * The response's data object, kept so that updateRepaySummary can read the month totals after
     * the list has been parsed.
     */
    private JSONObject repayData = null;
    private JSONObject transferData = null;
    /** 用于显示数据 */
    private ListView listView;
    /**
     * List adapters are built anew on every display change rather than updated. RepaymentAdapter
     * also carries the single empty-message row for both modes.
     */
    private RepaymentAdapter repayAdapter;
    private RepaymentAdapter2 transferAdapter;
    /** 日历按钮 */
    private ImageView leftArrow;
    private ImageView rightArrow;
    /**
     * Grid cell index of the last tapped day. It is -2 until a tap, which keeps it apart from the
     * -1 that the grid adapter's selected day uses for no selection. loadRepayment puts it back on
     * the grid only while selectedDate is set.
     */
    private int selectedPosition = -2; // 当前选择日期
    private String selectedDate = ""; // 格式为yyyy-MM-dd, 供显示
    /**
     * Either HK or TRANSFER. The radio listener sets it, and the day tap reads it to pick which
     * list to show.
     */
    private String queryType = "HK"; // 数据类型
    /**
     * The month the screen opened on, as yyyy-MM. The loaders join it with today's day of month to
     * build a date when no day is selected.
     */
    private String currentYearMonth = ""; // 设置当前月份
    /**
     * Month of the latest load request, as yyyy-MM. Day keys and the tapped date are built by
     * appending -dd to it, so it is empty only before the first load.
     */
    private String queryMonth = ""; // 当前请求的月份
    /** 视区日历 */
    public CalendarViewPager viewPager = null;
    public CalendarPagerAdapter pagerAdapter = null;
    /**
     * Pager position of the month on screen. onPageSelected updates it, and once scrolling stops
     * it serves as the view id for finding that page's grid.
     */
    private int currentPage = 500;
    private GridView gridView = null;
    public CalendarAdapter gridAdapter = null;
    private GridView pageGrid = null;
    /**
     * dayList holds the day list of the settled page. dayInfos is overwritten by every
     * createDayGrid call, whichever page is being built.
     */
    public List<DateInfo> dayList = null;
    public List<DateInfo> dayInfos = null;
    public TextView yearMonthLabel = null;
    /** 滑动月份 */
    private int baseYear;
    private int baseMonth;
    private int selectedYear;
    private int selectedMonth;
    /**
     * Set by every way of changing month and consumed by the next instantiateItem, which then
     * clears the selected date and reloads repayment data.
     */
    private Boolean pageChanged = false;
    private CustomTextView yearMonthButton;
    private TextView shaderView;
    /** 顶部显示项目还款额度 */
    private TextView currentMonthMoneyView;
    private TextView unrepaidView;
    private TextView dueLabel;
    private TextView repaidView;
    private TextView repaidLabel;
    private TextView unpaidLabel;
    private TextView monthTitle;
    private TextView dueSumView;
    private TextView thisMonthMoneyView;
    private TextView transferSumView;
    private Panel panel;
    private RadioGroup typeRadioGroup;
    private RadioButton hkRadio;
    private RadioButton transferRadio;
    /** 年份选择窗口 */
    private PopupWindow popupWindow;
    private WheelView yearWheel;
    private WheelView monthWheel;
    private ArrayList<String> years = new ArrayList<String>();
    private ArrayList<String> months = new ArrayList<String>();
    private TextView completeView;
    /**
     * Year and month chosen on the wheels. They start at the current date when the activity is
     * constructed and are kept between popup openings, so the wheels reopen on the last choice.
     */
    private int wheelYear = currentYear();
    private int wheelMonth = currentMonth();
    /**
     * Text sizes passed to the wheel adapters and applied by updateTextSizes: the item matching
     * the selection gets 24 and the rest get 14.
     */
    private int selectedTextSize = 24;
    private int normalTextSize = 14;
    private WheelDateAdapter yearAdapter;
    private WheelDateAdapter monthAdapter;

    @Override // 获取页面名
    public String getPageName() {
        return "还款日历";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GrowingIO.getInstance().setPageName(this, "RepaymentCalendarActivity");
        setContentView(R.layout.app_activity_repayment_calendar);
        
        // Order matters. findViews must run before setListeners and initCurrentMonth, which use
        // the views it looks up. initCurrentMonth sets the base year and month and starts the
        // first load.
        initTitleBar();
        findViews();
        setListeners();
        initCurrentMonth();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageTracker.onPause(this);
        // Both tab ids are reported on pause and on resume alike, whichever tab is checked.
        PageTracker.trackView(this, "rbt_hk_detailed");
        PageTracker.trackView(this, "rbt_zr_detailed");
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageTracker.onResume(this);
        PageTracker.trackView(this, "rbt_hk_detailed");
        PageTracker.trackView(this, "rbt_zr_detailed");
    }

    /** 关闭Popup */
    private void dismissPopup() {
        // The reference is cleared after dismissing so that showDatePopup builds a fresh window
        // and fresh wheels each time.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }
    
    /** 初始化日期滑轮 */
    private void setupDatePicker(View view) {
        yearWheel = (WheelView) view.findViewById(R.id.wv_birth_year);
        monthWheel = (WheelView) view.findViewById(R.id.wv_birth_month);
        completeView = (TextView) view.findViewById(R.id.tv_complete);
        // The done button commits the wheel choice and moves the pager, through
        // TodayClickListener.
        completeView.setOnClickListener(new TodayClickListener());
        
        // The lists are rebuilt before the adapters wrap them, because each adapter keeps the list
        // itself and reads it by index.
        initYears();
        // 初始化年份滑轮
        yearAdapter = new WheelDateAdapter(this, years, yearToIndex(wheelYear), selectedTextSize, normalTextSize);
        yearWheel.setVisibleItems(5);
        yearWheel.setViewAdapter(yearAdapter);
        yearWheel.setCurrentItem(yearToIndex(wheelYear));
        
        // 初始化月份滑轮
        initMonths();
        monthAdapter = new WheelDateAdapter(this, months, monthToIndex(wheelMonth), selectedTextSize, normalTextSize);
        monthWheel.setVisibleItems(5);
        monthWheel.setViewAdapter(monthAdapter);
        monthWheel.setCurrentItem(monthToIndex(wheelMonth));
        
        // 添加年份滑轮监听器
        yearWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // The cast holds because getItemText builds its result by string concatenation.
                String currentText = (String) yearAdapter.getItemText(wheel.getCurrentItem());
                wheelYear = Integer.valueOf(currentText);
                updateTextSizes(currentText, yearAdapter);
                // 重置月份滑轮
                monthAdapter = new WheelDateAdapter(RepaymentCalendarActivity.this, 
                        months, 0, selectedTextSize, normalTextSize);
                monthWheel.setVisibleItems(5);
                monthWheel.setViewAdapter(monthAdapter);
                monthWheel.setCurrentItem(0);
            }
        });
        // Text sizes are applied again once scrolling ends, using the item the wheel settled on.
        yearWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) yearAdapter.getItemText(wheel.getCurrentItem());
                updateTextSizes(currentText, yearAdapter);
            }
            @Override
            public void onScrollingStarted(WheelView wheel) { }
        });
        
        // 添加月份滑轮监听器
        monthWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String) monthAdapter.getItemText(wheel.getCurrentItem());
                // Integer.valueOf on the item text works because the months list holds the plain
                // numbers 1 to 12.
                wheelMonth = Integer.valueOf(currentText);
                updateTextSizes(currentText, monthAdapter);
                monthToIndex(Integer.parseInt(currentText));
            }
        });
        monthWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) monthAdapter.getItemText(wheel.getCurrentItem());
                updateTextSizes(currentText, monthAdapter);
            }
            @Override
            public void onScrollingStarted(WheelView wheel) { }
        });
    }

    /**
     * 获取当前年份
     */
    public int currentYear() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR);
    }

    /**
     * 获取当前月份
     */
    public int currentMonth() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so one is added to give 1 to 12.
        return calendar.get(Calendar.MONTH) + 1;
    }

    /**
     * 从服务端获取还款计划
     */
    private void loadRepayment(String date) {
        // The loading dialog is shown first and dismissed on every path below: the offline return,
        // the success handler and each error callback.
        LoadingDialogUtils.show(this, "数据获取中", false);
        // The month is recorded and the old payday data cleared before the network check. After a
        // failed load, showRepaymentForDate finds no list and shows the empty message.
        queryMonth = date;
        paydays = null;
        repayList = null;
        // 添加网络提示
        if (!isNetworkAvailable()) {
            LoadingDialogUtils.dismiss();
            showErrorDialog();
            return;
        }

        ParamMap params = new ParamMap();
        // The month is sent as a yyyy-MM string in a parameter named data.
        params.addParam("data", date);
        RequestData requestData = new RequestData("https://app.lender.example//v2/user/calendar",
                Request.Method.POST, params, this);
        startLoader(requestData, new ResultHandler(this) {
            @Override
            public void onResponse(JSONObject content) {
                LoadingDialogUtils.dismiss();
                try {
                    // Clearing the grid selection first makes showRepaymentForDate list the whole
                    // month. If a date was selected, the tapped cell is put back further down.
                    gridAdapter.setSelectedDay(-1);
                    repayData = content.optJSONObject("data");
                    // paydays is an array of day-of-month numbers. showRepaymentForPaydays pads
                    // each one to two digits to form the list keys.
                    paydays = repayData.optJSONArray("paydays");
                    String listJson = repayData.optString("list");
                    gridAdapter.setSelectedDays(paydays);
                    // Amounts are shown as text given by the server, followed by a unit suffix,
                    // with an HTML span for each of the two colours.
                    monthTitle.setText(selectedMonth + "月回款计划");
                    dueSumView.setText(Html.fromHtml("<font color='#e94c3d'>"
                            + repayData.optString("sumMoney")
                            + "</font><font color='#919191'>元</font>"));
                    thisMonthMoneyView.setText(Html.fromHtml("<font color='#e94c3d'>"
                            + repayData.optString("this_month_money")
                            + "</font><font color='#919191'>元</font>"));
                    transferSumView.setText(Html.fromHtml("<font color='#e94c3d'>"
                            + repayData.optString("transferSumMoney")
                            + "</font><font color='#919191'>元</font>"));
                    // An empty list string leaves repayList null, which showRepaymentForDate
                    // treats as no data for the month.
                    if (!TextUtils.isEmpty(listJson)) {
                        repayList = new JSONObject(listJson);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                updateRepaySummary();

                // With no day selected the grid selection is -1, so showRepaymentForDate lists the
                // month's paydays or shows the month-wide empty row. The date built here is not
                // displayed on either path.
                if (TextUtils.isEmpty(selectedDate)) {
                    String date = currentYearMonth + "-"
                            + String.format("%02d", Calendar.getInstance().get(Calendar.DATE));
                    showRepaymentForDate(date);

                } else {
                    // Restores the tapped cell so the list for the remembered date is shown again
                    // after the reload.
                    gridAdapter.setSelectedDay(selectedPosition);
                    showRepaymentForDate(selectedDate);
                }
            }

            @Override
            public void onNetFinish(Message msg) {
                LoadingDialogUtils.dismiss();
            }

            @Override
            public void getErrorCode(int errorCode) {
                LoadingDialogUtils.dismiss();
            }

            @Override
            public void onServerBusy() {
                LoadingDialogUtils.dismiss();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                LoadingDialogUtils.dismiss();
            }
        });
    }

    /** 生成一个日历页面 */
    private GridView createDayGrid(int position) {
        // Each page works out its own year and month from its position through CalendarUtils,
        // relative to the base month set in initCurrentMonth.
        int year = CalendarUtils.shiftDate(position, baseYear, baseMonth, "year");
        int month = CalendarUtils.shiftDate(position, baseYear, baseMonth, "month");
        String currDate = CalendarUtils.formatFirstDay(year, month);
        // If the month cannot be built the activity finishes. The grid below is still created from
        // whatever dayInfos holds.
        try {
            /** 根据年月信息初始化日历 */
            dayInfos = CalendarUtils.buildMonthDays(currDate, month);
        } catch (Exception e) {
            finish();
        }

        gridView = new GridView(this);
        // gridAdapter now points at the newest page's adapter. setPrimaryItem and the idle scroll
        // state point it back at the page on screen.
        gridAdapter = new CalendarAdapter(this, dayInfos, year, month);
        /** 记录初始页面的日期 */
        if (position == 500) {
            dayList = dayInfos;
        }
        gridView.setAdapter(gridAdapter);
        // Seven columns, one for each weekday.
        gridView.setNumColumns(7);
        // A transparent selector removes the default highlight, leaving the marking of the
        // selected day to CalendarAdapter.
        gridView.setSelector(new ColorDrawable(0));
        gridView.setGravity(Gravity.CENTER);
        gridView.setOnItemClickListener(new DayItemClickListener());

        return gridView;
    }

    /** 显示一天的还款计划 */
    private void showRepaymentForDate(String date) {
        // Chooses among four outcomes. With no list for the month it shows an empty row. With no
        // selected cell it lists every payday in the month. With a selected cell but no entries it
        // shows an empty row for that date. Otherwise it shows that day's entries.
        if (repayList != null) {
            // Keys are full yyyy-MM-dd dates, so the date must match that format exactly,
            // including a zero-padded day.
            JSONArray dayArray = repayList.optJSONArray(date);
            if (-1 == gridAdapter.selectedDay || null == dayArray) { // 无选中日期或当日无数据
                if (-1 == gridAdapter.selectedDay) {
                    showRepaymentForPaydays();

                } else { // 日界面有选中日期，但是当日无数据
                    showEmptyRepayment(date);
                }
            } else {
                ArrayList<RepaymentDayInfo> infosDay = (ArrayList<RepaymentDayInfo>) GsonUtils.fromJsonArray(dayArray,
                        RepaymentDayInfo.class);
                repayAdapter = new RepaymentAdapter(this, infosDay);
                listView.setAdapter(repayAdapter);
            }

        } else {
            showEmptyRepayment(date);
        }
    }

    /** 显示当天无数据 */
    private void showEmptyRepayment(String date) {
        ArrayList<RepaymentDayInfo> infosDay = new ArrayList<RepaymentDayInfo>();
        // The message depends on selectedDate, not on the date argument. With no tapped date it
        // shows the month-wide text with no date, and otherwise the day text with the given date.
        if (TextUtils.isEmpty(selectedDate)) {
            infosDay.add(new RepaymentDayInfo("本月无还款项目", ""));
        } else {
            infosDay.add(new RepaymentDayInfo("本日无还款项目", date));
        }
        repayAdapter = new RepaymentAdapter(this, infosDay);
        listView.setAdapter(repayAdapter);
    }

    /** 从服务端获取转让 */
    private void loadTransfer(String date) {
        LoadingDialogUtils.show(this, "数据获取中", false);
        // Same setup as loadRepayment, but against the transfer endpoint. The grid's selected day
        // is not reset here, so showTransferForDate branches on whichever cell is currently
        // marked.
        queryMonth = date;
        transferPaydays = null;
        transferList = null;
        // 添加网络提示
        if (!isNetworkAvailable()) {
            LoadingDialogUtils.dismiss();
            showErrorDialog();
            return;
        }

        ParamMap params = new ParamMap();
        params.addParam("data", date);
        RequestData requestData = new RequestData("https://app.lender.example//v2/user/transferCalendar",
                Request.Method.POST, params, this);
        startLoader(requestData, new ResultHandler(this) {
            @Override
            public void onResponse(JSONObject content) {
                LoadingDialogUtils.dismiss();
                try {
                    transferData = content.optJSONObject("data");
                    transferPaydays = transferData.optJSONArray("paydays");
                    String listJson = transferData.optString("list");
                    // The summary is filled before the list is parsed, so the labels switch to the
                    // transfer wording even if the list string fails to parse.
                    updateTransferSummary();
                    // An empty or malformed list string throws here, which leaves transferList
                    // null and makes the day view show the empty transfer row.
                    transferList = new JSONObject(listJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(selectedDate)) {
                    String date = currentYearMonth + "-"
                            + String.format("%02d", Calendar.getInstance().get(Calendar.DATE));
                    showTransferForDate(date);

                } else {
                    showTransferForDate(selectedDate);
                }
            }

            @Override
            public void onNetFinish(Message msg) {
                LoadingDialogUtils.dismiss();
            }

            @Override
            public void getErrorCode(int errorCode) {
                LoadingDialogUtils.dismiss();
            }

            @Override
            public void onServerBusy() {
                LoadingDialogUtils.dismiss();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                LoadingDialogUtils.dismiss();
            }
        });
    }

    /** 显示每日转让 */
    private void showTransferForDate(String date) {
        // Mirrors showRepaymentForDate, using the transfer map and RepaymentAdapter2.
        if (transferList != null) {
            JSONArray dayArray = transferList.optJSONArray(date);
            if (-1 == gridAdapter.selectedDay || null == dayArray) { // 无选中日期或当日无数据
                if (-1 == gridAdapter.selectedDay) {
                    showTransferForPaydays();

                } else { // 日界面有选中日期，但是当日无数据
                    showEmptyTransfer(date);
                }
            } else {
                ArrayList<RepaymentDayInfo> infosDay = (ArrayList<RepaymentDayInfo>) GsonUtils.fromJsonArray(dayArray,
                        RepaymentDayInfo.class);
                transferAdapter = new RepaymentAdapter2(RepaymentCalendarActivity.this, infosDay);
                listView.setAdapter(transferAdapter);
            }
        } else {
            showEmptyTransfer(date);
        }
    }

    /** 显示当天无数据（转让） */
    private void showEmptyTransfer(String date) {
        ArrayList<RepaymentDayInfo> infosDay = new ArrayList<RepaymentDayInfo>();
        if (TextUtils.isEmpty(selectedDate)) {
            infosDay.add(new RepaymentDayInfo("本月无转让项目", ""));
        } else {
            infosDay.add(new RepaymentDayInfo("本日无转让项目", date));
        }
        repayAdapter = new RepaymentAdapter(this, infosDay);
        listView.setAdapter(repayAdapter);
    }

    /** 将目标月份转换为pagerAdapter中视图position */
    @SuppressLint("SimpleDateFormat")
    private int monthToPosition(String month) {
        // Returns the pager position for a yyyy-MM month: 500 plus the number of months from the
        // current month. For example, if the current month index is 2 and the target is index 1 of
        // the next year, the result is 500 + (1 × 12 + 1 − 2) = 511. A parse failure leaves 500.
        int position = 500;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
            Calendar calendar1 = Calendar.getInstance();
            Calendar calendar2 = Calendar.getInstance();
            // The current month is formatted and parsed again so that both calendars start on the
            // first of a month and differ only in year and month.
            calendar1.setTime(sdf.parse(String.format("%04d-%02d", currentYear(), currentMonth())));
            calendar2.setTime(sdf.parse(month));

            int months1 = calendar1.get(Calendar.MONTH);
            int months2 = calendar2.get(Calendar.MONTH);
            int year1 = calendar1.get(Calendar.YEAR);
            int year2 = calendar2.get(Calendar.YEAR);
            position += ((year2 - year1) * 12 + months2 - months1);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return position;
    }

    /** 初始化标题栏 */
    private void initTitleBar() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitleName("还款日历");
        titleBar.setLeftIconClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finishWithAnimation();
            }
        });
    }

    private void findViews() {
        leftArrow = (ImageView) findViewById(R.id.calendar_left);
        rightArrow = (ImageView) findViewById(R.id.calendar_right);
        listView = (ListView) findViewById(R.id.lv_repayment_into);
        yearMonthButton = (CustomTextView) findViewById(R.id.main_year_month);
        viewPager = (CalendarViewPager) findViewById(R.id.viewpager);
        shaderView = (TextView) findViewById(R.id.main_frame_shader);
        currentMonthMoneyView = (TextView) findViewById(R.id.tv_current_month_back);
        unrepaidView = (TextView) findViewById(R.id.tv_payment); // 显示未回款
        dueLabel = (TextView) findViewById(R.id.tv_dyhk);
        repaidLabel = (TextView) findViewById(R.id.tv_yhk);
        unpaidLabel = (TextView) findViewById(R.id.tv_whk);
        repaidView = (TextView) findViewById(R.id.tv_yihuikuan); // 显示已回款
        dueSumView = (TextView) findViewById(R.id.tv_dyhk_data);
        thisMonthMoneyView = (TextView) findViewById(R.id.tv_dyhuank_data);
        transferSumView = (TextView) findViewById(R.id.tv_dyzr_data);
        panel = (Panel) findViewById(R.id.panel);
        typeRadioGroup = (RadioGroup) findViewById(R.id.rdg_select_type);
        hkRadio = (RadioButton) findViewById(R.id.rbt_hk_detailed);
        transferRadio = (RadioButton) findViewById(R.id.rbt_zr_detailed);
        monthTitle = (TextView) findViewById(R.id.tv_month);

        // The panel starts open and the month overlay starts hidden. The overlay is only shown
        // while the pager is being dragged.
        panel.setOpen(true, false);
        shaderView.setVisibility(View.GONE);
        /** 初始化日历 */
        pagerAdapter = new CalendarPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // Opening on the middle of 1000 pages leaves room to swipe 500 months either way.
        viewPager.setCurrentItem(500);
        viewPager.setPageMargin(0);
        // yearMonthLabel and yearMonthButton come from the same view id, so the month text is set
        // on the view that opens the wheel popup.
        yearMonthLabel = (TextView) findViewById(R.id.main_year_month);
        yearMonthButton.setOnClickListener(new YearMonthClickListener());
        PageTracker.trackView(this, "rbt_hk_detailed");
        PageTracker.trackView(this, "rbt_zr_detailed");
    }

    private void setListeners() {
        viewPager.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // In ViewPager's scroll states, 1 is dragging and 0 is idle. Dragging blanks and
                // shows the overlay. Idle looks up the settled page's grid by the id set in
                // instantiateItem and takes over its adapter and days.
                if (state == 1) {
                    shaderView.setText("");
                    shaderView.setVisibility(View.VISIBLE);
                }
                if (state == 0) {
                    pageGrid = (GridView) viewPager.findViewById(currentPage);
                    if (null != pageGrid) {
                        gridAdapter = (CalendarAdapter) pageGrid.getAdapter();
                        dayList = gridAdapter.getDates();
                        // Invalidating makes the grid redraw its cells from the adapter.
                        gridAdapter.notifyDataSetInvalidated();
                    }
                    shaderView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // 更新当前显示月份
                pageChanged = true;

                int year = CalendarUtils.shiftDate(position, baseYear, baseMonth, "year");
                int month = CalendarUtils.shiftDate(position, baseYear, baseMonth, "month");
                selectedYear = year;
                selectedMonth = month;
                // The label and the drag overlay both show the month in the yyyy年MM月 form.
                yearMonthLabel.setText(String.format("%04d年%02d月", year, month));
                currentPage = position;
                shaderView.setText(yearMonthLabel.getText());

                // The list is emptied at once so the previous month's entries do not stay on
                // screen while the new month loads.
                ArrayList<RepaymentDayInfo> infosDay = new ArrayList<RepaymentDayInfo>();
                repayAdapter = new RepaymentAdapter(RepaymentCalendarActivity.this, infosDay);
                listView.setAdapter(repayAdapter);
            }
        });

        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (viewPager != null) {
                    // The arrows set the target month and the flag before moving the pager, and
                    // onPageSelected then sets the same values again for the page it lands on.
                    int index = viewPager.getCurrentItem() - 1;
                    pageChanged = true;
                    int year = CalendarUtils.shiftDate(index, baseYear, baseMonth, "year");
                    int month = CalendarUtils.shiftDate(index, baseYear, baseMonth, "month");
                    selectedYear = year;
                    selectedMonth = month;

                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                }
            }
        });

        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (viewPager != null) {
                    int index = viewPager.getCurrentItem() + 1;
                    pageChanged = true;
                    int year = CalendarUtils.shiftDate(index, baseYear, baseMonth, "year");
                    int month = CalendarUtils.shiftDate(index, baseYear, baseMonth, "month");
                    selectedYear = year;
                    selectedMonth = month;

                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
            }
        });

        // type选择切换
        typeRadioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                VdsAgent.onCheckedChanged(this, group, checkedId);
                // Switching tabs reloads the shown month for that type and swaps the text colours
                // of the two buttons. Checking hkRadio from instantiateItem also arrives here.
                if (hkRadio.getId() == checkedId) {
                    hkRadio.setTextColor(getResources().getColor(R.color.white));
                    transferRadio.setTextColor(getResources().getColor(R.color.mains_red));
                    queryType = "HK";
                    loadRepayment(String.format("%04d-%02d", selectedYear, selectedMonth));

                } else if (transferRadio.getId() == checkedId) {
                    transferRadio.setTextColor(getResources().getColor(R.color.white));
                    hkRadio.setTextColor(getResources().getColor(R.color.mains_red));
                    queryType = "TRANSFER";
                    loadTransfer(String.format("%04d-%02d", selectedYear, selectedMonth));
                }
            }
        });
    }

    private void initCurrentMonth() {
        // The base year and month anchor every conversion from pager position to month. They are
        // set only here.
        baseYear = CalendarUtils.getCurrentYear();
        baseMonth = CalendarUtils.getCurrentMonth();
        String currDate = CalendarUtils.formatFirstDay(baseYear, baseMonth);
        try {
            dayInfos = CalendarUtils.buildMonthDays(currDate, baseMonth);
        } catch (Exception e) {
            finish();
        }

        selectedYear = baseYear;
        selectedMonth = baseMonth;
        yearMonthLabel.setText(String.format("%04d年%02d月", baseYear, baseMonth));
        currentYearMonth = String.format("%04d-%02d", baseYear, baseMonth);
        // First load, for the opening month. Later loads come from instantiateItem or the tab
        // listener.
        loadRepayment(currentYearMonth);
    }

    /** 更新当月还款数额 */
    private void updateRepaySummary() {
        // The labels are reset each time because updateTransferSummary writes transfer wording
        // into the same three views.
        unpaidLabel.setText("未还款(元)");
        dueLabel.setText("当月还款(元)");
        repaidLabel.setText("已回款(元)");
        if (repayData != null) {
            currentMonthMoneyView.setText(repayData.optString("this_month_money"));
            repaidView.setText(repayData.optString("haveRepayMoney"));
            unrepaidView.setText(repayData.optString("noRepayMoney"));
        }
    }

    /** 显示当月所有还款项目 */
    private void showRepaymentForPaydays() {
        // Gathers the entries of every payday in queryMonth into one list, in the server's payday
        // order. If any payday has no entry in repayList, the method returns and the list view
        // keeps its previous adapter.
        if (paydays != null && !TextUtils.isEmpty(queryMonth)) {
            int dataLength = paydays.length();
            ArrayList<RepaymentDayInfo> infosDay = new ArrayList<RepaymentDayInfo>();
            for (int i = 0; i < dataLength; i++) {
                // For a queryMonth of the form yyyy-MM and payday 5, the key is that month
                // followed by -05.
                JSONArray dayArray = repayList.optJSONArray(queryMonth + "-"
                        + String.format("%02d", paydays.optInt(i)));
                if (dayArray == null) {
                    return;
                }
                infosDay.addAll((ArrayList<RepaymentDayInfo>) GsonUtils.fromJsonArray(dayArray,
                        RepaymentDayInfo.class));
            }
            repayAdapter = new RepaymentAdapter(this, infosDay);
            listView.setAdapter(repayAdapter);
        }
    }

    /** 更新转让数据 */
    private void updateTransferSummary() {
        // Same three views as updateRepaySummary, relabelled for transfers.
        unpaidLabel.setText("未转让(元)");
        dueLabel.setText("当月转让回款(元)");
        repaidLabel.setText("已转让(元)");
        if (transferData != null) {
            currentMonthMoneyView.setText(transferData.optString("transferSumMoney"));
            repaidView.setText(transferData.optString("theTransferred"));
            unrepaidView.setText(transferData.optString("notTransfer"));
        }
    }

    /** 显示当月所有转让项目 */
    private void showTransferForPaydays() {
        // Same gathering as showRepaymentForPaydays, over transferPaydays and transferList, and
        // shown with RepaymentAdapter2.
        if (transferPaydays != null && !TextUtils.isEmpty(queryMonth)) {
            int dataLength = transferPaydays.length();
            ArrayList<RepaymentDayInfo> infosDay = new ArrayList<RepaymentDayInfo>();
            for (int i = 0; i < dataLength; i++) {
                JSONArray dayArray = transferList.optJSONArray(queryMonth + "-"
                        + String.format("%02d", transferPaydays.optInt(i)));
                if (dayArray == null) {
                    return;
                }
                infosDay.addAll((ArrayList<RepaymentDayInfo>) GsonUtils.fromJsonArray(dayArray,
                        RepaymentDayInfo.class));
            }
            transferAdapter = new RepaymentAdapter2(this, infosDay);
            listView.setAdapter(transferAdapter);
        }
    }

    /** 点击年月弹出选择窗口 */
    class YearMonthClickListener implements OnClickListener {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            showDatePopup();
        }
    }

    /** 展示滑轮弹窗 */
    private void showDatePopup() {
        LayoutInflater inflater = getLayoutInflater();
        // The wheels are rebuilt from a freshly inflated layout every time the popup opens.
        View view = inflater.inflate(R.layout.view_date, null, false);
        setupDatePicker(view);
        // Full-screen and focusable, and shown at the bottom relative to the month label.
        popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        VdsAgent.showAtLocation(popupWindow, yearMonthLabel, Gravity.BOTTOM, 0, 0);
        // Touches that reach the popup's root view dismiss it. Returning false leaves the event
        // unconsumed.
        view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                dismissPopup();
                return false;
            }
        });
    }

    /** 初始化年份 */
    public void initYears() {
        // Fills 2056 down to 1977, 80 entries, with index 0 being 2056. yearToIndex relies on this
        // order. Cleared first because setupDatePicker runs each time the popup opens.
        years.clear();
        for (int i = 2056; i > 1976; i--) {
            years.add(i + "");
        }
    }
    
    /** 初始化月份 */
    public void initMonths() {
        // Cleared first for the same reason as years: the popup setup runs every time the popup
        // opens.
        months.clear();
        for (int i = 1; i <= 12; i++) {
            months.add(i + "");
        }
    }

    /** 透过数值计算映射到年份滚轮上的索引 */
    public int yearToIndex(int wheelYear) {
        // Counts down from 2056 until the year matches, so 2056 gives 0 and 2055 gives 1. A year
        // outside 1977 to 2056 runs the loop to its end and returns 80.
        int index = 0;
        int currentYear = 2056;
        while (currentYear > 1976) {
            if (currentYear == wheelYear) {
                break;
            }
            index++;
            currentYear--;
        }
        return index;
    }
    
    /** 透过数值计算映射到月份滚轮上的索引 */
    public int monthToIndex(int wheelMonth) {
        // Counts up from 1 to the month, so 1 gives 0 and 11 gives 10. For 12 the loop stops when
        // the counter reaches 12 with index 11, so every month maps to its value minus one.
        int index = 0;
        int currentMonth = 1;
        while (currentMonth < 12) {
            if (wheelMonth == currentMonth) {
                break;
            }
            index++;
            currentMonth++;
        }
        return index;
    }
    
    /**
     * Walks the item views the adapter currently holds, enlarges the one whose text equals the
     * selection and shrinks all the others. Views not yet created are not touched.
     */
    public void updateTextSizes(String selectedText, WheelDateAdapter adapter) {
        ArrayList<View> arrayList = adapter.getItemTextViews();
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            TextView textvew = (TextView) arrayList.get(i);
            String currentText = textvew.getText().toString();
            if (selectedText.equals(currentText)) {
                textvew.setTextSize(selectedTextSize);
            } else {
                textvew.setTextSize(normalTextSize);
            }
        }
    }

    /** 日历页显示类 */
    private class CalendarPagerAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Builds the grid for this position and gives it the position as view id, which
            // onPageScrollStateChanged uses to find it.
            GridView currentGrid = createDayGrid(position);
            currentGrid.setId(position);
            container.addView(currentGrid);
            /** 初始化/刷新Grid时获取最新日期 */
            if (pageChanged) {
                pageChanged = false;
                selectedDate = "";
                // 获取对应月的还款数据
                if (!hkRadio.isChecked()) {
                    hkRadio.setChecked(true);
                } else {
                    loadRepayment(String.format("%04d-%02d", selectedYear, selectedMonth));
                }
            }
            return currentGrid;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View v, Object obj) {
            return v == obj;
        }

        @Override
        public int getCount() {
            // 1000 pages with 500 as the opening month allow about 41 years of months on either
            // side.
            return 1000;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            /** 该方法将可获取最新触摸到的View对象 */
            pageGrid = (GridView) object;
            // gridAdapter is pointed back at the shown page's adapter, undoing the reassignment
            // that createDayGrid makes for each page it builds.
            gridAdapter = (CalendarAdapter) pageGrid.getAdapter();
        }
    }

    /** 日历条目点击方法 */
    class DayItemClickListener implements OnItemClickListener {
        @Override
        @Instrumented
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            VdsAgent.onItemClick(this, parent, view, position, id);
            // The tap is recorded even before any load, but the date and the list only update once
            // queryMonth is set.
            selectedPosition = position;
            gridAdapter.setSelectedDay(position);

            if (!TextUtils.isEmpty(queryMonth)) { // 已启动加载当前月份内容
                // The date is the cell's day of month, padded to two digits, so day 7 appends -07
                // to queryMonth.
                int date = gridAdapter.getDateInfo(position).getDate();
                selectedDate = queryMonth + "-" + String.format("%02d", date);

                if ("HK".equals(queryType)) {
                    showRepaymentForDate(selectedDate);

                } else if ("TRANSFER".equals(queryType)) {
                    showTransferForDate(selectedDate);
                }
            }
        }
    }

    /** 滚轮适配器 */
    private class WheelDateAdapter extends AbstractWheelTextAdapter {
        
        ArrayList<String> items;

        /**
         * current is the starting index. items is the list itself, so rebuilding the list changes
         * what the adapter shows.
         */
        protected WheelDateAdapter(Context context, ArrayList<String> items, 
                int current, int currentSize,
                int normalSize) {
            super(context, R.layout.adapter_selector_calendar, 0, current, currentSize, normalSize);
            this.items = items;
            setItemTextResource(R.id.tempValue);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            return view;
        }
        
        @Override
        protected CharSequence getItemText(int index) {
            // Concatenation yields a String, which the wheel listeners cast the result to.
            return "" + items.get(index);
        }
        
        @Override
        public int getItemsCount() {
            return items.size();
        }

    }

    /** 响应滚轮完成按钮点击 */
    @SuppressLint("DefaultLocale")
    class TodayClickListener implements OnClickListener {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // Commits the wheel year and month as the shown month, flags the change and jumps the
            // pager to that month's position. The next page instantiateItem builds then reloads
            // the data.
            dismissPopup();
            selectedYear = wheelYear;
            selectedMonth = wheelMonth;
            pageChanged = true;

            String target = String.format("%04d-%02d", wheelYear, wheelMonth);
            // monthToPosition counts months from today's month and adds them to 500.
            int destination = monthToPosition(target);
            viewPager.setCurrentItem(destination);
        }
    }
    
}

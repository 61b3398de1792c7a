/*
 * A filter screen for transaction records that lets the user pick a preset period tab or a custom
 * start and end date, then opens MyRecordActivity with the choice. The chosen dates are not held
 * across screens in fields: they live in the "STARTCANLER" and "LASTCANLER" preferences, which
 * onResume copies into startDay and endDay each time the screen returns to the front. The period
 * tabs clear those preferences and set periodType. Submit checks the pair of dates, forwards
 * everything as intent extras, clears the preferences and finishes. The title bar's back icon does
 * the same clearing but forwards only the record type.
 */
package com.mimetix.finance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mimetix.finance.BaseActivity;
import com.mimetix.finance.R;
import com.mimetix.finance.utils.AppPreferences;
import com.mimetix.finance.widget.TitleBar;

/**
 * 交易记录筛选
 */
public class Transactionfiltering extends BaseActivity implements View.OnClickListener {
    /**
     * The four period tabs share this class's click handler and are always restyled together by
     * highlightTab; startTimeView and endTimeView show either a chosen date or the "请选择"
     * placeholder.
     */
    private TextView startTimeView;
    private TextView tabWeeks;
    private TextView tabWhole;
    private TextView tabMonth;
    private TextView tabThreeMonth;
    private TextView endTimeView;
    private Button submitButton;
    /**
     * startDay and endDay are refilled from preferences in every onResume and cleared by any
     * period tab; an empty or null value means that end of the range has not been chosen.
     */
    String startDay;
    String endDay;

    /**
     * 0全部1最近一周2一个月3三个月
     **/
    String periodType = "0";
    // 记录类型
    private String recordType;
    @Override
    public String getPageName() {
        return "交易记录筛选";
    }

    /**
     * One dispatcher for every clickable view, keyed by view id, after passing the click to the
     * GrowingIO agent. The four tab branches differ only in the periodType code and the tab index
     * they highlight.
     */
    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.activity_whole:
                highlightTab(1);
                periodType = "0";
                /*清空日期*/
                startDay = "";
                endDay = "";
                // The preference keys must be cleared as well as the fields, because onResume
                // reloads startDay and endDay from them; without this, a date picked earlier would
                // come back the next time the screen resumes.
                AppPreferences.getInstance(Transactionfiltering.this).putString("STARTCANLER", "");
                AppPreferences.getInstance(Transactionfiltering.this).putString("LASTCANLER", "");
                // Resetting the text puts the placeholder back so the fields match the now empty
                // startDay and endDay.
                startTimeView.setText("请选择");
                endTimeView.setText("请选择");
                break;
            case R.id.activity_weeks:
                periodType = "1";
                highlightTab(2);
                /*清空日期*/
                startDay = "";
                endDay = "";
                AppPreferences.getInstance(Transactionfiltering.this).putString("STARTCANLER", "");
                AppPreferences.getInstance(Transactionfiltering.this).putString("LASTCANLER", "");
                startTimeView.setText("请选择");
                endTimeView.setText("请选择");
                break;
            case R.id.activity_month:
                periodType = "2";
                highlightTab(3);
                /*清空date*/
                startDay = "";
                endDay = "";
                AppPreferences.getInstance(Transactionfiltering.this).putString("STARTCANLER", "");
                AppPreferences.getInstance(Transactionfiltering.this).putString("LASTCANLER", "");
                startTimeView.setText("请选择");
                endTimeView.setText("请选择");
                break;
            case R.id.activity_three_month://最近三个月
                periodType = "3";
                highlightTab(4);
                /*清空date*/
                startDay = "";
                endDay = "";
                AppPreferences.getInstance(Transactionfiltering.this).putString("STARTCANLER", "");
                AppPreferences.getInstance(Transactionfiltering.this).putString("LASTCANLER", "");
                startTimeView.setText("请选择");
                endTimeView.setText("请选择");
                break;
            case R.id.activity_starttime://开始时间
                // Opens CheckinActivity with flag "0" for the start date; the end-date branch
                // below sends "1". No result is requested, so the picked value reaches this screen
                // only through the preferences read in onResume.
                Intent mIntentRegister = new Intent(Transactionfiltering.this, CheckinActivity.class);
                mIntentRegister.putExtra("flag", "0");
                startActivity(mIntentRegister);
                break;
            case R.id.activity_endtime://结束时间
                Intent mIntentRe = new Intent(Transactionfiltering.this, CheckinActivity.class);
                mIntentRe.putExtra("flag", "1");
                startActivity(mIntentRe);
                break;
            case R.id.activity_submit://提交
                // Four cases: both dates set goes on to an order check, only the start set asks
                // for the end, only the end set asks for the start, and neither set submits using
                // the period tab alone.
                if(!TextUtils.isEmpty(startDay)){
                    if(!TextUtils.isEmpty(endDay)){
                        // Removing the hyphens turns each date string into one integer, so "12-34"
                        // becomes 1234 and the pair can be compared numerically. Any other
                        // non-digit character left in the string makes Integer.valueOf throw
                        // NumberFormatException.
                        String startDay1 = startDay.replace("-","");
                        String endDay1 = endDay.replace("-","");
                        int startDayInt = Integer.valueOf(startDay1);
                        int endDayInt = Integer.valueOf(endDay1);
                        // A start and end on the same day is accepted, and only a reversed range is
                        // rejected with the toast.
                        if(endDayInt>=startDayInt){
                            // The extras carry the raw hyphenated strings, not the parsed
                            // integers, with periodType under "allDay" even though custom dates
                            // are set. "type" is added only when the screen was opened with a
                            // non-empty one.
                            Intent mIntent = new Intent(Transactionfiltering.this, MyRecordActivity.class);
                            mIntent.putExtra("startDay", startDay);
                            mIntent.putExtra("lastDay", endDay);
                            mIntent.putExtra("allDay", periodType);
                            if (!TextUtils.isEmpty(recordType)) {
                                mIntent.putExtra("type", recordType);
                            }
                            startActivityWithTransition(mIntent);
                            // The picked dates are cleared only after the next screen has been
                            // started, so a later visit to this filter starts with no dates;
                            // finish then takes this screen off the back stack.
                            AppPreferences.getInstance(Transactionfiltering.this).putString("STARTCANLER", "");
                            AppPreferences.getInstance(Transactionfiltering.this).putString("LASTCANLER", "");
                            Log.d("mimetix", startDay + "开始时间" + endDay + "结束时间"+periodType+"全部1");
                            finish();
                        }else{
                           VdsAgent.showToast(Toast.makeText(Transactionfiltering.this,"开始时间不能大于结束时间",Toast.LENGTH_SHORT));
                        }
                    }else{
                        VdsAgent.showToast(Toast.makeText(Transactionfiltering.this,"请选择结束时间",Toast.LENGTH_SHORT));
                    }
                }else{
                    // The end date was picked without a start date, so the user is asked for the
                    // start and nothing is submitted.
                    if(!TextUtils.isEmpty(endDay)){
                        VdsAgent.showToast(Toast.makeText(Transactionfiltering.this,"请选择开始时间",Toast.LENGTH_SHORT));
                    }else{
                        // With no dates, startDay and endDay are sent as empty strings, so the
                        // result depends only on periodType, which is "0" until a tab is tapped.
                        Intent mIntent = new Intent(Transactionfiltering.this, MyRecordActivity.class);
                        mIntent.putExtra("startDay", startDay);
                        mIntent.putExtra("lastDay", endDay);
                        mIntent.putExtra("allDay", periodType);
                        if (!TextUtils.isEmpty(recordType)) {
                            mIntent.putExtra("type", recordType);
                        }
                        startActivityWithTransition(mIntent);
                        AppPreferences.getInstance(Transactionfiltering.this).putString("STARTCANLER", "");
                        AppPreferences.getInstance(Transactionfiltering.this).putString("LASTCANLER", "");
                        Log.d("mimetix", startDay + "开始时间" + endDay + "结束时间"+periodType+"全部2");
                        finish();
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_filter);
        initErrorDialog();
    }

    /**
     * Index 1 to 4 selects whole, week, month or three months: the chosen tab gets the red
     * background and white text, and the others get the white background and red text. Index 5
     * unselects all four tabs, and any other value leaves them unchanged.
     */
    private void highlightTab(int currentTab) {
        if (currentTab == 1) {
            tabWhole.setBackground(getResources().getDrawable(R.mipmap.transaction_red));
            tabWeeks.setBackground(getResources().getDrawable(R.mipmap.transction_white));
            tabMonth.setBackground(getResources().getDrawable(R.mipmap.transction_white));
            tabThreeMonth.setBackground(getResources().getDrawable(R.mipmap.transction_white));

            tabWhole.setTextColor(Transactionfiltering.this.getResources().getColor(R.color.white));
            tabWeeks.setTextColor(Transactionfiltering.this.getResources().getColor(R.color.app_red));
            tabMonth.setTextColor(Transactionfiltering.this.getResources().getColor(R.color.app_red));
            tabThreeMonth.setTextColor(Transactionfiltering.this.getResources().getColor(R.color.app_red));
        } else if (currentTab == 2) {
            tabWhole.setBackground(getResources().getDrawable(R.mipmap.transction_white));
            tabWeeks.setBackground(getResources().getDrawable(R.mipmap.transaction_red));
            tabMonth.setBackground(getResources().getDrawable(R.mipmap.transction_white));
            tabThreeMonth.setBackground(getResources().getDrawable(R.mipmap.transction_white));

            tabWhole.setTextColor(Transactionfiltering.this.getResources().getColor(R.color.app_red));
            tabWeeks.setTextColor(Transactionfiltering.this.getResources().getColor(R.color.white));
            tabMonth.setTextColor(Transactionfiltering.this.getResources().getColor(R.color.app_red));
            tabThreeMonth.setTextColor(Transactionfiltering.this.getResources().getColor(R.color.app_red));
        } else if (currentTab == 3) {
            tabWhole.setBackground(getResources().getDrawable(R.mipmap.transction_white));
            tabWeeks.setBackground(getResources().getDrawable(R.mipmap.transction_white));
            tabMonth.setBackground(getResources().getDrawable(R.mipmap.transaction_red));
            tabThreeMonth.setBackground(getResources().getDrawable(R.mipmap.transction_white));

            tabWhole.setTextColor(Transactionfiltering.this.getResources().getColor(R.color.app_red));
            tabWeeks.setTextColor(Transactionfiltering.this.getResources().getColor(R.color.app_red));
            tabMonth.setTextColor(Transactionfiltering.this.getResources().getColor(R.color.white));
            tabThreeMonth.setTextColor(Transactionfiltering.this.getResources().getColor(R.color.app_red));
        } else if (currentTab == 4) {
            tabWhole.setBackground(getResources().getDrawable(R.mipmap.transction_white));
            tabWeeks.setBackground(getResources().getDrawable(R.mipmap.transction_white));
            tabMonth.setBackground(getResources().getDrawable(R.mipmap.transction_white));
            tabThreeMonth.setBackground(getResources().getDrawable(R.mipmap.transaction_red));

            tabWhole.setTextColor(Transactionfiltering.this.getResources().getColor(R.color.app_red));
            tabWeeks.setTextColor(Transactionfiltering.this.getResources().getColor(R.color.app_red));
            tabMonth.setTextColor(Transactionfiltering.this.getResources().getColor(R.color.app_red));
            tabThreeMonth.setTextColor(Transactionfiltering.this.getResources().getColor(R.color.white));
        } else if (currentTab == 5) {
            tabWhole.setBackground(getResources().getDrawable(R.mipmap.transction_white));
            tabWeeks.setBackground(getResources().getDrawable(R.mipmap.transction_white));
            tabMonth.setBackground(getResources().getDrawable(R.mipmap.transction_white));
            tabThreeMonth.setBackground(getResources().getDrawable(R.mipmap.transction_white));

            tabWhole.setTextColor(Transactionfiltering.this.getResources().getColor(R.color.app_red));
            tabWeeks.setTextColor(Transactionfiltering.this.getResources().getColor(R.color.app_red));
            tabMonth.setTextColor(Transactionfiltering.this.getResources().getColor(R.color.app_red));
            tabThreeMonth.setTextColor(Transactionfiltering.this.getResources().getColor(R.color.app_red));
        }
    }

    /**
     * Binds the tabs, date fields and submit button to this class's click handler, reads the
     * record type from the launching intent, and sets up the title bar. onCreate calls it right
     * after setContentView, since findView needs the inflated layout.
     */
    private void initErrorDialog() {
        tabWhole = findView(R.id.activity_whole);//全部
        tabWeeks = findView(R.id.activity_weeks);//最近一周
        tabMonth = findView(R.id.activity_month);//一个月
        tabThreeMonth = findView(R.id.activity_three_month);//最近三个月
        startTimeView = findView(R.id.activity_starttime);
        endTimeView = findView(R.id.activity_endtime);
        submitButton = findView(R.id.activity_submit);
        tabWhole.setOnClickListener(this);
        tabWeeks.setOnClickListener(this);
        tabMonth.setOnClickListener(this);
        tabThreeMonth.setOnClickListener(this);

        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // recordType is read once here and passed on as "type" on every route to MyRecordActivity,
        // but only when it is non-empty.
        recordType = getIntent().getStringExtra("type");

        TitleBar mTitleBar = new TitleBar(this);
        // The back icon clears the picked dates the same way submit does, then opens
        // MyRecordActivity with only the type and no period or dates, and closes this screen.
        mTitleBar.setTitleName("交易记录查询").setLeftIconClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                AppPreferences.getInstance(Transactionfiltering.this).putString("STARTCANLER", "");
                AppPreferences.getInstance(Transactionfiltering.this).putString("LASTCANLER", "");
                Intent myRecordIntent = new Intent(Transactionfiltering.this, MyRecordActivity.class);
                if (!TextUtils.isEmpty(recordType)) {
                    myRecordIntent.putExtra("type", recordType);
                }
                startActivityWithTransition(myRecordIntent);
                finish();
            }
        });
    }

    /**
     * Runs on first show and on every return from CheckinActivity. It reports the page name to
     * GrowingIO, then copies the preference dates into startDay and endDay so that submit sees
     * what was picked.
     */
    @Override
    protected void onResume() {
        super.onResume();
        GrowingIO.getInstance().setPageName(this, "Transactionfiltering");
        startDay = AppPreferences.getInstance(Transactionfiltering.this).getString("STARTCANLER");
        endDay = AppPreferences.getInstance(Transactionfiltering.this).getString("LASTCANLER");
        if(!TextUtils.isEmpty(startDay)){
            // highlightTab(5) unselects every tab to show that a custom date is in use; periodType
            // keeps its last tab value and is still sent on submit.
            highlightTab(5);
            startTimeView.setText(startDay);
        }
        if(!TextUtils.isEmpty(endDay)){
            highlightTab(5);
            endTimeView.setText(endDay);
        }

    }
}

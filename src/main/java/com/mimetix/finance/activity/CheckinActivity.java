/*
 * Lets the user pick one date, saves it as text under a preference key chosen by the launching
 * intent, then closes without returning a result. onCreate reads the flag once into isStart, and
 * both the title and the saved key depend on it, so one launch can set only one of the two dates.
 */
package com.mimetix.finance.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mimetix.finance.BaseActivity;
import com.mimetix.finance.R;
import com.mimetix.finance.utils.AppPreferences;
import com.mimetix.finance.widget.TitleBar;

import java.util.Locale;

/**
 * Date picker for Transactionfiltering. "flag" "0" picks the start date (STARTCANLER), "1" the end
 * date (LASTCANLER); the date is stored as yyyy-MM-dd, which Transactionfiltering reads on resume.
 */
public class CheckinActivity extends BaseActivity implements View.OnClickListener {
    private DatePicker datePicker;
    private boolean isStart;

    @Override
    public String getPageName() {
        return "选择日期";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GrowingIO.getInstance().setPageName(this, "CheckinActivity");
        setContentView(R.layout.activity_checkin);
        // Any flag other than "0", including a missing one, makes this the end-date screen.
        isStart = "0".equals(getIntent().getStringExtra("flag"));
        new TitleBar(this).setTitleName(isStart ? "选择开始时间" : "选择结束时间").setLeftIconClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finishWithAnimation();
            }
        });
        datePicker = findView(R.id.dp_checkin);
        findView(R.id.btn_checkin_ok).setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // DatePicker months run from 0 to 11, hence the +1: month index 0 is written as 01 and
        // index 11 as 12. Locale.US keeps the digits ASCII whatever the device locale is.
        String date = String.format(Locale.US, "%04d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth());
        // The date is written straight to preferences; no result intent is set, so the caller must
        // re-read the key itself.
        AppPreferences.getInstance(this).putString(isStart ? "STARTCANLER" : "LASTCANLER", date);
        finishWithAnimation();
    }
}

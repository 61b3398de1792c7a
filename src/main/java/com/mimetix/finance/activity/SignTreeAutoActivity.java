/*
 * Shows the user's automatic transfer authorization details. On creation it sets the layout, binds
 * a title bar and five text views, then posts one request while a loading dialog is shown. The
 * response's data object fills the description, amount, start time and end time views. The end
 * time is also parsed as a year-month-day date and written to the calendar view. The loading
 * dialog is dismissed on both the error and the success callback.
 */
package com.mimetix.finance.activity;

import com.android.volley.Request;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mimetix.finance.BaseActivity;
import com.mimetix.finance.R;
import com.mimetix.finance.network.RequestData;
import com.mimetix.finance.network.ResultHandler;
import com.mimetix.finance.utils.LoadingDialogUtils;
import com.mimetix.finance.widget.TitleBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class SignTreeAutoActivity extends BaseActivity {
    private TextView descriptionText;
    private TextView amountText;
    private TextView startTimeText;
    private TextView endTimeText;
    /**
     * Receives the end time after it has been re-parsed and re-formatted as a year-month-day date,
     * not the raw server text.
     */
    private TextView calendarText;

    /**
     * Sets up the title bar, whose back icon finishes the activity with animation, and looks up
     * the five text views; onCreate calls it before the request so the response callback has views
     * to write into.
     */
    private void initErrorDialog() {
        new TitleBar(this).setTitleName("转让授权").setLeftIconClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finishWithAnimation();
            }
        });
        descriptionText = findView(R.id.activity_tv_flagcontext);
        amountText = findView(R.id.activity_tv_most);
        startTimeText = findView(R.id.activity_tv_starttime);
        endTimeText = findView(R.id.activity_tv_endtime);
        calendarText = findView(R.id.activity_tv_clander);
    }

    @Override
    public String getPageName() {
        return null;
    }

    private void registerScreenshotObservers() {
        LoadingDialogUtils.showWithText(this, "正在跳转请稍后");
        // No parameters are sent; the response handler below is the only place the returned values
        // are used.
        RequestData requestData = new RequestData("https://app.lending.example/account/autoTransfer", Request.Method.POST, null, this);

        startLoader(requestData, new ResultHandler(this) {
            @Override
            public void getErrorCode(int errorCode) {

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the loading dialog is dismissed here, so on a failed request the views keep
                // whatever the layout gave them.
                LoadingDialogUtils.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
                LoadingDialogUtils.dismiss();
                JSONObject data = response.optJSONObject("data");
                // optString yields an empty string for a missing key, so an absent field shows as
                // blank text instead of throwing.
                String descriptionst = data.optString("description");
                String autoamountst = data.optString("amount");
                String startdatatimest = data.optString("start_time");
                String endcolseactivitytimest = data.optString("end_time");
                descriptionText.setText(descriptionst);
                amountText.setText(autoamountst);
                startTimeText.setText(startdatatimest);
                endTimeText.setText(endcolseactivitytimest);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat formatter = null;
                Date date = null;
                try {
                    // DateFormat.parse reads from the start of the string and ignores trailing
                    // text, so a year-month-day value followed by a clock time keeps only its date
                    // part.
                    date = sdf.parse(endcolseactivitytimest);
                    formatter = new SimpleDateFormat("yyyy-MM-dd");
                    formatter.format(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // formatter is assigned only after parse succeeds, so on a ParseException it stays
                // null and the calendar view is left unchanged.
                if (formatter != null) {
                    calendarText.setText(formatter.format(date));
                }
            }

            @Override
            public void onServerBusy() {

            }
        });

    }

    /**
     * The order matters: the layout must be set before findView runs, and the views must be bound
     * before the request's callback touches them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signauto);
        initErrorDialog();
        registerScreenshotObservers();
    }
}

/*
 * Shows a notification hub with three rows (repayments, red envelopes, activities), each opening
 * its own list screen. onCreate binds the rows and the title bar. Every onResume requests the
 * unread counts again, and the response sets each badge's text and visibility. The activity badge
 * does not come from the response but from the "sharered" preference. Tapping the activity row
 * stores "2" there, so the badge is hidden the next time counts are applied. Analytics events for
 * the three rows are sent on creation, resume and pause.
 */
package com.mimetix.finance.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mimetix.finance.BaseActivity;
import com.mimetix.finance.R;
import com.mimetix.finance.bean.MessageRedMoney;
import com.mimetix.finance.network.RequestData;
import com.mimetix.finance.network.ResultHandler;
import com.mimetix.finance.utils.AppPreferences;
import com.mimetix.finance.utils.GsonUtils;
import com.mimetix.finance.widget.CustomTextView;
import com.mimetix.finance.widget.TitleBar;

import org.json.JSONObject;

public class NewMessgListActivity extends BaseActivity implements View.OnClickListener {
    CustomTextView paymentLabel;
    CustomTextView paymentNumView;
    CustomTextView redEnvelopeLabel;
    CustomTextView redMessgeNumView;
    CustomTextView popularActivityLabel;
    CustomTextView activityNumView;
    RelativeLayout paymentLayout;
    RelativeLayout redMessgeLayout;
    RelativeLayout activityLayout;
    /**
     * Last parsed count response; replaced each time the counts are fetched.
     */
    MessageRedMoney messageRedMoney;
    /**
     * Raw count strings from the response's data object; an empty value or the literal "0" hides
     * the matching badge.
     */
    String backNum, redNum;

    /**
     * Called from onCreate after setContentView. Finds the three rows with their label and badge
     * views, routes row clicks to onClick, and builds the title bar, whose back icon closes the
     * screen with an animation.
     */
    private void initErrorDialog() {
        paymentLayout = findView(R.id.relay_my_payment);
        redMessgeLayout = findView(R.id.relay_myredMessge);
        activityLayout = findView(R.id.relay_new_activity);

        paymentLabel = findView(R.id.tv_my_payment);
        paymentNumView = findView(R.id.tv_payment_num);
        redEnvelopeLabel = findView(R.id.tv_my_red_envelope);
        redMessgeNumView = findView(R.id.tv_redMessge_num);
        popularActivityLabel = findView(R.id.tv_popular_activity);
        activityNumView = findView(R.id.tv_activity_num);

        paymentLayout.setOnClickListener(this);
        redMessgeLayout.setOnClickListener(this);
        activityLayout.setOnClickListener(this);
        final TitleBar titleBar = new TitleBar(this);
        titleBar.setTitleName("通知中心")
                .setLeftIconClickListener(new View.OnClickListener() {

                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        finishWithAnimation();
                    }
                });
        // The row events are also sent once at creation, before any tap.
        trackViews();
    }

    /**
     * Posts a count request with no parameters and applies the result to the badges. The error,
     * busy and error-code callbacks are empty, so on any failure the badges keep whatever state
     * they already had.
     */
    private void registerScreenshotObservers() {
        startLoader(new RequestData("https://app.lending.example//getPushNumber", Request.Method.POST, null, this),
                new ResultHandler(this) {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A null parse result leaves every badge untouched.
                        messageRedMoney = GsonUtils.fromJson(
                                response.toString(), MessageRedMoney.class);
                        if (messageRedMoney != null) {
                            backNum = messageRedMoney.data.backNum;
                            redNum = messageRedMoney.data.redNum;
                            // A count shows only when it is non-empty and not "0". For example "3"
                            // shows 3, while "0" or "" hides the badge. INVISIBLE keeps the
                            // badge's space so the row layout does not shift.
                            if (!TextUtils.isEmpty(backNum) && !backNum.equals("0")) {
                                paymentNumView.setVisibility(View.VISIBLE);
                                paymentNumView.setText(backNum);
                            } else {
                                paymentNumView.setVisibility(View.INVISIBLE);
                            }
                            if (!TextUtils.isEmpty(redNum) && !redNum.equals("0")) {
                                redMessgeNumView.setVisibility(View.VISIBLE);
                                redMessgeNumView.setText(redNum);
                            } else {
                                redMessgeNumView.setVisibility(View.INVISIBLE);
                            }
                            // The activity badge follows the stored "sharered" flag: "1" shows it
                            // and any other non-empty value hides it. An empty value leaves its
                            // visibility as the layout set it. This only runs once a count
                            // response has parsed.
                            if (!TextUtils.isEmpty(AppPreferences.getInstance(NewMessgListActivity.this).getString("sharered"))) {
                                if (AppPreferences.getInstance(NewMessgListActivity.this).getString("sharered").equals("1")) {
                                    activityNumView.setVisibility(View.VISIBLE);
                                } else {
                                    activityNumView.setVisibility(View.INVISIBLE);
                                }
                            }
                        }
                    }

                    @Override
                    public void getErrorCode(int errorCode) {

                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }

                    @Override
                    public void onServerBusy() {

                    }
                });
    }

    @Override
    public String getPageName() {
        return "通知中心";
    }

    /**
     * Each row opens its list screen. The activity row first stores "2" under "sharered", which
     * hides its badge when onResume applies the counts again.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.relay_my_payment:
                openActivity(NewsActivity.class);
                break;
            case R.id.relay_myredMessge:
                openActivity(RedMessgeActivity.class);
                break;
            case R.id.relay_new_activity:
                AppPreferences.getInstance(this).putString("sharered", "2");
                openActivity(PopularMessageActivity.class);
                break;
        }
    }


    /**
     * The layout must be set before initErrorDialog looks up views. Counts are not fetched here,
     * because onResume runs right after onCreate and fetches them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GrowingIO.getInstance().setPageName(this, "NewMessgListActivity");
        setContentView(R.layout.activity_new_messg_list);
        initErrorDialog();

    }

    /**
     * Reports the pause to the analytics agent and sends the row events again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        trackViews();
    }

    /**
     * Re-fetches counts on every return to the screen, so coming back from a list screen reads
     * them again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        registerScreenshotObservers();
        trackViews();
    }

    /**
     * Sends one event per row each time it runs, whether or not that row was tapped.
     */
    private void trackViews() {
        MobclickAgent.onEvent(this, "relay_my_payment");
        MobclickAgent.onEvent(this, "relay_myredMessge");
        MobclickAgent.onEvent(this, "relay_new_activity");
    }
}

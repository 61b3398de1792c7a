/*
 * Account settings screen that reads account details from the launching intent, shows them with a
 * masked phone number, and routes each row tap to another screen or a server request. onCreate
 * must call getIntentInit before initViews, because the view setup reads the fields it fills. The
 * gesture-lock switch flips as soon as it is tapped, and every onResume rebuilds it from stored
 * preferences through hanGestruShow. Logout, the help page and the password-recovery page each
 * send a request through the shared request helpers and act on the response; logout ends on
 * MainActivity on every callback that navigates.
 */
package com.mimetix.finance.activity;

import com.android.volley.Request;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mimetix.finance.BaseActivity;
import com.mimetix.finance.R;
import com.mimetix.finance.bean.PorblemBean;
import com.mimetix.finance.bean.UserBean;
import com.mimetix.finance.network.ApiRequest;
import com.mimetix.finance.network.RequestData;
import com.mimetix.finance.network.ResultHandler;
import com.mimetix.finance.utils.AppPreferences;
import com.mimetix.finance.utils.GsonUtils;
import com.mimetix.finance.utils.LoadingDialogUtils;
import com.mimetix.finance.utils.PasswordChangeHelper;
import com.mimetix.finance.utils.SessionUtils;
import com.mimetix.finance.widget.CustomTextView;
import com.mimetix.finance.widget.RecharfgeDilog;
import com.mimetix.finance.widget.TitleBar;

import org.json.JSONObject;

/**
 * The activity is its own click listener for every row, and onClick dispatches on the view ids
 * wired in setListeners.
 */
public class HeandAccountActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Only the exact string "true" shows the password-recovery row; any other value, or null,
     * hides it.
     */
    public String openFlag;
    /**
     * Null, empty or the literal string "false" all count as no bound phone, both for the label
     * and for which phone screen opens.
     */
    public String phone;
    public String name;
    /**
     * Read from preferences rather than the intent, and masked for display, so it must hold at
     * least 11 characters whenever phone counts as bound.
     */
    public String localPhone;
    public CustomTextView accountName, phoneText;
    public String evaluation;
    public String riskEvaluationUrl;
    /////////返回的实体
    UserBean datainfo;
    /**
     * Holds the field read from the password-recovery response; it is reset to null before each
     * request.
     */
    String code;
    RecharfgeDilog dialog;
    /**
     * Mirrors the switch image; onClick toggles it at once and hanGestruShow resets it from
     * preferences on resume.
     */
    private boolean gestureLockOn = false;
    private RelativeLayout modifyGestureRow, loginPasswordRow, helpRow, aboutRow, logpwdhuifu, riskEvaluationRow;
    private ImageView gestureSwitch;
    private Button logoutButton;
    private TextView riskEvaluationText;

    /**
     * Treats the lock as on only when the stored flag is set and a gesture password exists, so a
     * flag left true without a saved password turns the switch off.
     */
    private void hanGestruShow() {
        Boolean is_open_gestrue = AppPreferences.getInstance(HeandAccountActivity.this).getBoolean("is_open_gestrue", false);
        String GesturePassword = AppPreferences.getInstance(HeandAccountActivity.this).getString("GESTUREPASSWORD", "");
        if (is_open_gestrue && !TextUtils.isEmpty(GesturePassword)) {
            gestureSwitch.setImageResource(R.mipmap.icon_on_image);
            gestureLockOn = true;
            // Writes the computed state back, so is_open_gestrue in preferences matches what the
            // switch shows.
            AppPreferences.getInstance(HeandAccountActivity.this).putBoolean("is_open_gestrue", gestureLockOn);
            modifyGestureRow.setVisibility(View.VISIBLE);
        } else {
            gestureSwitch.setImageResource(R.mipmap.icon_off_image);
            gestureLockOn = false;
            AppPreferences.getInstance(HeandAccountActivity.this).putBoolean("is_open_gestrue", gestureLockOn);
            modifyGestureRow.setVisibility(View.GONE);
        }
    }

    private void getIntentInit() {
        // getExtras() is read without a null check, so the launcher must always pass extras; an
        // int extra "false" equal to 1 marks that the caller could not load the account data.
        if (getIntent().getExtras().getInt("false") == 1) {
            showToastMessage("网络问题");
            // phone stays null on this path, so setListeners takes the bind-phone branch and never
            // masks the empty localPhone.
            localPhone = "";
            openFlag = "false";
        } else {
            openFlag = getIntent().getExtras().getString("open");
            phone = getIntent().getExtras().getString("phone");
            name = getIntent().getExtras().getString("name");
            localPhone = AppPreferences.getInstance(HeandAccountActivity.this).getString("phonenuber");
            evaluation = getIntent().getStringExtra("evaluation");
            riskEvaluationUrl = getIntent().getStringExtra("risk_evaluation_url");
        }
    }

    ///页面初始化
    private void initViews() {
        findview();
        setListeners();
    }

    private void setListeners() {
        aboutRow.setOnClickListener(this);
        modifyGestureRow.setOnClickListener(this);
        phoneText.setOnClickListener(this);
        loginPasswordRow.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        gestureSwitch.setOnClickListener(this);
        helpRow.setOnClickListener(this);
        logpwdhuifu.setOnClickListener(this);
        riskEvaluationRow.setOnClickListener(this);
        if (TextUtils.isEmpty(phone) || phone.equals("false")) {
            phoneText.setText("绑定手机号");
        } else {
            // Keeps the first three and the last four of eleven digits, e.g. 13812345678 becomes
            // 138****5678; a localPhone shorter than 11 characters throws
            // StringIndexOutOfBoundsException.
            String maskedPhone = localPhone.substring(0, 3) + "****" + localPhone.substring(7,
                    11);
            phoneText.setText(maskedPhone);
        }
    }

    //设置手机号
    private void openPhoneSettings() {
        // Uses the same bound-phone test as the label in setListeners, so the label text and the
        // target screen agree.
        if (TextUtils.isEmpty(phone) || phone.equals("false")) {
            Intent intent1 = new Intent(this, PhoneBindActivity.class);
            this.startActivityWithTransition(intent1);
        } else {
            Intent intent2 = new Intent(this, PhoneUpdateActivity.class);
            // The update screen receives the unmasked stored number and the account name.
            intent2.putExtra("PHONE", localPhone);
            intent2.putExtra("NAME", name);
            this.startActivityWithTransition(intent2);
        }
    }

    private void findview() {
        riskEvaluationText = findView(R.id.cep_tx);
        riskEvaluationRow = findView(R.id.cep_lay);
        logoutButton = findView(R.id.btn_more_exit);
        modifyGestureRow = findView(R.id.my_hand);
        accountName = findView(R.id.heand_account);
        accountName.setText(name);
        phoneText = findView(R.id.head_phone);
        loginPasswordRow = findView(R.id.logpwd);
        gestureSwitch = findView(R.id.my_on);
        helpRow = findView(R.id.headheple);
        aboutRow = findView(R.id.headabout);
        logpwdhuifu = findView(R.id.logpwdhuifu);
        // Comparing against the literal first means a null openFlag hides the row instead of
        // throwing.
        if ("true".equals(openFlag)) {
            logpwdhuifu.setVisibility(View.VISIBLE);
        } else {
            logpwdhuifu.setVisibility(View.GONE);
        }
        riskEvaluationText.setText(evaluation);
    }

    @Override
    public String getPageName() {
        return "我的账户";
    }

    @Instrumented
    @Override
    public void onClick(View v) {
        // Reports the click to the analytics agent before dispatching.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {

            case R.id.cep_lay:
                Intent intent = new Intent(HeandAccountActivity.this, APPWebviewActivity.class);
                intent.putExtra("url", riskEvaluationUrl);
                startActivityWithTransition(intent);
                break;
            case R.id.head_phone:
                openPhoneSettings();
                break;
            case R.id.logpwdhuifu:
                initErrorDialog();
                break;
            case R.id.logpwd:
                Intent intent1 = new Intent(HeandAccountActivity.this, PasswordUpdateActivity.class);
                this.startActivityWithTransition(intent1);
                break;
            case R.id.btn_more_exit:
                // When offline, only the error dialog appears and no confirmation dialog is built.
                if (!isNetworkAvailable()) {
                    showErrorDialog();
                } else {
                    dialog = new RecharfgeDilog(HeandAccountActivity.this, "确定", "取消", "您确定要退出吗？", "1", new RecharfgeDilog.InOnclick() {

                        @Override
                        public void btnOk() {
                            // The loading dialog shown here is closed by logout's onNetFinish.
                            LoadingDialogUtils.show(HeandAccountActivity.this, "正在退出");
                            logout();
                            // Also exits the customer chat session for the application context.
                            com.sobot.chat.SobotApi.exitSobotChat(getApplicationContext());
                        }

                        @Override
                        public void cancel() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
                break;
            case R.id.headheple:
                // Fetches the help page address and opens it in the web view; see
                // registerScreenshotObservers.
                registerScreenshotObservers();
                break;
            case R.id.headabout:
                Intent intent2 = new Intent(HeandAccountActivity.this, AboutActivity.class);
                this.startActivityWithTransition(intent2);
                break;
            case R.id.my_hand:
                Intent intent_update_gesture = new Intent(HeandAccountActivity.this, GestureActivity.class);
                intent_update_gesture.putExtra("GestureIntent", "ModifyGesture");
                startActivity(intent_update_gesture);
                overridePendingTransition(R.anim.bottom_in, R.anim.top_out);
                break;
            case R.id.my_on:
                // The switch only starts GestureActivity in set-up or close mode; that screen
                // decides whether the lock really changes, and onResume reads the result back from
                // preferences.
                if (gestureLockOn == false) {
                    gestureLockOn = true;
                    gestureSwitch.setImageResource(R.mipmap.icon_on_image);
                    Intent intent_openGF = new Intent(HeandAccountActivity.this, GestureActivity.class);
                    intent_openGF.putExtra("GestureIntent", "HeandAccountIntent");
                    startActivity(intent_openGF);
                    overridePendingTransition(R.anim.bottom_in, R.anim.top_out);
                    // The modify row appears before set-up completes, and hanGestruShow hides it
                    // again on resume if no gesture password was saved; the close branch leaves
                    // the row as it was until that resume.
                    modifyGestureRow.setVisibility(View.VISIBLE);

                } else {

                    gestureLockOn = false;
                    gestureSwitch.setImageResource(R.mipmap.icon_off_image);
                    Intent intent_closeGF = new Intent(HeandAccountActivity.this, GestureActivity.class);
                    intent_closeGF.putExtra("GestureIntent", "closeGestrue");
                    startActivity(intent_closeGF);
                    overridePendingTransition(R.anim.bottom_in, R.anim.top_out);

                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GrowingIO.getInstance().setPageName(this, "HeandAccountActivity");
        setContentView(R.layout.activity_heandaccount);
        // The back icon finishes with the same exit animation used elsewhere in this activity.
        new TitleBar(this).setTitleName("设置").setLeftIconClickListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finishWithAnimation();
            }
        });
        // Must run before initViews, because findview and setListeners read name, openFlag,
        // evaluation, phone and localPhone.
        getIntentInit();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return, including after GestureActivity closes, so the switch and the
        // modify row reflect what that screen saved.
        hanGestruShow();
    }

    /**
     * Requests the password-recovery page address, shows a loading dialog while waiting, and opens
     * the returned href in the web view.
     */
    public void initErrorDialog() {
        RequestData requestData = new RequestData("https://app.lending.example//user/changePassword", Request.Method.POST, null, this);
        LoadingDialogUtils.showWithText(this, "正在跳转请稍后");
        // Cleared before sending, so the check after send() does not see a code left over from an
        // earlier request.
        code = null;
        new ApiRequest(requestData, new ResultHandler(this) {
            @Override
            public void onResponse(JSONObject response) {
                LoadingDialogUtils.dismiss();
                code = response.optString("");
                datainfo = GsonUtils.fromJson(response.toString(), UserBean.class);
                Intent intent = new Intent(HeandAccountActivity.this, APPWebviewActivity.class);
                // The response must contain data; its href becomes the web view URL.
                intent.putExtra("url", datainfo.data.href);
                startActivity(intent);

            }

            @Override
            public void getErrorCode(int errCode) {

            }

            @Override
            public void onServerBusy() {

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                LoadingDialogUtils.dismiss();
            }
        }, this).send();
        // A code of "200" dismisses the loading dialog at once; any other value, including null,
        // leaves PasswordChangeHelper to dismiss it after a delay.
        if ("200".equals(code)) {
            LoadingDialogUtils.dismiss();
        } else {
            PasswordChangeHelper.getInstance(this).dismissLoadingDelayed();
        }

    }

    /**
     * Handles the help row: when offline it shows the error dialog, otherwise it requests the
     * problems page address and opens it. The error callbacks do nothing, so a failed request
     * leaves the user on this screen.
     */
    public void registerScreenshotObservers() {
        if (!isNetworkAvailable()) {
            showErrorDialog();
        } else {
            startLoader(new RequestData("https://app.lending.example//Problems", Request.Method.POST, null, this), new ResultHandler(this) {

                @Override
                public void onServerBusy() {

                }

                @Override
                public void onResponse(JSONObject response) {
                    PorblemBean fromJson = GsonUtils.fromJson(response.toString(), PorblemBean.class);
                    String href = fromJson.data.href;
                    // An empty or null href opens nothing.
                    if (!TextUtils.isEmpty(href)) {
                        Intent intent = new Intent(HeandAccountActivity.this, APPWebviewActivity.class);
                        intent.putExtra("url", href);
                        startActivityWithTransition(intent);
                    }

                }

                @Override
                public void onErrorResponse(VolleyError error) {
                }

                @Override
                public void getErrorCode(int errCode) {

                }
            });
        }
    }

    /**
     * The session is cleared and MainActivity is opened with selection 0 on every outcome:
     * success, network error, 404/4032 or error code. Only success also sends the "com.mimetix.user.exit"
     * broadcast.
     */
    public void logout() {
        // A GET with no body; the navigating callbacks clear the session, and onNetFinish only
        // closes the loading dialog from the confirmation step.
        startLoader(new RequestData("https://app.lending.example//user/logout", Request.Method.GET, null, this), new ResultHandler(this) {

            @Override
            public void onServerBusy() {
                // Passes a null error to onErrorResponse, so a busy server logs out the same way
                // as a network failure.
                onErrorResponse(null);
            }

            @Override
            public void onResponse(JSONObject response) {
                // The session is cleared before the broadcast, so receivers of the exit action
                // already see a logged-out state.
                SessionUtils.clearSession(HeandAccountActivity.this);
                sendBroadcast(new Intent("com.mimetix.user.exit"));
                Intent intent2 = new Intent();
                intent2.setClass(HeandAccountActivity.this, MainActivity.class);
                intent2.putExtra("selection", 0);
                startActivity(intent2);
                finishWithAnimation();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                SessionUtils.clearSession(HeandAccountActivity.this);
                Intent intent2 = new Intent();
                intent2.setClass(HeandAccountActivity.this, MainActivity.class);
                intent2.putExtra("selection", 0);
                startActivity(intent2);
                finishWithAnimation();
            }

            @Override
            public void getErrorCode(int errCode) {
                // Every error code, 2113 included, reaches the clear below and the return to
                // MainActivity.
                if (errCode == 2113) {
                    SessionUtils.clearSession(HeandAccountActivity.this);
                }
                SessionUtils.clearSession(HeandAccountActivity.this);
                Intent intent2 = new Intent();
                intent2.setClass(HeandAccountActivity.this, MainActivity.class);
                intent2.putExtra("selection", 0);
                startActivity(intent2);
                finishWithAnimation();
            }


            @Override
            public void onNetFinish(Message message) {
                // Closes the loading dialog opened when the user confirmed logout.
                super.onNetFinish(message);
                LoadingDialogUtils.dismiss();
            }
        });


    }
}

/*
 * Second step of the phone rebinding flow: it reads the current number and user name from the
 * "PHONE" and "NAME" extras, then takes a new number and a verification code from the user. The
 * get-code button sends a code to the new number, and on a status-ok reply a 60-second
 * SendCodeTimer disables the button and shows the seconds left. Submit posts the code with the old
 * and new numbers. On success it saves the new number in AppPreferences and opens
 * HeandAccountActivity. Both buttons share one onClick, which validates the number first, and
 * onDestroy cancels any running timer.
 */
package com.mimetix.finance.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mimetix.finance.BaseActivity;
import com.mimetix.finance.R;
import com.mimetix.finance.network.ParamMap;
import com.mimetix.finance.network.RequestData;
import com.mimetix.finance.network.ResultHandler;
import com.mimetix.finance.utils.AppPreferences;
import com.mimetix.finance.utils.LoadingDialogUtils;
import com.mimetix.finance.utils.TokenUtils;
import com.mimetix.finance.widget.ClearEditText;
import com.mimetix.finance.widget.TitleBar;

import org.json.JSONObject;

public class PhoneChangeActivity extends BaseActivity implements View.OnClickListener{
    private TextView getCodeButton;
    private ClearEditText phoneInput;
    private EditText codeInput;
    private Button submitButton;
    /**
     * Filled from the "PHONE" extra in onCreate and sent as "old_mobile" on submit.
     */
    private String  oldPhone;
    private String userName;
    /**
     * Stays null until the first status-ok code response, which is why onDestroy checks it before
     * cancelling.
     */
    private SendCodeTimer sendCodeTimer;
    /**
     * The code argument reaches here unchecked, so an empty code is posted as is and left to the
     * server to reject.
     */
    private void submitPhoneChange(String code, final String phone) {
        LoadingDialogUtils.show(this, "修改中", false);
        ParamMap params = new ParamMap();
        params.addParam("verify",code).addParam("old_mobile",oldPhone).addParam("new_mobile",phone);
        RequestData requestData = new RequestData("https://app.lending.example//user/phoneUpdate", Request.Method.POST, params, this);
        startLoader(requestData,new ResultHandler(this){


            @Override
            public void onResponse(JSONObject response) {
                // Only a status-ok reply saves the number and moves on; any other reply delivered
                // here leaves the screen unchanged with no message.
                if (TokenUtils.isStatusOk(response)){
                    // The preferences entry is written before the next screen opens, so that
                    // screen starts with the new number already saved.
                    AppPreferences.getInstance(PhoneChangeActivity.this).putString("phonenuber",phone);
                    showToastMessage("修改手机号成功");
                    Intent intent = new Intent(PhoneChangeActivity.this,HeandAccountActivity.class);
                    intent.putExtra("phone",phone);
                    intent.putExtra("name",userName);
                    // This activity is not finished here, so the back key from the next screen
                    // returns to this form.
                    startActivityWithTransition(intent);
                }
            }

            @Override
            public void onNetFinish(Message message) {
                super.onNetFinish(message);
                // Closes the loading dialog opened at the start of submitPhoneChange, after the
                // base handler has done its own finishing work.
                LoadingDialogUtils.dismiss();
            }

            @Override
            public void onServerBusy() {
                showToastMessage("重新修改");
            }

            @Override
            public void getErrorCodeAndMessage(int errorCode, JSONObject origin, String message) {
                showToastMessage(message);
            }

            @Override
            public void getErrorCode(int errorCode) {

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                showToastMessage("重新修改");
            }
        });
    }

    /**
     * Sends the code to the number typed in the form, which onClick has already checked to be 11
     * characters long.
     */
    private void sendVerifyCode(String phone) {
        LoadingDialogUtils.show(this, "获取验证码");
        ParamMap params = new ParamMap();
        params.addParam("mobile", phone);

        RequestData requestData = new RequestData("https://app.lending.example//service/phoneUpdate/sendCode",
                Request.Method.POST, params, this);
        startLoader(requestData,new ResultHandler(this){
            @Override
            public void onResponse(JSONObject response) {

                if(TokenUtils.isStatusOk(response)) {
                    // 60000 ms with 1000 ms ticks gives a one-minute lockout that updates once per
                    // second, and a new timer is built for each successful send.
                    sendCodeTimer = new SendCodeTimer(60000, 1000, getCodeButton);
                    sendCodeTimer.start();
                }
            }


            @Override
            public void getErrorCode(int errorCode) {
                // Makes the button clickable again so the user can retry after a failed send.
                getCodeButton.setClickable(true);
            }

            @Override
            public void onNetFinish(Message message) {
                super.onNetFinish(message);
                LoadingDialogUtils.dismiss();
            }

            @Override
            public void getErrorCodeAndMessage(int errorCode, JSONObject origin, String message) {
                showToastMessage(message);
            }

            @Override
            public void onServerBusy() {
                getCodeButton.setClickable(true);
                showToastMessage("发送失败,请重试");
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                getCodeButton.setClickable(true);
                showToastMessage("发送失败,请重试");
            }
        });
    }
    /**
     * A non-static inner class, so it can call the activity's getResources() for the two button
     * backgrounds.
     */
    class SendCodeTimer extends CountDownTimer {

        private TextView textView;

        public SendCodeTimer(long millisInFuture, long countDownInterval, TextView textView) {
            super(millisInFuture, countDownInterval);
            this.textView = textView;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Clickability is reset on every tick, which keeps the button disabled for the whole
            // countdown.
            textView.setClickable(false);
            // Integer division truncates, for example 59400 ms left becomes 59 and shows "( 59 )
            // 秒后重试".
            textView.setText("( " + millisUntilFinished / 1000 + " ) 秒后重试");
            Drawable drawable= getResources().getDrawable(R.mipmap.find_passworld_gray2);
            textView.setBackground(drawable);
        }

        @Override
        public void onFinish() {
            // At the end it reverses each change made by onTick: clickable again, retry label and
            // the red background.
            textView.setClickable(true);
            textView.setText("重新获取");
            Drawable drawable= getResources().getDrawable(R.mipmap.find_passworld_red);
            textView.setBackground(drawable);
        }
    }
    /**
     * Both buttons go to this activity's onClick, so this must run after
     * registerScreenshotObservers has assigned them, or the calls fail on null fields.
     */
    private void initErrorDialog() {
        getCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

    }
    /**
     * Only looks up the four views, and onClick and the request callbacks depend on these fields.
     */
    private void registerScreenshotObservers() {
        phoneInput = findView(R.id.et_test_name);
        codeInput = findView(R.id.et_test_code);
        getCodeButton = findView(R.id.btn_test_getcode);
        submitButton = findView(R.id.btn_test_submit);
    }

    @Override
    public String getPageName() {
        return "PhoneUpdateActivity";
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Both fields are read on every click, whichever button was pressed.
        String phone = phoneInput.getText().toString();
        String code = codeInput.getText().toString();
        switch (v.getId()){
            case R.id.btn_test_getcode:

                if (TextUtils.isEmpty(phone)){
                    showToastMessage("手机号码输入不正确");
                    break;
                }else {
                    // Only the length is checked, so any 11 characters pass and a value such as
                    // "1234567890" (10 characters) is rejected with a toast.
                    if (phone.length()==11){
                        sendVerifyCode(phone);
                    }else {
                        showToastMessage("手机号输入不正确");
                    }
                }
                break;
            case R.id.btn_test_submit:
                if (TextUtils.isEmpty(phone)){
                    showToastMessage("手机号输入不正确");
                    break;
                }else {
                    if (phone.length()==11){
                        // The code field is not validated on this path; only the phone rules above
                        // it apply.
                        submitPhoneChange(code,phone);
                    }else {
                        showToastMessage("手机号输入不正确");
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GrowingIO.getInstance().setPageName(this, "PhoneChangeActivity");
        setContentView(R.layout.activity_test);
        TitleBar builder = new TitleBar(this);
        builder.setTitleName("重新绑定").setLeftIconClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finishWithAnimation();
            }
        });
        // The extras are read before the views are wired, so a click can never run before oldPhone
        // and userName are set.
        oldPhone = getIntent().getStringExtra("PHONE");
        userName = getIntent().getStringExtra("NAME");
        // The order matters: views are found first, then their click listeners are attached.
        registerScreenshotObservers();
        initErrorDialog();
    }

    @Override
    protected void onDestroy() {
        if (sendCodeTimer != null) {
            // Stops the countdown so later ticks do not touch views of a destroyed activity.
            sendCodeTimer.cancel();
        }
        super.onDestroy();
    }
}

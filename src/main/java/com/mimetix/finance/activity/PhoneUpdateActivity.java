/*
 * First step of the phone rebinding flow: it shows the current number masked and asks for a code
 * sent to that number. onCreate reads the "PHONE" and "NAME" extras and builds the masked form
 * before any view is filled. The send-code button posts the unmasked number to the sendCodeV2
 * endpoint and starts a 60-second ResendCodeTimer when a response arrives. The onclick handler
 * checks that a code was typed and passes it to checkVerifyCode. If that reply carries code 200,
 * it opens PhoneChangeActivity with the same PHONE and NAME extras and finishes itself.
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
import com.mimetix.finance.bean.BaseInfo;
import com.mimetix.finance.network.ParamMap;
import com.mimetix.finance.network.RequestData;
import com.mimetix.finance.network.ResultHandler;
import com.mimetix.finance.utils.GsonUtils;
import com.mimetix.finance.utils.LoadingDialogUtils;
import com.mimetix.finance.widget.FitTextView;
import com.mimetix.finance.widget.TitleBar;

import org.json.JSONObject;

public class PhoneUpdateActivity extends BaseActivity {
    private FitTextView sendCodeButton;
    private int sendCodeType;
    private EditText codeInput;
    /**
     * phone holds the raw number used in requests; maskedPhone holds the display form built from
     * it in onCreate.
     */
    private String phone,maskedPhone,userName;
    private TextView phoneNumberView,phoneView;
    private Button updateButton;
    private ResendCodeTimer resendCodeTimer;

    /**
     * Sets only the title bar and its back action, which closes the screen with the finish
     * animation.
     */
    private void initErrorDialog() {

        TitleBar builder = new TitleBar(this);
        builder.setTitleName("手机解绑");
        builder.setLeftIconClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finishWithAnimation();
            }
        });
    }

    /**
     * Must run after maskedPhone is computed in onCreate, because it writes that value into both
     * number views.
     */
    private void registerScreenshotObservers() {
        sendCodeButton = findView(R.id.btn_forgetpwd_reqcode);
        codeInput = findView(R.id.et_phone_reqcode);
        phoneNumberView = findView(R.id.app_phoneNuber);
        phoneView = findView(R.id.app_phone);
        updateButton = findView(R.id.btn_update_two);
        phoneNumberView.setText(maskedPhone);
        phoneView.setText(maskedPhone);
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                requestSendCode();
            }
        });

    }

    /**
     * Requests a code for the stored full number, not the masked text shown on screen.
     */
    private void requestSendCode() {
        sendCodeType = 1;
        LoadingDialogUtils.show(this, "获取验证码");
        ParamMap params = new ParamMap();
        params.addParam("mobile", phone);

        RequestData requestData = new RequestData("https://app.lending.example//service/phoneUpdate/sendCodeV2",
                Request.Method.POST, params, this);
        startLoader(requestData,new ResultHandler(this){
            @Override
            public void onResponse(JSONObject response) {
                    // The countdown starts for each response passed to onResponse, and the field
                    // keeps the newest timer so onDestroy can cancel it.
                    resendCodeTimer = new ResendCodeTimer(60000, 1000, sendCodeButton);
                    resendCodeTimer.start();
            }

            @Override
            public void getErrorCode(int errorCode) {

            }
            @Override
            public void onNetFinish(Message message) {
                super.onNetFinish(message);
                LoadingDialogUtils.dismiss();
            }
            @Override
            public void getErrorCodeAndMessage(int errorCode, JSONObject origin, String message) {
                // Closes the loading dialog here as well as in onNetFinish, so the toast below is
                // not covered by it.
                LoadingDialogUtils.dismiss();
                sendCodeButton.setClickable(true);
                showToastMessage(message);
            }

            @Override
            public void onServerBusy() {
                sendCodeButton.setClickable(true);
                showToastMessage("发送失败,请重试");
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                sendCodeButton.setClickable(true);
                showToastMessage("发送失败,请重试");
            }
        });
    }
    /**
     * Same countdown as in PhoneChangeActivity: 60000 ms left shows 60, 59400 ms shows 59 by
     * integer division.
     */
    class ResendCodeTimer extends CountDownTimer {

        private TextView textView;

        public ResendCodeTimer(long millisInFuture, long countDownInterval, TextView textView) {
            super(millisInFuture, countDownInterval);
            this.textView = textView;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            textView.setClickable(false);
            textView.setText("( " + millisUntilFinished / 1000 + " ) 秒后重试");
            Drawable drawable= getResources().getDrawable(R.mipmap.find_passworld_gray2);
            textView.setBackground(drawable);
        }

        @Override
        public void onFinish() {
            textView.setClickable(true);
            textView.setText("重新获取");
            Drawable drawable= getResources().getDrawable(R.mipmap.find_passworld_red);
            textView.setBackground(drawable);
        }
    }

    /**
     * Posts the stored number and the typed code with no loading dialog; the reply decides whether
     * the flow moves to the next step.
     */
    public void checkVerifyCode(String code) {
        ParamMap params = new ParamMap();
        params.put("mobile", phone);
        params.put("verify", code);

        RequestData requestData = new RequestData("https://app.lending.example//phoneUpdate/step1",
                Request.Method.POST, params, this);
        startLoader(requestData,new ResultHandler(this){
            @Override
            public void onResponse(JSONObject response) {
                BaseInfo baseInfo = GsonUtils.fromJson(response.toString(), BaseInfo.class);
                // Only a parsed code of exactly 200 advances; any other value does nothing on this
                // path.
                if (baseInfo.getCode()==200){
                    Intent intent = new Intent(PhoneUpdateActivity.this,PhoneChangeActivity.class);
                    intent.putExtra("PHONE",phone);
                    intent.putExtra("NAME",userName);
                    startActivityWithTransition(intent);
                    // Finishing here removes this step from the back stack, so backing out of
                    // PhoneChangeActivity skips it.
                    finish();
                }
            }

            @Override
            public void onServerBusy() {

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
                showToastMessage("验证失败,请重试");
            }
        });
    }

    @Override
    public String getPageName() {
        return "手机解绑";
    }

    @Override
    protected void onDestroy() {
        if (resendCodeTimer != null) {
            // Cancels the countdown so it stops updating the button after the screen is gone.
            resendCodeTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GrowingIO.getInstance().setPageName(this, "PhoneUpdateActivity");
        setContentView(R.layout.activity_accountset);
        phone = getIntent().getStringExtra("PHONE");
        userName = getIntent().getStringExtra("NAME");
        // Requires a "PHONE" extra of at least 11 characters, or substring throws; for example
        // "12345678901" becomes "123****8901".
        maskedPhone = phone.substring(0,3)+"****"+phone.substring(7,11);
        // The title is set first, then the views are found and filled, which is the order
        // registerScreenshotObservers needs because it uses maskedPhone.
        initErrorDialog();
        registerScreenshotObservers();
    }

    /**
     * Public and taking a View, it does nothing beyond a toast when the code field is empty and
     * otherwise hands the code to checkVerifyCode.
     */
    public void onclick(View view) {
        String code = codeInput.getText().toString();
        if (TextUtils.isEmpty(code)) {
            showToastMessage("请输入验证码");
            return;
        }
        checkVerifyCode(code);
    }
}

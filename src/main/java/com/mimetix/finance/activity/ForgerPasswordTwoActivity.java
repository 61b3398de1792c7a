/*
 * Second step of password reset, where the user sets a new password. The phone number and
 * verification code arrive as "phone" and "code" extras. onclick validates the typed password and,
 * if it passes, registerScreenshotObservers posts verify, mobile and password to the passwordReset
 * endpoint behind a loading dialog. On success it shows a toast and opens LoginActivity after 500
 * ms. Failures show either a fixed retry toast or the server's message, and onNetFinish always
 * dismisses the dialog.
 */
package com.mimetix.finance.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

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
import com.mimetix.finance.utils.LoadingDialogUtils;
import com.mimetix.finance.widget.EyeEditText;
import com.mimetix.finance.widget.TitleBar;

import org.json.JSONObject;

/**
 * 忘记密码
 */
public class ForgerPasswordTwoActivity extends BaseActivity {
    private EyeEditText passwordEditText;
    private Button submitButton;
    private String phone, verifyCode;
    private int resetType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GrowingIO.getInstance().setPageName(this, "ForgerPasswordTwoActivity");
        this.setContentView(R.layout.app_forgerpasswordtwo);
        phone = getIntent().getStringExtra("phone");
        verifyCode = getIntent().getStringExtra("code");
        initErrorDialog();
    }
    @Override
    public String getPageName() {
        return "忘记密码";
    }
    /**
     * Besides the title bar, this only finds the password field and submit button; the submit
     * button gets no listener here.
     */
    private void initErrorDialog() {
        new TitleBar(this).setLeftIconClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finishWithAnimation();
            }
        }).setTitleName("设置密码");
        passwordEditText = findView(R.id.et_forger_password);
        submitButton = findView(R.id.btn_forgerpassword);
    }
    private void registerScreenshotObservers() {
        resetType=2;
        LoadingDialogUtils.show(this, "");
        ParamMap paramMap = new ParamMap();
        // The password is read again at request time, so it is the same text that onclick has just
        // validated.
        paramMap.addParam("verify", verifyCode)
                .addParam("mobile", phone).addParam("password",
                passwordEditText.getText().toString());

        startLoader(new RequestData(
                "https://app.lender.example//user/passwordReset", Request.Method.POST, paramMap,
                this), new ResultHandler(this) {
            @Override
            public void onResponse(JSONObject response) {
                showToastMessage("密码修改成功");
                // Waits 500 ms before opening the login screen; this activity is not finished
                // here, so it stays on the back stack.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openActivity(LoginActivity.class);
                    }
                }, 500);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                showToastMessage("修改失败，请重试");
            }

            @Override
            public void getErrorCode(int key) {
            }

            // Overrides without calling super and shows only the server-supplied message.
            @Override
            public void getErrorCodeAndMessage(int key, JSONObject jsonObject, String msg) {
                showToastMessage(msg);
            }

            @Override
            public void onServerBusy() {
                showToastMessage("修改失败，请重试");
            }

            // Does not call super.onNetFinish; its only effect here is closing the loading dialog
            // opened before the request.
            @Override
            public void onNetFinish(Message msg) {
                LoadingDialogUtils.dismiss();
            }
        });
    }
    /**
     * Checks run in order: empty input is rejected first, then the pattern, and only text that
     * passes both is submitted.
     */
    public void onclick(View v) {
        String sub=passwordEditText.getText().toString();
        if (TextUtils.isEmpty(sub)) {
            showToastMessage("请输入密码");
            return;
        } else if (!sub.matches("^[A-Za-z0-9_]{6,15}$")) {
            showToastMessage("密码6-16位数字或字母");
            return;
        }else {
            registerScreenshotObservers();
        }

    }
}

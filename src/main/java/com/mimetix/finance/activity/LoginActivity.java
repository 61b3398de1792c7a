/*
 * Checks a phone and password, posts them to the login endpoint and, on success, records the
 * session in AppPreferences before handing over to GestureActivity and closing. On open it
 * registers the device again when TokenUtils reports no valid token, so a token exists before the
 * user goes on to registration or password reset from here. The register and forgot-password links
 * just open their screens. A loading dialog is shown before the login request and dismissed in the
 * handler's onNetFinish.
 */
package com.mimetix.finance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mimetix.finance.BaseActivity;
import com.mimetix.finance.OApplication;
import com.mimetix.finance.R;
import com.mimetix.finance.network.DeviceRegistrar;
import com.mimetix.finance.network.ParamMap;
import com.mimetix.finance.network.RequestData;
import com.mimetix.finance.network.ResultHandler;
import com.mimetix.finance.utils.AppPreferences;
import com.mimetix.finance.utils.LoadingDialogUtils;
import com.mimetix.finance.utils.TokenUtils;
import com.mimetix.finance.widget.TitleBar;

import org.json.JSONObject;

/**
 * Login screen. After a login it goes on through GestureActivity, which stores sign_auto_bid /
 * sign_auto_url and routes by the caller's "intentType" (passed on as "GestureIntent").
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText phoneInput;
    private EditText passwordInput;

    @Override
    public String getPageName() {
        return "登录";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GrowingIO.getInstance().setPageName(this, "LoginActivity");
        setContentView(R.layout.activity_login);
        new TitleBar(this).setTitleName("登录").setLeftIconClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finishWithAnimation();
            }
        });
        phoneInput = findView(R.id.et_login_phone);
        passwordInput = findView(R.id.et_login_password);
        findView(R.id.btn_login).setOnClickListener(this);
        findView(R.id.tv_login_register).setOnClickListener(this);
        findView(R.id.tv_login_forget).setOnClickListener(this);
        // A logout drops the device's token, and register and reset draw their image codes for it:
        // the device registers again, as at the splash.
        if (!TokenUtils.isTokenValid(this)) {
            DeviceRegistrar.register(this, new ResultHandler(this) {
                @Override
                public void onResponse(JSONObject response) {
                    // Only a reply that TokenUtils accepts is saved; failures and errors are
                    // ignored here and leave the stored token as it was.
                    if (TokenUtils.isStatusOk(response)) {
                        TokenUtils.saveToken(response, LoginActivity.this);
                    }
                }

                @Override
                public void getErrorCode(int code) {
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                }

                @Override
                public void onServerBusy() {
                }
            });
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.btn_login:
                // Both fields are trimmed, so input of only spaces counts as empty. The checks run
                // in order (phone, then password, then network), and the first one that fails
                // shows its message and stops the login.
                String phone = phoneInput.getText().toString().trim();
                String password = passwordInput.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    showToastMessage("请输入手机号码");
                } else if (TextUtils.isEmpty(password)) {
                    showToastMessage("请输入密码");
                } else if (!isNetworkAvailable()) {
                    showErrorDialog();
                } else {
                    doLogin(phone, password);
                }
                break;
            case R.id.tv_login_register:
                openActivity(RegisterActivity2.class);
                break;
            case R.id.tv_login_forget:
                openActivity(ForgetPasswordActivcity.class);
                break;
        }
    }

    /**
     * The parameters are final so the anonymous handler below can store the exact values that were
     * sent.
     */
    private void doLogin(final String phone, final String password) {
        LoadingDialogUtils.show(this, "正在登录");
        ParamMap params = new ParamMap();
        params.addParam("username", phone).addParam("password", password);
        // startLoader runs the request and reports back through this ResultHandler: onResponse on
        // success, onNetFinish to close the dialog, and the other callbacks for busy, network and
        // server-side errors.
        startLoader(new RequestData("https://app.lending.example//user/login", Request.Method.POST, params, this), new ResultHandler(this) {
            @Override
            public void onResponse(JSONObject response) {
                AppPreferences preferences = AppPreferences.getInstance(LoginActivity.this);
                preferences.putString("USERNAME", phone);
                preferences.putString("PASSWORD", password);
                preferences.putString("USERINFO", response.toString());
                // GestureActivity offers to turn the gesture lock on when this count is 1.
                preferences.putInt("login_count", preferences.getInt("login_count", 0) + 1);
                // Sets the app-wide static flag; it lasts for the process and is not kept in
                // preferences.
                OApplication.hasPassword = true;
                // When the reply has no data object, both sign_auto extras are sent as empty
                // strings rather than null; inside data, optString also gives "" for a missing
                // key.
                JSONObject data = response.optJSONObject("data");
                Intent intent = new Intent(LoginActivity.this, GestureActivity.class);
                // The caller's intentType is passed on unchanged, and is null when the caller set
                // none.
                intent.putExtra("GestureIntent", getIntent().getStringExtra("intentType"));
                intent.putExtra("sign_auto_bid", data == null ? "" : data.optString("sign_auto_bid"));
                intent.putExtra("sign_auto_url", data == null ? "" : data.optString("sign_auto_url"));
                startActivityWithTransition(intent);
                // Finishing here takes the login screen off the back stack, so going back from
                // GestureActivity does not return to it.
                finish();
            }

            @Override
            public void onNetFinish(Message msg) {
                LoadingDialogUtils.dismiss();
            }

            @Override
            public void onServerBusy() {
                showShortToastResId(R.string.server_busy);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                showShortToastResId(R.string.net_work_unnormal);
            }

            @Override
            public void getErrorCode(int errorCode) {

            }

            // Failures reported by the server show the server's own message; getErrorCode is left
            // empty, so only this callback informs the user.
            @Override
            public void getErrorCodeAndMessage(int errorCode, JSONObject errorInfo, String errorMessage) {
                showToastMessage(errorMessage);
            }
        });
    }
}

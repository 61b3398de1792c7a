/*
 * Second registration step: reads the phone and verify values passed by RegisterActivity2, takes a
 * password and an optional code, checks the agreement toggle, and posts it all to the register
 * endpoint. Setup in initErrorDialog binds the views and reads the extras. The agreement image
 * flips agreementState through registerScreenshotObservers, and onclick validates the input before
 * calling doRegister. submitState blocks a second submit while a request is running and is reset
 * in onNetFinish. On success the phone and password are saved to preferences, a login broadcast is
 * sent and RegisterSuce is opened.
 */
package com.mimetix.finance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mimetix.finance.BaseActivity;
import com.mimetix.finance.OApplication;
import com.mimetix.finance.R;
import com.mimetix.finance.network.ParamMap;
import com.mimetix.finance.network.RequestData;
import com.mimetix.finance.network.ResultHandler;
import com.mimetix.finance.utils.AppPreferences;
import com.mimetix.finance.utils.LoadingDialogUtils;
import com.mimetix.finance.utils.SessionUtils;
import com.mimetix.finance.widget.ClearEditText;
import com.mimetix.finance.widget.CustomTextView;
import com.mimetix.finance.widget.EyeEditText;
import com.mimetix.finance.widget.RegProtocolDialog;
import com.mimetix.finance.widget.TitleBar;

import org.json.JSONObject;

/**
 * @Description 输入注册密码
 */
public class RegisterActivityTwo extends BaseActivity implements View.OnClickListener{

    private Button registerButton;// 注册按钮
    private EyeEditText passwordInput;// 密码输入框
    private String phone, verifyCode;// 手机号，验证码
    private ClearEditText usernameInput; // 推荐码输入框
    private ImageView agreementCheck;// 服务协议选择框
    private CustomTextView agreementText;// 服务协议文字

    private int submitState = SUBMIT_STATE_NULL;// 注册按钮的状态,1为正在提交，-1为可以提交状态
    private static final int SUBMIT_STATE_NULL = -1;
    private static final int SUBMIT_STATE_SUBMIT = 1;
    /**
     * Starts at "2" to match the true tag set on agreementCheck during setup; only "2" lets
     * onclick go on to register.
     */
    private String agreementState = "2"; // 选择了服务协议，1为没选中，2为选中

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GrowingIO.getInstance().setPageName(this, "RegisterActivityTwo");
        setContentView(R.layout.app_register);
        initErrorDialog();
    }

    @Override
    public String getPageName() {
        return "注册";
    }

    private void initErrorDialog() {
        passwordInput = findView(R.id.et_register_password);
        usernameInput = findView(R.id.et_register_username);
        registerButton = findView(R.id.btn_register);
        // These extras are the ones RegisterActivity2 puts after its step-one request succeeds;
        // both stay null if the page is opened without them.
        phone = getIntent().getStringExtra("phone");
        verifyCode = getIntent().getStringExtra("verify");
        // 跳转服务协议
        agreementText = findView(R.id.tv_register_agreement);
        agreementText.setOnClickListener(this);
        new TitleBar(this)
                .setLeftIconClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        finishWithAnimation();
                    }
                }).setTitleName("注册");
        agreementText.setText(Html.fromHtml("<font color=#7d7d7d>我已阅读并同意</font> <font color=#e94c3d>《示例平台服务协议》 </font>"));
        agreementCheck = findView(R.id.iv_register_agreement);
        // The tag mirrors agreementState. registerScreenshotObservers casts it to boolean, so it
        // has to be set before the first tap.
        agreementCheck.setTag(true);
        agreementCheck.setOnClickListener(this);
    }

    public void onclick(View view) {
        // Returns quietly while a register request is running, so repeated taps send only one
        // request.
        if (submitState == SUBMIT_STATE_SUBMIT) {
            return;
        }
        String passWord = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(passWord)) {
            showToastMessage("请输入密码");
        } else if (!passwordInput.getText().toString().matches("^[A-Za-z0-9_]{6,15}$")) {
            showShortToastResId(R.string.register_password_format_fail);
        } else if ("2".equals(agreementState)) {
            doRegister(passWord);
        } else {
            showToastMessage("请先同意服务协议");
        }
    }

    private void registerScreenshotObservers() {
        // A true tag means agreed, so a tap switches to "1" with the unread icon; a false tag
        // switches back to "2" with the read icon.
        boolean tag = (boolean) agreementCheck.getTag();
        // 如果同意协议
        if (tag) {
            agreementState = "1";
            agreementCheck.setImageResource(R.mipmap.icon_register_unread);
            agreementCheck.setTag(false);
        } else {
            // 未同意
            agreementState = "2";
            agreementCheck.setImageResource(R.mipmap.icon_register_read);
            agreementCheck.setTag(true);
        }
    }

    // 注册用户
    private void doRegister(String password) {
        // The text in usernameInput is sent as regcode, and only when it is not empty.
        String regCode = usernameInput.getText().toString();
        // Set before the request starts, so onclick ignores taps until onNetFinish resets the
        // state.
        submitState = SUBMIT_STATE_SUBMIT;
        ParamMap params = new ParamMap();
        params.addParam("mobile", phone)
                .addParam("password", password)
                .addParam("verify", verifyCode)
                .addParam("version", "2.0");
        if (!TextUtils.isEmpty(regCode)) {
            params.addParam("regcode", regCode);
        }
        LoadingDialogUtils.show(this, "正在注册");
        RequestData requestData = new RequestData("https://app.example//user/register", Request.Method.POST, params, this);
        startLoader(requestData, new ResultHandler(this) {
            @Override
            public void onResponse(JSONObject object) {
                LoadingDialogUtils.dismiss();
                // The phone and the password as typed are stored under USERNAME and PASSWORD
                // before the login broadcast is sent.
                AppPreferences.getInstance(RegisterActivityTwo.this).putString("USERNAME", phone);
                AppPreferences.getInstance(RegisterActivityTwo.this).putString("PASSWORD", password);
                // 发送登录广播
                Intent registerCast = new Intent("com.mimetix.user.login");
                sendBroadcast(registerCast);
                OApplication.hasPassword = true;
                // Result code 10 is returned to whichever activity started this page for a result;
                // then the success page opens and this one finishes.
                setResult(10);
                openActivity(RegisterSuce.class);
                finish();
            }

            @Override
            public void onServerBusy() {
                showShortToastResId(R.string.server_busy);
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LoadingDialogUtils.dismiss();
                showShortToastResId(R.string.net_work_unnormal);
            }

            @Override
            public void getErrorCode(int errorCode) {

            }

            @Override
            public void getErrorCodeAndMessage(int errorCode, JSONObject errorInfo, String errorMessage) {
                LoadingDialogUtils.dismiss();
                // Code 6003 clears the session with SessionUtils and shows the network message.
                // Every other code shows the server's message text.
                if (errorCode == 6003) {
                    SessionUtils.clearSession(RegisterActivityTwo.this, false);
                    showShortToastResId(R.string.net_work_unnormal);
                } else {
                    showToastMessage(errorMessage);
                }
            }

            @Override
            public void onNetFinish(Message msg) {
                LoadingDialogUtils.dismiss();
                // Makes the register button usable again once the request has ended, whatever its
                // outcome.
                submitState = SUBMIT_STATE_NULL;
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()){
            case R.id.tv_register_agreement:
                RegProtocolDialog dialog = new RegProtocolDialog(this);
                dialog.show();
                break;
            case R.id.iv_register_agreement:
                // Each tap on the agreement image flips both the stored state and the icon.
                registerScreenshotObservers();
                break;
        }
    }
}

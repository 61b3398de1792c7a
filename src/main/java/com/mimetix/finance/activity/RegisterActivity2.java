/*
 * First registration step: the user enters a phone number and a picture captcha, asks for an SMS
 * or voice code, then submits the phone and the received code. Setup binds the views and loads a
 * captcha image whose URL carries the stored access token and a random number from
 * initErrorDialog, so each reload asks for a different URL. sendRegisterCode posts to the
 * send-code endpoint with the isVoice flag that onClick sets just before the call. On success it
 * starts a 60-second SendCodeTimer that keeps the send button disabled. submitPhoneAndVerify posts
 * phone, code and captcha, and on success passes the server's verify value and mobile on to
 * RegisterActivityTwo.
 */
package com.mimetix.finance.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mimetix.finance.BaseActivity;
import com.mimetix.finance.R;
import com.mimetix.finance.bean.Register;
import com.mimetix.finance.network.ParamMap;
import com.mimetix.finance.network.RequestData;
import com.mimetix.finance.network.ResultHandler;
import com.mimetix.finance.utils.AppPreferences;
import com.mimetix.finance.utils.GsonUtils;
import com.mimetix.finance.utils.LoadingDialogUtils;
import com.mimetix.finance.widget.ClearEditText;
import com.mimetix.finance.widget.FitTextView;
import com.mimetix.finance.widget.TitleBar;
import com.tracker.agent.PageTracker;

import java.util.Random;

import org.json.JSONObject;

/**
 * @Description 输入手机号码和效验码以及核对图片验证码
 */
public class RegisterActivity2 extends BaseActivity implements View.OnClickListener {

    private Button nextButton;
    private ClearEditText phoneInput;
    private EditText codeInput;
    private String phone, regCode;
    private Register registerResult;
    private int sendCount;
    private String accessToken;
    private ImageView voiceCodeIcon;// 语音图标
    private ImageView captchaImage;// 图片验证码
    private ClearEditText imageCodeInput;// 图片验证码输入框
    private String captchaUrl;// 图片验证码地址
    private String isVoice = "0";// 是否为语音接口，0为短信验证码，1为语音验证码
    private FitTextView sendCodeButton;
    private String imageCode;
    private DisplayImageOptions imageOptions;
    /**
     * Holds at most one running countdown: startSendCodeTimer cancels the previous one before
     * replacing it, and onDestroy cancels it so its callbacks stop touching the views of a
     * destroyed page.
     */
    private SendCodeTimer sendCodeTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GrowingIO.getInstance().setPageName(this, "RegisterActivity2");
        setContentView(R.layout.app_registertwo);
        // Must run after setContentView, because every findView call inside it looks up views in
        // the inflated layout.
        registerScreenshotObservers();
    }

    @Override
    public String getPageName() {
        return "注册";
    }

    private void registerScreenshotObservers() {
        new TitleBar(this)
                .setLeftIconClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        finishWithAnimation();
                    }
                }).setTitleName("注册");
        nextButton = findView(R.id.btn_register_two);
        sendCodeButton = findView(R.id.btn_pwd_reqcode);
        sendCodeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        voiceCodeIcon = findView(R.id.activity_reqcode_im);
        voiceCodeIcon.setOnClickListener(this);
        PageTracker.onEvent(this, "btn_register_two");
        phoneInput = findView(R.id.et_registw_phone);
        codeInput = findView(R.id.et_pwd_reqcode);
        // 添加图片验证码
        captchaImage = findView(R.id.activity_picture_forger);
        imageCodeInput = findView(R.id.activity_forgeter_paswsword);
        captchaImage.setOnClickListener(this);
        AppPreferences appPreferences = AppPreferences.getInstance(this);
        // The token read here is reused by every later captcha URL, both in onClick and in the
        // send-code error handler.
        accessToken = appPreferences.getString("ACCESS_TOKEN");
        // 初始化图片验证码
        captchaUrl = "https://app.example/imageCode?access_token=" + accessToken + "&rand=" + initErrorDialog();
        loadCaptcha(captchaUrl);
    }

    public String initErrorDialog() {
        // nextInt gives 0..9999999; the modulo folds the top nine values 9999991..9999999 onto
        // 0..8, and adding 10 gives a value in 10..9999990. For example 9999995 becomes 4 and then
        // 14, while 500 becomes 510. The result is used only as the rand parameter, so successive
        // captcha URLs differ.
        return String.valueOf(new Random().nextInt(10000000) % 9999991 + 10);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.activity_reqcode_im:// 语音验证码
                imageCode = imageCodeInput.getText().toString().trim();
                // isVoice must be set before sendRegisterCode runs, because that method reads the
                // field both when building its params and again in onResponse to pick the UI
                // branch.
                isVoice = "1";
                // This path makes no empty-captcha check of its own; sendRegisterCode still
                // rejects an empty or badly formed phone.
                phone = phoneInput.getValue();
                sendRegisterCode(phone, imageCode);
                break;
            case R.id.btn_pwd_reqcode:
                phone = phoneInput.getValue().toString().trim();
                imageCode = imageCodeInput.getText().toString().trim();
                isVoice = "0";
                // Checks run in order, so an empty phone is reported before an empty captcha, and
                // only when both are filled is a request sent.
                if (TextUtils.isEmpty(phone)) {
                    showToastMessage("请输入手机号码");
                } else if (TextUtils.isEmpty(imageCode)) {
                    showToastMessage("请输入图形验证码");
                } else {
                    sendRegisterCode(phone, imageCode);
                }
                break;
            case R.id.btn_register_two:
                // No local emptiness check is made here; the typed code and phone go straight to
                // submitPhoneAndVerify.
                regCode = codeInput.getText().toString().trim();
                phone = phoneInput.getValue();
                submitPhoneAndVerify(phone, regCode);
                break;
            case R.id.activity_picture_forger:// 重新获取图片验证码
                String code = initErrorDialog();
                // Builds a URL with a fresh rand value so tapping the image loads a new captcha.
                captchaUrl = "https://app.example/imageCode?access_token=" + accessToken + "&rand=" + initErrorDialog();
                loadCaptcha(captchaUrl);
                break;
        }
    }

    private void submitPhoneAndVerify(String phone, String verifyCode) {
        imageCode = imageCodeInput.getText().toString().trim();
        // The dialog is shown before the network check, so the offline branch has to dismiss it
        // itself.
        LoadingDialogUtils.show(this, "下一步");
        if (!isNetworkAvailable()) {
            LoadingDialogUtils.dismiss();
            showErrorDialog();
        } else {
            ParamMap params = new ParamMap();
            params.put("mobile", phone);
            params.put("verify", verifyCode);
            params.addParam("imageCode", imageCode);
            RequestData requestData = new RequestData("https://app.example//register/step1", Request.Method.POST, params, this);
            startLoader(requestData, new ResultHandler(this) {
                @Override
                public void onResponse(JSONObject object) {
                    LoadingDialogUtils.dismiss();
                    // The parsed Register must carry data.verify and data.mobile. They become the
                    // verify and phone extras that RegisterActivityTwo reads during its setup.
                    registerResult = GsonUtils.fromJson(object.toString(), Register.class);
                    Intent intent = new Intent(RegisterActivity2.this, RegisterActivityTwo.class);
                    intent.putExtra("verify", registerResult.data.verify);
                    intent.putExtra("phone", registerResult.data.mobile);
                    startActivityWithTransition(intent);
                }

                @Override
                public void onServerBusy() {
                    LoadingDialogUtils.dismiss();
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
                    // Dismisses the dialog and shows the server's message text for any error code.
                    super.getErrorCodeAndMessage(errorCode, errorInfo, errorMessage);
                    LoadingDialogUtils.dismiss();
                    showToastMessage(errorMessage);
                }

                @Override
                public void onNetFinish(Message msg) {
                    super.onNetFinish(msg);
                    // Dismissing again here is harmless after onResponse or an error callback has
                    // already closed the dialog.
                    LoadingDialogUtils.dismiss();
                }
            });
        }
    }

    // 发送手机注册的验证码
    private void sendRegisterCode(String phone, String imageCode) {
        // Validation order is network, then empty phone, then format. Nothing is sent and the
        // button stays clickable unless all three pass.
        if (!isNetworkAvailable()) {
            showErrorDialog();
        } else if (TextUtils.isEmpty(phone)) {
            showShortToastResId(R.string.register_phone_null);
        } else if (!phone.matches("^[1]\\d{10}$")) {
            showShortToastResId(R.string.register_phone_format_fail);
        } else {
            this.sendCount = 0;
            // Disabled for the duration of the request so repeated taps send no extra requests;
            // each failure callback and onNetFinish enable it again.
            sendCodeButton.setClickable(false);
            ParamMap params = new ParamMap();
            params.put("mobile", phone);
            params.put("isVoice", isVoice);
            params.addParam("imageCode", imageCode);
            RequestData requestData = new RequestData("https://app.example//service/register/sendCode", Request.Method.POST, params, this);
            LoadingDialogUtils.show(this, "");
            startLoader(requestData, new ResultHandler(this) {
                @Override
                public void onResponse(JSONObject response) {
                    // 做60秒计数
                    if ("1".equals(isVoice)) {
                        // The voice branch hides the voice icon, while the SMS branch shows it.
                        // The voice option therefore appears after an SMS code is sent, and
                        // SendCodeTimer.onFinish shows it again.
                        voiceCodeIcon.setVisibility(View.GONE);
                        sendCodeButton.setClickable(false);
                        startSendCodeTimer();
                        Toast toast = Toast.makeText(RegisterActivity2.this, "语音验证已发送，请注意接听手机来电", Toast.LENGTH_SHORT);
                        VdsAgent.showToast(toast);
                    } else {
                        voiceCodeIcon.setVisibility(View.VISIBLE);
                        sendCodeButton.setClickable(false);
                        startSendCodeTimer();
                    }
                }

                @Override
                public void getErrorCode(int errorCode) {

                }

                @Override
                public void getErrorCodeAndMessage(int errorCode, JSONObject errorInfo, String errorMessage) {
                    // Enabled again first, so the user can retry after any server error code.
                    sendCodeButton.setClickable(true);
                    // Code 2107 shows a fixed wait message instead of the server's text. Code 2841
                    // loads a new captcha and then shows the server's message. Any other code only
                    // shows the server's message.
                    if (errorCode == 2107) {
                        showToastMessage("请等待一分钟重新获取验证码.");
                    } else if (2841 == errorCode) {// 刷新图片验证码
                        initErrorDialog();
                        captchaUrl = "https://app.example/imageCode?access_token=" + accessToken + "&rand=" + initErrorDialog();
                        String code = captchaUrl;
                        loadCaptcha(captchaUrl);
                        showToastMessage(errorMessage);
                    } else {
                        showToastMessage(errorMessage);
                    }
                }

                @Override
                public void onServerBusy() {
                    sendCodeButton.setClickable(true);
                    showShortToastResId(R.string.server_busy);
                }

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    sendCodeButton.setClickable(true);
                    showShortToastResId(R.string.net_work_unnormal);
                }

                @Override
                public void onNetFinish(Message msg) {
                    // This enables the button even after a successful send; during the countdown
                    // each onTick disables it again.
                    sendCodeButton.setClickable(true);
                    // 关闭dialog
                    LoadingDialogUtils.dismiss();
                }
            });
        }
    }

    // 加载验证码
    private void loadCaptcha(String url) {
        // Universal Image Loader fetches the URL and sets the bitmap on captchaImage, using
        // imageOptions for display settings.
        ImageLoader.getInstance().displayImage(url, captchaImage, imageOptions);
    }

    private void startSendCodeTimer() {
        // Cancelling first keeps two timers from ticking on the same button after a second
        // successful send.
        if (sendCodeTimer != null) {
            sendCodeTimer.cancel();
        }
        // Runs 60 seconds with a tick every second.
        sendCodeTimer = new SendCodeTimer(60 * 1000, 1000, RegisterActivity2.this);
        sendCodeTimer.start();
    }

    /**
     * Inner (non-static) class, so its callbacks reach the activity's sendCodeButton,
     * voiceCodeIcon and resources directly.
     */
    class SendCodeTimer extends CountDownTimer {
        private Context context;

        public SendCodeTimer(long millisInFuture, long countDownInterval, Context context) {
            super(millisInFuture, countDownInterval);
            this.context = context;
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the button is enabled again, relabelled for a new request
            // with the red background, and the voice icon is shown.
            sendCodeButton.setClickable(true);
            sendCodeButton.setText("重新获取");
            sendCodeButton.setBackground(getResources().getDrawable(R.mipmap.find_passworld_red));
            voiceCodeIcon.setVisibility(View.VISIBLE);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            sendCodeButton.setClickable(false);
            // Integer division drops the remainder, so 59500 ms left shows "( 59 )" and 999 ms
            // shows "( 0 )".
            sendCodeButton.setText("( " + millisUntilFinished / 1000 + " ) 秒后重试");
            sendCodeButton.setBackground(getResources().getDrawable(R.mipmap.find_passworld_gray2));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageTracker.onPause(this);
        // The same event name is logged on each pause and each resume, as well as once during
        // setup.
        PageTracker.onEvent(this, "btn_register_two");
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageTracker.onResume(this);
        PageTracker.onEvent(this, "btn_register_two");
    }

    @Override
    protected void onDestroy() {
        if (sendCodeTimer != null) {
            // Cancelling before super.onDestroy stops ticks from updating views after the activity
            // is gone.
            sendCodeTimer.cancel();
        }
        super.onDestroy();
    }
}

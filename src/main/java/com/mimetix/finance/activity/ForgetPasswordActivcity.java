/*
 * First step of a password reset. The screen loads a captcha image whose URL carries the stored
 * access token and a random number. After the user enters a phone number and the captcha text, it
 * requests an SMS code, and a successful send starts a 60-second countdown on the send button. It
 * then posts the phone, SMS code and captcha to the step-one endpoint and, on code 200, opens
 * ForgerPasswordTwoActivity. The fields accessToken, phone, imageCode and verifyCode are shared
 * across these calls, and onDestroy cancels any running countdown.
 */
package com.mimetix.finance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mimetix.finance.BaseActivity;
import com.mimetix.finance.R;
import com.mimetix.finance.bean.BaseInfo;
import com.mimetix.finance.network.ParamMap;
import com.mimetix.finance.network.RequestData;
import com.mimetix.finance.network.ResultHandler;
import com.mimetix.finance.utils.AppPreferences;
import com.mimetix.finance.utils.GsonUtils;
import com.mimetix.finance.utils.LoadingDialogUtils;
import com.mimetix.finance.widget.ClearEditText;
import com.mimetix.finance.widget.FitTextView;
import com.mimetix.finance.widget.TitleBar;

import java.util.Random;

import org.json.JSONObject;

public class ForgetPasswordActivcity extends BaseActivity implements
		View.OnClickListener {

	private ClearEditText imageCodeInput;
	private ImageView captchaImage;
	private Button nextButton;
	private String imageCode ;
	private String imageUrl;
	private String accessToken;
	private DisplayImageOptions imageOptions;
	
	private ClearEditText phoneInput;
	private EditText codeInput;
	private FitTextView sendCodeButton;
	private int requestStep;
	private String verifyCode;
	private String phone;
	private BaseInfo baseInfo;
	private CodeCountDownTimer codeTimer;
	/**
	 * Relies on imageOptions, so initImageOptions must run before the first load. onCreate does
	 * this before calling here.
	 */
	private void loadCaptcha(String url) {
		ImageLoader.getInstance().displayImage(url, captchaImage, imageOptions);
	}

	/**
	 * The same banner placeholder is shown while loading, on an empty URL and on failure, so the
	 * captcha view is never blank.
	 */
	private void initImageOptions() {
		imageOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.mipmap.home_default_banner)
				.showImageOnFail(R.mipmap.home_default_banner)
				.showImageOnLoading(R.mipmap.home_default_banner).cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	private void initViews(){
		new TitleBar(this).setLeftIconClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				finishWithAnimation();
			}
		}).setTitleName("找回密码");
		phoneInput = findView(R.id.et_registw_phone);
		codeInput = findView(R.id.et_pwd_reqcode);
		sendCodeButton = findView(R.id.btn_forgetpwd_reqcode);
		nextButton = findView(R.id.btn_register_two);
		captchaImage = findView(R.id.activity_picture_forger);
		imageCodeInput = findView(R.id.activity_forgeter_paswsword);
		captchaImage.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		sendCodeButton.setOnClickListener(this);
	}

	private void requestSmsCode() {
		requestStep = 1;
		LoadingDialogUtils.show(this, "");
		ParamMap paramMap = new ParamMap();
		// imageCode was read from its input by onClick just before this call, so the captcha sent
		// here matches what the user typed.
		paramMap.addParam("mobile", phoneInput.getValue());
		paramMap.addParam("imageCode", imageCode);
		startLoader(new RequestData("https://app.example//service/passwordReset/sendCode", Request.Method.POST, paramMap,
				this), new ResultHandler(this) {

			@Override
			public void getErrorCode(int flag) {
			}

			@Override
			public void getErrorCodeAndMessage(int code, JSONObject json, String msg) {
				// Each failure path makes the send button clickable again, so the user can retry
				// without leaving the screen.
				sendCodeButton.setClickable(true);
				showToastMessage(msg);
				// 图形验证码
				if (2841 == code) {
					initErrorDialog();
					imageUrl = "https://app.example/imageCode?access_token="+ accessToken + "&rand=" + initErrorDialog();
					String imageUrl2 = imageUrl;
					loadCaptcha(imageUrl);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				sendCodeButton.setClickable(true);
				showToastMessage("发送失败,请重试");
			}

			@Override
			public void onNetFinish(Message msg) {
				super.onNetFinish(msg);
				LoadingDialogUtils.dismiss();
			}

			@Override
			public void onResponse(JSONObject obj) {
				// Only a successful send starts the countdown; a running countdown is cancelled and
				// replaced.
				if (codeTimer != null) {
					codeTimer.cancel();
				}
				// 60000 ms counted down in 1000 ms steps gives about sixty ticks before onFinish
				// re-enables the button.
				codeTimer = new CodeCountDownTimer(60000, 1000, sendCodeButton);
				codeTimer.start();
			}

			@Override
			public void onServerBusy() {
				sendCodeButton.setClickable(true);
				showToastMessage("发送失败,请重试");
			}
		}
		);
	}

	@Override
	public String getPageName() {
		return "找回密码";
	}

	/**
	 * Drives the send button while the SMS code cools down. Each tick disables it and shows the
	 * seconds left, and the finish makes it clickable again with the red background.
	 */
	class CodeCountDownTimer extends CountDownTimer {

		private TextView timerButton;

		public CodeCountDownTimer(long millisInFuture, long countDownInterval, TextView timerButton) {
			super(millisInFuture, countDownInterval);
			this.timerButton = timerButton;
		}

		@Override
		public void onFinish() {
			timerButton.setClickable(true);
			timerButton.setText("重新获取");
			timerButton.setBackground(getResources().getDrawable(R.mipmap.find_passworld_red));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			timerButton.setClickable(false);
			// Integer division drops the remainder, so 59400 ms shows as 59.
			timerButton.setText("( " + millisUntilFinished/1000 + " ) 秒后重试");
			timerButton.setBackground(getResources().getDrawable(R.mipmap.find_passworld_gray2));
		}
	}
	// 生成图形验证码地址的随机参数
	public String initErrorDialog(){
		Random r = new Random();
		// nextInt gives 0 to 9999999, and the modulo folds 9999991 to 9999999 onto 0 to 8. Adding
		// 10 gives a result from 10 to 10000000, for example 9999995 becomes 4 and then "14".
		int ss=r.nextInt(10000000) % 9999991;
		return String.valueOf(ss+10);
	}
	/**
	 * Submits step one. It rereads all three inputs at click time and does no empty checks of its
	 * own, leaving validation to the server.
	 */
	public void registerScreenshotObservers() {
		phone = phoneInput.getValue();
		verifyCode = codeInput.getText().toString().trim();
		imageCode = imageCodeInput.getText().toString().trim();
		ParamMap paramMap = new ParamMap();
		paramMap.put("mobile", phone);
		paramMap.put("verify", verifyCode);
		paramMap.addParam("imageCode", imageCode);
		startLoader(new RequestData("https://app.example//passwordReset/step1", Request.Method.POST, paramMap, this), new ResultHandler(this) {
			@Override
			public void getErrorCode(int flag) {
			}

			@Override
			public void getErrorCodeAndMessage(int code, JSONObject json, String msg) {
				super.getErrorCodeAndMessage(code, json, msg);
				showToastMessage(msg);
			}

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				showToastMessage("提交失败,请重试");
			}

			@Override
			public void onResponse(JSONObject json) {

				// Only a parsed code of 200 moves on. Any other code that arrives here leaves the
				// user on this screen with no message.
				baseInfo = GsonUtils.fromJson(json.toString(), BaseInfo.class);
				if (200 == baseInfo.getCode()) {
					// The phone and SMS code typed here go to the next step as the "phone" and
					// "code" extras.
					Intent next = new Intent(ForgetPasswordActivcity.this,ForgerPasswordTwoActivity.class);
					next.putExtra("phone", phone);
					next.putExtra("code", verifyCode);
					startActivityWithTransition(next);
				}
			}

			@Override
			public void onServerBusy() {
				showToastMessage("提交失败,请重试");
			}
		});
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		// The captcha image reloads itself on tap, the send button validates before requesting,
		// and the next button submits directly.
		switch (v.getId()) {
			case R.id.activity_picture_forger:
				initErrorDialog();
				imageUrl = "https://app.example/imageCode?access_token="+ accessToken + "&rand=" + initErrorDialog();
				String imageUrl2 = imageUrl;
				loadCaptcha(imageUrl);
				break;
			case R.id.btn_forgetpwd_reqcode:
				phone = phoneInput.getValue();
				imageCode = imageCodeInput.getText().toString().trim();
				// Phone is checked before captcha, so with both empty only the phone prompt
				// appears.
				if (TextUtils.isEmpty(phone)) {
					showToastMessage("请输入绑定手机号");
				} else if (TextUtils.isEmpty(imageCode)) {
					showToastMessage("请输入图形验证码");
				} else {
					requestSmsCode();
				}
				break;
			case R.id.btn_register_two:
				registerScreenshotObservers();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		GrowingIO.getInstance().setPageName(this, "ForgetPasswordActivcity");
		setContentView(R.layout.app_forgerpassword);

		initViews();
		initImageOptions();
		// The token must be read before any captcha URL is built. Taps on the image later reuse
		// this same value.
		accessToken = AppPreferences.getInstance(ForgetPasswordActivcity.this).getString("ACCESS_TOKEN");
		imageUrl = "https://app.example/imageCode?access_token="+ accessToken + "&rand=" + initErrorDialog();
		loadCaptcha(imageUrl);
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops pending ticks from updating the button after the activity is gone.
		if (codeTimer != null) {
			codeTimer.cancel();
			codeTimer = null;
		}
		super.onDestroy();
	}


}

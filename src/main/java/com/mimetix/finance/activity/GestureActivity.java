/*
 * Gesture lock screen used to set, confirm, verify, change or turn off a pattern password stored
 * in preferences under GESTUREPASSWORD. The "GestureIntent" extra, held in intentSource, picks
 * which hints and buttons appear and where a correct gesture leads. Each drawn pattern comes from
 * GestureContentView's callback into onGestureEntered. That method drops codes shorter than four,
 * then routes to handleFirstGesture or verifyGesture, ending in onGestureSuccess or
 * onGestureMismatch. In the unlock flows, five wrong gestures log the user out. The back key is
 * swallowed, so leaving happens only through the close button, a result or logout.
 */
package com.mimetix.finance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mimetix.finance.BaseActivity;
import com.mimetix.finance.R;
import com.mimetix.finance.network.RequestData;
import com.mimetix.finance.network.ResultHandler;
import com.mimetix.finance.utils.AppPreferences;
import com.mimetix.finance.utils.LoadingDialogUtils;
import com.mimetix.finance.utils.SessionUtils;
import com.mimetix.finance.widget.CustomTextView;
import com.mimetix.finance.widget.GestureDilog;
import com.mimetix.finance.widget.gesture.GestureContentView;
import com.mimetix.finance.widget.gesture.GestureDrawline;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class GestureActivity extends BaseActivity implements View.OnClickListener {

	private CustomTextView btnForgetPatternCode; // 忘记手势密码

	private CustomTextView tvTopHint; // 顶部提示 ： 请输入手势密码、请确认手势密码，

	private FrameLayout gestureContainer; // 手势容器

	private GestureContentView gestureContentView; // 手势View

	/**
	 * Set from the bundle in initErrorDialog and can become null if the extra is absent. Every
	 * check uses a literal's equals or TextUtils.isEmpty, which handle null.
	 */
	private String intentSource = ""; // 跳转来源



	private ImageView imageClose;

	/**
	 * True while the next gesture should be treated as a new candidate or checked against the
	 * stored one. False while waiting for a confirmation that must match oldpassword.
	 */
	private Boolean isFirstInput = true; // 是否是首次输入

	/**
	 * Counts successes in the ModifyGesture flow. The first success means the old gesture was
	 * verified, and the second means the new one was confirmed.
	 */
	private int time = 0; // 标记三次修改手势密码的第几次

	/**
	 * 用于比对的手势密码
	 */
	private String oldpassword = "";

	private CustomTextView tvPhoneNum; // 手机号码

	private CustomTextView tvPasswoldError;

	private CustomTextView tvReinput;

	/**
	 * Attempts left before forced logout. Only excuteError decrements it.
	 */
	private int count = 5;

	private String signAutoUrl;

	private String signAutoBid;

	/**
	 * 登出并跳转到登录页面
	 * 
	 * @param type
	 */
	public void logout(final boolean type) {
		// On success, a network error or a 404/4032 answer the session is cleared before going to
		// login. On any other error code the user goes to login with the session left as is.
		startLoader(new RequestData("https://app.example//user/logout", Request.Method.GET, null, this), new ResultHandler(this) {

			@Override
			public void getErrorCode(int code) {
				goLogin(type);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				SessionUtils.clearSession(GestureActivity.this);
				goLogin(type);
			}

			@Override
			public void onNetFinish(Message msg) {
				super.onNetFinish(msg);
				LoadingDialogUtils.dismiss();
			}

			@Override
			public void onResponse(JSONObject obj) {
				SessionUtils.clearSession(GestureActivity.this);
				// The exit broadcast is sent only on a successful logout answer.
				sendBroadcast(new Intent("com.mimetix.user.exit"));
				// 退出后，跳转到 登陆页面
				goLogin(type);
			}

			@Override
			public void onServerBusy() {
				SessionUtils.clearSession(GestureActivity.this);
				goLogin(type);
			}
		});
	}

	@Override
	public String getPageName() {
		return "手势页面";
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {

			case R.id.img_close_gesture:
				finishSlidingDown();
				break;
			case R.id.tv_forget_gesture_password:
				showDialog();
				break;

			case R.id.tv_re_input:
				// Returns to the first-input state so the next gesture becomes a new candidate.
				// This works only while no gesture is stored, since handleFirstGesture otherwise
				// verifies against the stored one.
				isFirstInput = true;
				if ("ModifyGesture".equals(intentSource)) {
					tvTopHint.setText("请输入新的手势密码");
				} else {
					tvTopHint.setText("请设置手势密码");
				}
				tvReinput.setVisibility(View.INVISIBLE);
				tvPasswoldError.setText("");

				break;

			default:

				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		GrowingIO.getInstance().setPageName(this, "GestureActivity");
		setContentView(R.layout.activity_gesture);

				// The extras are written to preferences as they are, even when absent, and
				// single_flag is reset to "0" on every creation.
				signAutoUrl=getIntent().getStringExtra("sign_auto_url");
				signAutoBid=getIntent().getStringExtra("sign_auto_bid");

				AppPreferences.getInstance(this).putString("single_auto", signAutoBid);

				AppPreferences.getInstance(this).putString("single_url", signAutoUrl);

				AppPreferences.getInstance(this).putString("single_flag", "0");

			// The order matters. initErrorDialog finds the views and sets intentSource before the
			// gesture callback and isFirstTimeToLock use them.
			initErrorDialog();
			initGestureView(); // 初始化手势屏幕设置

            isFirstTimeToLock();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 设置弹屏提示标志
		AppPreferences.getInstance(GestureActivity.this).putBoolean("is_splash_remind_open_gestrue", true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming back means the activity cannot be dismissed around the lock.
		if (keyCode == event.KEYCODE_BACK)
			return true;
		else
			return super.onKeyDown(keyCode, event);
	}

	/**
	 * 手势密码输入完成后的逻辑
	 * 
	 * @param inputCode
	 */
	private void onGestureEntered(String inputCode) {
		// A short gesture is rejected without touching isFirstInput or the attempt count. The
		// drawing clears at once.
		if (!isValidGesture(inputCode)) {

			tvPasswoldError.setText("最少连接4个点, 请重新输入");
			Animation shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake); // 动画效果
			tvPasswoldError.startAnimation(shakeAnimation);
			gestureContentView.clearDrawlineState(0L);
			return;
		}

		if (isFirstInput) {
			handleFirstGesture(inputCode);
		} else {
			verifyGesture(inputCode);
		}
	}

	/**
	 * 处理用户首次输入的手势
	 * 
	 * @param inputCode
	 */
	private void handleFirstGesture(String inputCode) {
		// If a gesture is already stored, it is loaded into oldpassword and checked straight away.
		// Otherwise this code becomes the candidate. For example, with nothing stored, drawing
		// code X sets oldpassword to X and waits for X again.
		String preference = AppPreferences.getInstance(this).getString("GESTUREPASSWORD", "");
		if (!TextUtils.isEmpty(preference)) {
			oldpassword = preference;
			verifyGesture(inputCode);
			return;
		}
		tvTopHint.setText("请确认您的手势密码");
		tvReinput.setVisibility(View.VISIBLE);
		oldpassword = inputCode;
		gestureContentView.clearDrawlineState(0L);
		isFirstInput = false;
	}

	/**
	 * 验证用户输入的手势是否正确
	 * 
	 * @param inputCode
	 */
	private void verifyGesture(String inputCode) {

		// An empty oldpassword is always a mismatch, so an empty comparison value can never pass.
		if (TextUtils.isEmpty(oldpassword) || !inputCode.equals(oldpassword)) {
			onGestureMismatch();

		} else {
			onGestureSuccess();
		}
	}

	/**
	 * 当前手势是否有效(手势至少4个点)
	 * 
	 * @param inputCode
	 * @return
	 */
	private boolean isValidGesture(String inputCode) {
		// A code counts as valid only with at least four characters. A three-character code is
		// rejected by onGestureEntered.
		return !TextUtils.isEmpty(inputCode) && inputCode.length() >= 4;
	}

	/**
	 * 初始化控件
	 */
	private void initErrorDialog() {

		final Bundle bundle = this.getIntent().getExtras();
		if (bundle != null)
			intentSource = bundle.getString("GestureIntent"); // 获取传过来的意图
		tvTopHint = (CustomTextView) findViewById(R.id.tv_input_gesture_password); // 顶部提示
		tvPhoneNum = (CustomTextView) findViewById(R.id.tv_phone_num);
		tvPasswoldError = (CustomTextView) findViewById(R.id.tv_password_error);
		gestureContainer = (FrameLayout) findViewById(R.id.gesture_container);
		imageClose = (ImageView) findViewById(R.id.img_close_gesture); // 关闭按钮

		btnForgetPatternCode = (CustomTextView) findViewById(R.id.tv_forget_gesture_password);

		tvReinput = (CustomTextView) findViewById(R.id.tv_re_input);



		btnForgetPatternCode.setOnClickListener(this);

		imageClose.setOnClickListener(this);
		tvReinput.setOnClickListener(this);

		showPhoneNum(); // 设置手机号码

		isResetGesture();

		registerScreenshotObservers(); // 根据不同的意图 显示不同的按钮。

	}

	/**
	 * 根据不同的意图 显示不同的按钮。
	 */
	private void registerScreenshotObservers() {
		// With no source, the hint and button visibility stay as the layout and isResetGesture
		// left them.
		if (TextUtils.isEmpty(intentSource)) {
			return;
		}
		if ("ModifyGesture".equals(intentSource)) { // 修改手势页面
			imageClose.setVisibility(View.VISIBLE); // 关闭按钮
			tvTopHint.setText("请输入原手势密码");

			btnForgetPatternCode.setVisibility(View.VISIBLE);

		} else if ("SplashIntent".equals(intentSource) || "BaseIntent".equals(intentSource)) {

			btnForgetPatternCode.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 根据手机号，判断是 显示 用户名 或者 电话号码。
	 */
	private void showPhoneNum() {
		String phoneNum = AppPreferences.getInstance(GestureActivity.this).getString("USERNAME");

		if (!TextUtils.isEmpty(phoneNum)) {
			String pattern = "[0-9]*";
			Pattern p = Pattern.compile(pattern);
			Matcher m = p.matcher(phoneNum);
			boolean b = m.matches(); // 是否为 电话号码。

			// 如果是数字，并且长度等于 11 则，以 138****1234 的样式 显示 手机号
			if (b && phoneNum.length() == 11) {
				String phoneNumtop = phoneNum.substring(0, 3);
				String phoneNumend = phoneNum.substring(7, phoneNum.length());

				phoneNum = phoneNumtop + "****" + phoneNumend;
				tvPhoneNum.setText("欢迎您：" + phoneNum);
			} else {
				// 如果不是电话号码，则直接显示用户名
				tvPhoneNum.setText("欢迎您：" + phoneNum);
				return;
			}
		}
	}

	/**
	 * 初始化手势容器。并且，把手势容器加入到父容器中
	 */
	private void initGestureView() {
		// Every finished pattern is routed to onGestureEntered, and starting a new stroke clears
		// the error text.
		gestureContentView = new GestureContentView(this, false, "", new GestureDrawline.GestureCallBack() {

			@Override
			public void onGestureStartSliding() {
				tvPasswoldError.setText("");
			}

			@Override
			public void onGestureCodeInput(String inputCode) {
				onGestureEntered(inputCode);
			}

			@Override
			public void checkedSuccess() {

			}

			@Override
			public void checkedFail() {

			}
		});
		// 设置手势解锁显示到哪个布局里面
		gestureContentView.setParentView(gestureContainer);
	}

	/**
	 * 手势密码输入成功的处理
	 */
	private void onGestureSuccess() {
		// oldpassword is saved on every success. When verifying it is the stored value, and when
		// confirming it is the new gesture.
		AppPreferences.getInstance(this).putString("GESTUREPASSWORD", oldpassword);
		gestureContentView.clearDrawlineState(0L);
		if ("ModifyGesture".equals(intentSource)) { // 修改手势密码的意图
			// After the old gesture is verified, clearing the stored value makes
			// handleFirstGesture take the next gesture as a new candidate. The later confirmation
			// then hits the else branch and closes the screen.
			if (1 == ++time) { // 原手势密码验证通过
				AppPreferences.getInstance(this).putString("GESTUREPASSWORD", "");
				tvTopHint.setText("请输入新的手势密码");
				imageClose.setVisibility(View.INVISIBLE); // 关闭按钮
				btnForgetPatternCode.setVisibility(View.INVISIBLE);
				isFirstInput = true;
			} else {
				finishSlidingDown();
			}

		} else if ("NoviceExperienceIntent".equals(intentSource)) // 新手体验意图
		{
			finishSlidingDown();

		} else if ("BaseIntent".equals(intentSource)) { // 主页意图
			finishSlidingDown(); // 手势密码正确，关闭当前页

		} else if ("HeandAccountIntent".equals(intentSource))

		{
			AppPreferences.getInstance(GestureActivity.this).putBoolean("is_open_gestrue", true);
			finishSlidingDown();

		} else if ("closeGestrue".equals(intentSource)) {
			/** 输完密码，关闭手势密码，清空手势密码 */
			finishSlidingDown();
			// finish only queues the close, so these writes still run and turn the gesture off.
			AppPreferences.getInstance(GestureActivity.this).putString("GESTUREPASSWORD", "");
			AppPreferences.getInstance(GestureActivity.this).putBoolean("is_open_gestrue", false);

		}

		else if ("ScatteredInvestmentDetailsActivity".equals(intentSource)) {
			/** 散标投资 */

			finishSlidingDown();
		}

		else if ("MainFragment".equals(intentSource)) {
			/* 我的理财 */

			goMainTabOne(3);
		} else if ("HomeFragment".equals(intentSource)) {
			/* 主页理财 */

			goMainTabOne(0);
		} else if ("ACTIVITYLIST".equals(intentSource)) {
			openActivity(MoreStartActivity.class);
			GestureActivity.this.finish();
		} else if ("FEEDBACK".equals(intentSource)) {
			finishSlidingDown();
		} else if ("SCREESHOT".equals(intentSource)) {
			Bundle bundle = new Bundle();
			bundle.putString("show", "show");
			openActivityWithBundle(MoreFeedbackActivity.class, bundle);
			GestureActivity.this.finish();
		} else { // 主页意图
			goMainTabOne(0);
		}
	}

	/**
	 * 手势密码输入错误的处理
	 */
	private void onGestureMismatch() { // SplashIntent 启动界面手势
		// In ModifyGesture, a visible close button means the old gesture is still being checked,
		// so it costs an attempt. Once the button is hidden, the user is confirming a new gesture.
		if ("ModifyGesture".equals(intentSource)) {
			if (imageClose.getVisibility() == View.VISIBLE) {
				excuteError();
			} else {
				tvPasswoldError.setText("两次密码不一致");
			}
		} else if ("SplashIntent".equals(intentSource) || "BaseIntent".equals(intentSource)
				|| "closeGestrue".equals(intentSource)) {
			excuteError();
		} else { // 其他页面 都 执行 两次密码不一致
			tvPasswoldError.setText("两次密码不一致");
		}
		Animation shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
		tvPasswoldError.startAnimation(shakeAnimation);
		// The 1300 ms delay leaves the wrong pattern visible during the shake. Setting
		// isFirstInput to false keeps comparing against oldpassword.
		gestureContentView.clearDrawlineState(1300L);
		isFirstInput = false;
	}

	/*执行错误密码逻辑*/
	private void excuteError() {
		// With count starting at 5, four misses show 4, 3, 2 and 1 tries left. The fifth reaches 0
		// and logs out, resetting login_count first if it was 1.
		count--;
		if (count == 0) {
			if (1 == (AppPreferences.getInstance(this).getInt("login_count", 0)))
				AppPreferences.getInstance(this).putInt("login_count", 0);
			logout(false);
		} else {
			tvPasswoldError.setText("密码输入错误  还可以尝试" + count + "次");
		}
	}

	private void finishSlidingDown() {
		finish();
		overridePendingTransition(R.anim.bottom_out, R.anim.top_in);
	}

	/**
	 * 确认是否要注销账号
	 */
	private void showDialog() {

		// 跳到登录界面
		new GestureDilog(GestureActivity.this, new GestureDilog.ForgetPasswordListener() {

			@Override
			public void cancle() {

			}

			@Override
			public void btnOk() {
				logout(true);
			}
		}).show();
	}



	/**
	 * 判断是否首次显示 手势设置 对话框
	 */
    private void isFirstTimeToLock()
    {
	// The set-up dialog is offered at most once per stored flag, and only when no gesture is
	// stored yet.
	if (!Boolean.valueOf(AppPreferences.getInstance(this).getBoolean("is_remind_open_gestrue", false))) {

		boolean splashRemmind = AppPreferences.getInstance(this).getBoolean("is_splash_remind_open_gestrue", false);
		int count = AppPreferences.getInstance(this).getInt("login_count", 0);

		/* 启动弹屏对话框的条件
		   未提示过弹屏且登录次数为0，或者登录次数为1
		 */
		boolean isOpen = (!splashRemmind && count == 0) || (1 == count);
		String patternPassWoldString = AppPreferences.getInstance(this).getString("GESTUREPASSWORD");

		if (isOpen && TextUtils.isEmpty(patternPassWoldString)) {
			// The flag is set before the dialog shows, so closing the app mid-dialog does not
			// bring it back.
			AppPreferences.getInstance(this).putBoolean("is_remind_open_gestrue", true); // 不再显示手势设置
			new GestureDilog(GestureActivity.this, new GestureDilog.SetUpGestrueListener() {

				@Override
				public void openGestrue() {
					AppPreferences.getInstance(GestureActivity.this).putBoolean("is_open_gestrue", true);
				}

				@Override
				public void closeGestrue() {
					// Declining routes to the same destinations as onGestureSuccess for each
					// source.
					AppPreferences.getInstance(GestureActivity.this).putBoolean("is_open_gestrue", false);
					if ("NoviceExperienceIntent".equals(intentSource)) { // 新手页面关闭
						finishSlidingDown();
					} else if ("ScatteredInvestmentDetailsActivity".equals(intentSource)) { // 散标投资
						finishSlidingDown();
					} else if ("MainFragment".equals(intentSource)) { // 我的理财
						goMainTabOne(3);
					} else if ("HomeFragment".equals(intentSource)) { // 主页理财
						goMainTabOne(0);
					} else if ("ACTIVITYLIST".equals(intentSource)) {
						openActivity(MoreStartActivity.class);
						GestureActivity.this.finish();
					} else if ("FEEDBACK".equals(intentSource)) { // 意见反馈
						finishSlidingDown();
					} else if ("SCREESHOT".equals(intentSource)) { // 屏幕截屏
						Bundle bundle = new Bundle();
						bundle.putString("show", "show");
						openActivityWithBundle(MoreFeedbackActivity.class, bundle);
						GestureActivity.this.finish();
					} else { // 主页
						goMainTabOne(0);
					}

				}
			}).show();
		}
	}
	}

    /**
	 * 得到是否是重置手势密码，或者是输入手势密码
     */
	private void isResetGesture()
	{
		String patternPassWoldString = AppPreferences.getInstance(this).getString("GESTUREPASSWORD", "");
		// The unlock hint is set only when a gesture is stored. For ModifyGesture it is then
		// overwritten by registerScreenshotObservers.
		if (!TextUtils.isEmpty(patternPassWoldString)) {
			if ("closeGestrue".equals(intentSource)) {
				/** 关闭手势密码的意图 */
				tvTopHint.setText("请输入您的手势密码");
			} else {
				tvTopHint.setText("请输入手势密码解锁");
			}
		}
	}


	/**
	 * 跳转到登录页面
	 * 
	 * @param type
	 */
	private void goLogin(boolean type) {
		Intent intent = new Intent();
		// Only the forgot-gesture dialog passes true, which tags the login intent.
		if (type) {
			intent.putExtra("intentType", "GestureIntent_forget_password");
		}

		intent.setClass(GestureActivity.this, LoginActivity.class);
		startActivity(intent);
		finishSlidingDown();
	}

	private void goMainTabOne(int type) {
		Intent intent = new Intent();
		// The tab index comes from the caller: 3 for MainFragment and 0 otherwise.
		intent.putExtra("selection", type);
		intent.setClass(GestureActivity.this, MainActivity.class);
		startActivity(intent);
		finishSlidingDown();
	}
}

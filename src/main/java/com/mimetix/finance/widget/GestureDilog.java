package com.mimetix.finance.widget;

import android.content.Context;

/**
 * The two gesture-lock prompts: "forgot the gesture? log in again" and "turn the gesture lock
 * on?". The listener given to the constructor receives the button press.
 */
public class GestureDilog extends BaseDilog {

	private ForgetPasswordListener mForgetListener;
	private SetUpGestrueListener mSetUpListener;

	public GestureDilog(Context context, ForgetPasswordListener listener) {
		super(context, "忘记手势密码", "忘记手势密码需要重新登录，是否退出当前账号并重新登录？", "重新登录", "取消");
		mForgetListener = listener;
	}

	public GestureDilog(Context context, SetUpGestrueListener listener) {
		super(context, "设置手势密码", "是否开启手势密码？开启后进入应用需验证手势，保护您的账户安全。", "立即开启", "暂不开启");
		mSetUpListener = listener;
	}

	@Override
	protected void onOkClick() {
		if (mForgetListener != null) {
			mForgetListener.btnOk();
		} else {
			mSetUpListener.openGestrue();
		}
	}

	@Override
	protected void onCancelClick() {
		if (mForgetListener != null) {
			mForgetListener.cancle();
		} else {
			mSetUpListener.closeGestrue();
		}
	}

	public interface ForgetPasswordListener {
		void cancle();

		void btnOk();
	}

	public interface SetUpGestrueListener {
		void openGestrue();

		void closeGestrue();
	}
}

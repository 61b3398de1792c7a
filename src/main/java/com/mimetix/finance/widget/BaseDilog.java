package com.mimetix.finance.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mimetix.finance.R;

/**
 * A confirm dialog with a title, a message and OK / cancel buttons (layout dilog_confirm). Either
 * button closes it first. Back and outside taps do nothing. GestureDilog, UpgradeDilog and
 * ActivityPromptDilog reuse it through the protected constructor and the click hooks.
 */
public class BaseDilog extends Dialog implements View.OnClickListener {

	private BaseDilogListener mListener;

	/**
	 * htmlMessage is shown as HTML. type is the dialog kind; the only caller passes "2", an OK /
	 * cancel confirm, which is all this dialog shows.
	 */
	public BaseDilog(Context context, String htmlMessage, String type, BaseDilogListener listener) {
		this(context, "温馨提示", Html.fromHtml(htmlMessage), "确定", "取消");
		mListener = listener;
	}

	/** A null cancelText hides the cancel button. */
	protected BaseDilog(Context context, String title, CharSequence message, String okText, String cancelText) {
		super(context);
		// Has to run before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable());
		setCancelable(false);
		setContentView(R.layout.dilog_confirm);
		((TextView) findViewById(R.id.tv_dilog_title)).setText(title);
		((TextView) findViewById(R.id.tv_dilog_message)).setText(message);
		Button ok = (Button) findViewById(R.id.btn_dilog_ok);
		ok.setText(okText);
		ok.setOnClickListener(this);
		Button cancel = (Button) findViewById(R.id.btn_dilog_cancel);
		if (cancelText == null) {
			cancel.setVisibility(View.GONE);
		} else {
			cancel.setText(cancelText);
			cancel.setOnClickListener(this);
		}
	}

	protected void onOkClick() {
		mListener.btnOK();
	}

	protected void onCancelClick() {
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		dismiss();
		if (v.getId() == R.id.btn_dilog_ok) {
			onOkClick();
		} else {
			onCancelClick();
		}
	}

	public interface BaseDilogListener {
		void btnOK();
	}
}

/*
 * Shows a single-action dialog: tapping the login text closes the dialog and then calls the
 * caller's ButtonListener.toLogin. The listener is stored from the constructor in a public field,
 * so it can be swapped before the tap, but it must be non-null when the tap happens.
 */
package com.mimetix.finance.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mimetix.finance.R;

public class OpinionLoginDialog extends Dialog {
	private TextView tv_login;
	public ButtonListener buttonListener;
	
	public interface ButtonListener {
		public void toLogin();
	}
	
	public OpinionLoginDialog(Context context,ButtonListener buttonListener) {
		super(context);
		this.buttonListener=buttonListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable());
		setContentView(R.layout.dialog_opinion_login);
		tv_login=(TextView) findViewById(R.id.tv_login);
		tv_login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// Dismisses first, so toLogin runs after the dialog has started closing.
				dismiss();
				buttonListener.toLogin();
			}
		});
	}
}

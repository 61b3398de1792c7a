/*
 * Shows a bank card screen whose title bar arrow closes it and whose bind button opens
 * ChoiceRechargActivity with the int extra "flag" set to 3, then closes this screen.
 */
package com.mimetix.finance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mimetix.finance.BaseActivity;
import com.mimetix.finance.R;
import com.mimetix.finance.widget.TitleBar;

public class BankCardBinderActivity extends BaseActivity {

	private Button bindButton;

	@Override
	public String getPageName() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bankcrard_binder);
		new TitleBar(this).setTitleName("银行卡管理").setLeftIconClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				finishWithAnimation();
			}
		});

		bindButton = this.findView(R.id.activity_bt_binder);
		bindButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				Intent intent = new Intent();
				intent.setClass(BankCardBinderActivity.this, ChoiceRechargActivity.class);
				// Put as an int, so the receiving screen must read "flag" as an int extra for the
				// 3 to come through.
				intent.putExtra("flag", 3);
				startActivity(intent);
				// Finishing after the start means going back from the next screen skips this one.
				finishWithAnimation();
			}
		});
	}
}

/*
 * Shows a dialog whose body text comes from the caller and which offers to open
 * BankCardManagementTwoActivity or just close. getDilogContent must be called before the dialog is
 * first shown, because onCreate runs initView, which copies quick into tv_content at that moment.
 * A later call changes the stored field but not the visible text.
 */
package com.mimetix.finance.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mimetix.finance.R;
import com.mimetix.finance.activity.BankCardManagementTwoActivity;

public class OpenBankRulesDialog extends Dialog implements View.OnClickListener {

	private Button  btn_immediately_open;
	private TextView tv_content,wait_moment;
	private String quick;
	private String json;
	private Context context;
	
	public OpenBankRulesDialog(Context context) {
		super(context);
		this.context = context;
		
	}

	private void initView() {
		btn_immediately_open = (Button) findViewById(R.id.btn_immediately_open);
		tv_content = (TextView) findViewById(R.id.tv_content);
		wait_moment=(TextView) findViewById(R.id.wait_moment);
		btn_immediately_open.setOnClickListener(this);
		wait_moment.setOnClickListener(this);
		// If quick is still null, the TextView shows no text.
		tv_content.setText(quick);
		
	}		
	public void getDilogContent(String dilogQuick,String data) {
		this.quick = dilogQuick;
		json = data;
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		// Starts the activity from the context given to the constructor, then dismisses. The
		// wait_moment case only dismisses.
		case R.id.btn_immediately_open:
			Intent intent = new Intent();
			intent.setClass(context, BankCardManagementTwoActivity.class);
			context.startActivity(intent);
			dismiss();
			break;
		case R.id.wait_moment:			
			dismiss();						
			break;		
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable());
		setContentView(R.layout.openbank_rules);
		initView();
	}
}

/*
 * Shows a dialog whose body text comes from the same POST as OpenBankTipsDilog but from the "open"
 * field, with a button that opens ChoiceRechargActivity with flag 1 and another that only closes.
 * Each onCreate inflates the layout, binds the views in initView and then sends the request. On a
 * response the handler writes data.open into tv_content. The busy, error and error-code callbacks
 * are empty, so a failure leaves the layout's default text.
 */
package com.mimetix.finance.widget;

import com.android.volley.Request;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mimetix.finance.R;
import com.mimetix.finance.activity.ChoiceRechargActivity;
import com.mimetix.finance.network.ApiRequest;
import com.mimetix.finance.network.RequestData;
import com.mimetix.finance.network.ResultHandler;

import org.json.JSONObject;

public class OpenedBankDilog extends Dialog implements View.OnClickListener {

	private Button  btn_immediately_open;
	private TextView tv_content,wait_moment;
	private Context  context;
	
	public OpenedBankDilog(Context context) {
		super(context);
		this.context = context;
	}

	private void getDilogContent() {
		// Sends no request parameters. The same context is also handed to ResultHandler and
		// ApiRequest.
		RequestData data = new RequestData("https://app.lending.example//depository", Request.Method.POST, null,
				context);
		ApiRequest request = new ApiRequest(data,  new ResultHandler(
				context) {
			
			@Override
			public void onServerBusy() {

			}
			
			@Override
			public void onResponse(JSONObject json) {
				// A response without a "data" object leaves register null. A missing "open" yields
				// an empty string, which clears tv_content.
				JSONObject register =json.optJSONObject("data");
				String quick = register.optString("open");
				tv_content.setText(quick);
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
				
			}

			@Override
			public void getErrorCode(int state) {

			}
		}, context);

		request.send();
	}

	private void initView() {
		btn_immediately_open = (Button) findViewById(R.id.btn_immediately_open);
		tv_content = (TextView) findViewById(R.id.tv_content);
		wait_moment=(TextView) findViewById(R.id.wait_moment);
		btn_immediately_open.setOnClickListener(this);
		wait_moment.setOnClickListener(this);
		
	}		
	

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.btn_immediately_open:
			Intent intent = new Intent();
			intent.setClass(context, ChoiceRechargActivity.class);
			// flag 1 is the only difference from OpenBankTipsDilog's button, which opens the same
			// activity with 2.
			intent.putExtra("flag", 1);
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
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable());
		setContentView(R.layout.dilog_opened_bank);
		initView();
		// Runs after initView on every onCreate, so each time the dialog is created it fetches
		// fresh text into views that are already bound.
		getDilogContent();
	}
}

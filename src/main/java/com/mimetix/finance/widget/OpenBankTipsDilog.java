/*
 * Shows a dialog whose body text is fetched from the server each time it is created, with one
 * button that opens ChoiceRechargActivity with flag 2 and another that closes. onCreate binds the
 * views in initView before getDilogContent sends the request, so tv_content exists when the
 * response handler writes the "activation" field of the response's "data" object into it. The
 * server-busy, error and error-code callbacks do nothing, so a failed request leaves the layout's
 * own text showing.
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

public class OpenBankTipsDilog extends Dialog implements View.OnClickListener {

	private Button  btn_immediately_open;
	private TextView tv_content,wait_moment;
	private Context context;
	
	public OpenBankTipsDilog(Context context) {
		super(context);
		this.context = context;
	}

	private void getDilogContent() {
		// POST with no parameters, to the same address OpenedBankDilog uses. The two dialogs
		// differ only in which field of "data" they show.
		RequestData data = new RequestData("https://app.lending.example//depository", Request.Method.POST, null,
				context);
		ApiRequest request = new ApiRequest(data,  new ResultHandler(
				context) {
			
			@Override
			public void onServerBusy() {

			}
			
			@Override
			public void onResponse(JSONObject json) {
				// optJSONObject returns null when "data" is absent or not an object, so the
				// response must carry it. optString returns an empty string for a missing
				// "activation", which blanks the text.
				JSONObject register =json.optJSONObject("data");
				String quick = register.optString("activation");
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
			// Passes flag 2, where OpenedBankDilog opens the same activity with flag 1.
			intent.putExtra("flag", 2);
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
		setContentView(R.layout.dilog_open_bank_tips);
		initView();
		getDilogContent();
	}
}

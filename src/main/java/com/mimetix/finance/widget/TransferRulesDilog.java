/*
 * Shows a non-cancelable transfer-rules dialog with a title and rule text. A remind checkbox and
 * OK buttons report back through DilogOnclickListener. onCreate posts a request for the rules,
 * then binds the views. A non-empty rule passed in is shown at once and wins over the server text.
 * When isShowRemind is true, the dialog shows a button row that contains the checkbox; otherwise
 * it shows a plain OK button.
 */
package com.mimetix.finance.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mimetix.finance.R;
import com.mimetix.finance.network.ApiRequest;
import com.mimetix.finance.network.ResultHandler;
import com.mimetix.finance.network.RequestData;

import org.json.JSONObject;

public class TransferRulesDilog extends Dialog implements View.OnClickListener {
	private DilogOnclickListener dilogOnclickListener;
	private String mTitle;
	private String mRule;
	private CustomTextView tv_title,tv_content;
	private CheckBox chk_is_show;
	private CustomTextView btn_ok_has_chk;
	private CustomTextView btn_ok_no_chk;
	private RelativeLayout relay_btn_has_chk;
	private boolean isShowRemind;
	private Context context;
	public TransferRulesDilog(Context context,boolean isShowRemind,String mTitle,String mRule,
			DilogOnclickListener dilogOnclickListener) {
		super(context);
		this.context=context;
		this.dilogOnclickListener=dilogOnclickListener;
		this.isShowRemind=isShowRemind;
		this.mTitle=mTitle;
		this.mRule=mRule;
		// The back key and outside taps cannot close the dialog, so only the OK buttons in onClick
		// dismiss it.
		this.setCancelable(false);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dilog_transfer_rules);
		// The handler below writes to tv_content, which initView assigns. The response must
		// therefore arrive after onCreate has finished.
		getTransferRules();
		initView();
	}
	private void getTransferRules() {
		RequestData requestData = new RequestData("https://app.backend.example//account/transferRules",Request.Method.POST, null, this);
		ApiRequest request = new ApiRequest(requestData, new ResultHandler(context) {

			// Errors and busy responses are ignored; the content keeps what initView set (the passed-in
			// rule, if any).
			@Override
			public void onErrorResponse(VolleyError error) {

			}

			@Override
			public void getErrorCode(int errCode) {
			}

			@Override
			public void onServerBusy() {
			}

			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					// An empty or null mRule falls back to the response's "data" field. optString
					// gives "" when that field is missing.
					if(TextUtils.isEmpty(mRule)){
						tv_content.setText(response.optString("data"));
					}else{
						tv_content.setText(mRule);
					}
				}
			}

		}, context);
		request.send();

	}
	private void initView() {
	   tv_title=(CustomTextView) findViewById(R.id.tv_title);
	   tv_content=(CustomTextView) findViewById(R.id.tv_content);
	   chk_is_show=(CheckBox) findViewById(R.id.chk_is_show);
	   btn_ok_has_chk=(CustomTextView) findViewById(R.id.btn_ok_has_chk);
	   btn_ok_no_chk=(CustomTextView)findViewById(R.id.btn_ok_no_chk);
	   relay_btn_has_chk=(RelativeLayout) findViewById(R.id.relay_btn_has_chk);
	   btn_ok_has_chk.setOnClickListener(this);
	   btn_ok_no_chk.setOnClickListener(this);
	   tv_title.setText(mTitle);
	   // With no rule passed in, the content keeps its layout text until the server response fills
	   // it.
	   if(!TextUtils.isEmpty(mRule)){ tv_content.setText(mRule); }
       // Exactly one confirm control is visible: the row with the checkbox when isShowRemind is
       // true, otherwise the plain OK button.
       if(isShowRemind){
    	   relay_btn_has_chk.setVisibility(View.VISIBLE);
    	   btn_ok_no_chk.setVisibility(View.GONE);
       }else{
    	   relay_btn_has_chk.setVisibility(View.GONE);
    	   btn_ok_no_chk.setVisibility(View.VISIBLE);
       }
       chk_is_show.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		
			@Override
			@Instrumented
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				VdsAgent.onCheckedChanged(this, buttonView, isChecked);
				// Fires only when the user changes the box. Checking calls showRemind and
				// unchecking calls noShowRemind; the listener must be non-null.
				if(isChecked){
					dilogOnclickListener.showRemind();
				}else{
					dilogOnclickListener.noShowRemind();
				}
			}
		});
	}
	

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		// Both OK buttons act the same way. The dialog is dismissed first, and then btn_ok_listner
		// runs.
		switch (v.getId()) {
		case R.id.btn_ok_has_chk:
			dismiss();
			dilogOnclickListener.btn_ok_listner();
			break;
		case R.id.btn_ok_no_chk:
			dismiss();
			dilogOnclickListener.btn_ok_listner();
			break;

		default:
			break;
		}
	}
	public interface DilogOnclickListener{
		void showRemind();
		void noShowRemind();
		void btn_ok_listner();
	}
}

/*
 * Asks the user to confirm unbinding a bank card. On OK it posts the unbind request while a
 * loading dialog shows. A successful response is parsed into UserBean, and the returned href opens
 * in the web view activity before this dialog closes. Cancel only dismisses.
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
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mimetix.finance.R;
import com.mimetix.finance.activity.APPWebviewActivity;
import com.mimetix.finance.bean.UserBean;
import com.mimetix.finance.network.ApiRequest;
import com.mimetix.finance.network.ResultHandler;
import com.mimetix.finance.network.RequestData;
import com.mimetix.finance.utils.GsonUtils;
import com.mimetix.finance.utils.PasswordChangeHelper;
import com.mimetix.finance.utils.LoadingDialogUtils;

import org.json.JSONObject;

public class UnBankDilog extends Dialog implements View.OnClickListener{
	private Button mOK;
	private Button cancelButton;
	private Context context;
	UserBean userBean;
	String code;
	public UnBankDilog(Context context) {
		super(context);
		this.context=context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A ColorDrawable built with no color is fully transparent, so only the layout itself is
		// drawn, without the default dialog frame.
		getWindow().setBackgroundDrawable(new ColorDrawable());
		setContentView(R.layout.dialog_unbank);
		initView();
	}
	private void initView() {
		mOK=(Button) findViewById(R.id.dialog_bt_ok);
		cancelButton=(Button) findViewById(R.id.dialog_bt_cancle);
		mOK.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		// OK starts the network request, while cancel closes the dialog without any request.
		case R.id.dialog_bt_ok:
			unSetBank();
			break;
		case R.id.dialog_bt_cancle:
			dismiss();
			break;
		default:
			break;
		}
	}
	public void unSetBank() {
		RequestData requestData = new RequestData("https://app.backend.example//user/chinapnr/unBindBankCard", Request.Method.POST, null, this);
		// Both onErrorResponse and onResponse dismiss this loading dialog.
		LoadingDialogUtils.showWithText(context, "正在跳转请稍后");
		ApiRequest request  = new ApiRequest(requestData, new ResultHandler(context) {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				LoadingDialogUtils.dismiss();
			}
			
			@Override
			public void onResponse(JSONObject response) {
					LoadingDialogUtils.dismiss();
					
					// The response must carry data.href, because it is read without null checks
					// and sent as the "url" extra.
					userBean = GsonUtils.fromJson(response.toString(),UserBean.class);
					code = response.optString("");
					Intent intent = new Intent(UnBankDilog.this.context, APPWebviewActivity.class);
					intent.putExtra("url",userBean.data.href);
					UnBankDilog.this.context.startActivity(intent);
					UnBankDilog.this.dismiss();
			}

			@Override
			public void onServerBusy() {
					
			}

			@Override
			public void getErrorCode(int errCode) {
					
			}
			@Override
			public void getErrorCodeAndMessage(int errCode, JSONObject response, String content) {
				// After the base handling, the server's message content is shown in a long toast.
				super.getErrorCodeAndMessage(errCode, response, content);
				Toast toast = Toast.makeText(UnBankDilog.this.context, content, Toast.LENGTH_LONG);
				if (!(toast instanceof Toast)) {
					toast.show();
				} else {
					VdsAgent.showToast(toast);
				}
			}
		},context);
		request.send();
		if ("200".equals(code)) {
			LoadingDialogUtils.dismiss();
			dismiss();
		} else {
			PasswordChangeHelper.getInstance(context)
					.dismissLoadingDelayed();
			dismiss();
		}
	}
}

/*
 * Shows a notice dialog that the Back key cannot close, with title, body, time text and button
 * layout taken from constructor arguments. The constructor only stores the values. onCreate
 * inflates the layout, then initView fills the views and picks which buttons show from category,
 * confirm and state. onClick then looks only at state to decide whether the confirm button opens
 * url in APPWebviewActivity before dismissing.
 */
package com.mimetix.finance.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mimetix.finance.R;
import com.mimetix.finance.activity.APPWebviewActivity;

public class MaintainDilog extends Dialog implements View.OnClickListener {
	
	private Button btn_no,btn_ok;
	private TextView tv_title,tv_content,tv_time;
	/**
	 * Any of these that is null or empty leaves the layout's own text in place, because initView
	 * checks each with TextUtils.isEmpty before calling setText.
	 */
	private String titleStr,contentStr,timeStr;
	/**
	 * The constructor overwrites this. With category "2", a value other than "0" or "1" leaves the
	 * confirm button's visibility and label as the layout defines them.
	 */
	private String confirm="0";
	private Context mContext; 
	//"2" hides the cancel button; the confirm button then depends on confirm
	private String category;
	//page opened when the confirm button is clicked and state is "1"
	private String url;
	//"1" shows the cancel button and makes the confirm button open url
	private String state;
	
	public MaintainDilog(Context mContext,String titleStr, String contentStr,String confirm, String timeStr,String category,String url,String state) {
		super(mContext);
		this.titleStr=titleStr;
		this.contentStr=contentStr;
		this.timeStr=timeStr;
		this.confirm=confirm;
		this.category=category;
		this.url=url;
		this.state=state;
		this.mContext=mContext;
	}

	private void initView() {
		btn_no=(Button) findViewById(R.id.btn_no);
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_time = (TextView) findViewById(R.id.tv_time);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		
		btn_ok.setOnClickListener(this);
		btn_no.setOnClickListener(this);
		
		if (!TextUtils.isEmpty(titleStr)) {
			tv_title.setText(titleStr);
		}
		if (!TextUtils.isEmpty(contentStr)) {
			tv_content.setText(contentStr);
		}
		if (!TextUtils.isEmpty(timeStr)) {
			tv_time.setText(timeStr);
		}
		// category and state must be non-null, since equals is called on them. Example: category
		// "2" with confirm "0" hides both buttons, and with confirm "1" only the confirm button
		// shows, carrying the fixed label.
		if(category.equals("2")){
			btn_no.setVisibility(View.GONE);
			if ("1".equals(confirm)) {
				btn_ok.setText("知道了");
				btn_ok.setVisibility(View.VISIBLE);
			} else if("0".equals(confirm)) {
				btn_ok.setVisibility(View.GONE);
			}
			
		}else{
			// Outside category "2" the confirm button's visibility is never changed. State "1"
			// adds the cancel button beside it. Any other state hides cancel and gives the confirm
			// button the fixed label.
			if (state.equals("1")) {
				btn_no.setVisibility(View.VISIBLE);
			}else {
				btn_ok.setText("知道了");
				btn_no.setVisibility(View.GONE);
			}
		}
		
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		// Only state decides what the confirm button does, so category "2" with state "1" still
		// opens url even though the button shows the fixed label.
		switch (v.getId()) {
		case R.id.btn_ok:
			if (state.equals("1")) {
				Intent apint = new Intent(mContext, APPWebviewActivity.class);
				apint.putExtra("url", url);
				mContext.startActivity(apint);
				dismiss();
			}else{
				dismiss();
			}
			break;
		case R.id.btn_no:
			dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android accepts window features only before
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable());
		setCancelable(false);  //按Back键，返回键不起作用
		setContentView(R.layout.dilog_maintain);
		// Runs after setContentView, since findViewById only finds views once the layout is
		// inflated.
		initView();
	}
	
}

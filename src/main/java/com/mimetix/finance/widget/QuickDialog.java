package com.mimetix.finance.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mimetix.finance.R;
import com.mimetix.finance.activity.APPWebviewActivity;

public class QuickDialog extends BaseConfirmDialog {
	
	private Context mContext;
	private InterfaceDialogs mInterface;
	private TextView QuickBankDiss;
	private TextView QuickBank;
	Intent mIntent;
	private String indext;
	

	/**
	 * Leaves mContext and indext unset, so tapping btn_dialog_quick2 needs the two-argument form.
	 */
	public QuickDialog(Context context) {
		super(context);
	
	}
	
	public QuickDialog(Context context,String index) {
		super(context);
		this.mContext=context;
		this.indext=index;
	}

	
	@Override
	public void initView(View view) {
		// btn_dialog_quick only closes the dialog. btn_dialog_quick2 also opens indext as a web
		// page.
		QuickBank = (TextView) view.findViewById(R.id.btn_dialog_quick);
		QuickBankDiss = (TextView) view.findViewById(R.id.btn_dialog_quick2);
		QuickBank.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				dimiss();
			}
		});
		QuickBankDiss.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				mIntent = new Intent(mContext, APPWebviewActivity.class);
				// indext is passed as the page address under the "url" extra.
				mIntent.putExtra("url", indext);
				mContext.startActivity(mIntent);
				dimiss();
			}
		});
		
	}

	@Override
	public int layoutId() {
		return R.layout.quickdialog;
	}

	public void setInterfaceDialogs(InterfaceDialogs mInterface){
		this.mInterface=mInterface;
	}
	
	
	public interface InterfaceDialogs {
		void OnInterfaceDiaglogMoey();

	}

}

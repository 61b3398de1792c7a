/*
 * Shows a two-button dialog built on BaseConfirmDialog, which gets its layout from layoutId and
 * has initView find and wire the two buttons. One button only closes the dialog. The other starts
 * APPWebviewActivity from the saved context with pageUrl and then closes.
 */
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
	private TextView openPageButton;
	private TextView closeButton;
	/**
	 * Package-private and replaced on every tap of the second button, so it holds the last intent
	 * that was started.
	 */
	Intent mIntent;
	private String pageUrl;
	

	/**
	 * Leaves mContext and pageUrl unset, so tapping btn_dialog_quick2 needs the two-argument form.
	 */
	public QuickDialog(Context context) {
		super(context);
	
	}
	
	public QuickDialog(Context context,String url) {
		super(context);
		this.mContext=context;
		this.pageUrl=url;
	}

	
	@Override
	public void initView(View view) {
		// btn_dialog_quick only closes the dialog. btn_dialog_quick2 also opens pageUrl as a web
		// page.
		closeButton = (TextView) view.findViewById(R.id.btn_dialog_quick);
		openPageButton = (TextView) view.findViewById(R.id.btn_dialog_quick2);
		closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				dimiss();
			}
		});
		openPageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				mIntent = new Intent(mContext, APPWebviewActivity.class);
				// pageUrl is passed as the page address under the "url" extra.
				mIntent.putExtra("url", pageUrl);
				// The web page is started before dimiss runs, from the context stored by the
				// two-argument constructor.
				mContext.startActivity(mIntent);
				dimiss();
			}
		});
		
	}

	@Override
	public int layoutId() {
		return R.layout.quickdialog;
	}

	/**
	 * Stores the given InterfaceDialogs, replacing any set earlier.
	 */
	public void setInterfaceDialogs(InterfaceDialogs mInterface){
		this.mInterface=mInterface;
	}
	
	
	public interface InterfaceDialogs {
		void OnInterfaceDiaglogMoey();

	}

}

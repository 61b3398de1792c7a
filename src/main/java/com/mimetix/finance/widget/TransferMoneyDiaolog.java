/*
 * Shows a list of TransferBean rows in a titleless dialog, with one button that closes it. The
 * list is given to the constructor, bound through TransferAdapter in onCreate, and drawn in an
 * UnScrollListView so every row shows at full height.
 */
package com.mimetix.finance.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mimetix.finance.R;
import com.mimetix.finance.adapter.TransferAdapter;
import com.mimetix.finance.bean.TransferBean;

import java.util.ArrayList;
import java.util.List;

public class TransferMoneyDiaolog extends Dialog   {
	private Context mContext;
	private UnScrollListView listView;
	private Button activity_transfer_btn;
	private TransferAdapter adapter ;
	/**
	 * The empty list is only a default; the constructor replaces it with the caller's list,
	 * keeping the reference.
	 */
	private List<TransferBean> mLists=new ArrayList<TransferBean>();
	public TransferMoneyDiaolog(Context context,List<TransferBean> list) {
		super(context);
		mContext=context;
		mLists=list;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so this call
		// must come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.diao_transfermoney);
		// initView must run before getData, because getData sets the adapter on the listView that
		// initView looks up.
		initView();
		getData();
	}
	private void getData() {
		adapter=new TransferAdapter (mLists, mContext);
		listView.setAdapter(adapter);
	}
	private void initView() {
		listView=(UnScrollListView) findViewById(R.id.activity_transfe_unlistview);
		activity_transfer_btn=(Button) findViewById(R.id.activity_transfer_btn);
		activity_transfer_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				dismiss();
			}
		});
	}
}

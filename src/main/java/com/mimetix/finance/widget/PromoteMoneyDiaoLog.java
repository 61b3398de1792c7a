/*
 * Shows a list of PromteMoneyItem rows, an image and a close icon, built on BaseDiaoLog, which
 * takes the layout from layoutId and the views from initView. The three-argument constructor
 * stores the items, context and page address, then calls setData to attach the handlers, which
 * needs initView to have bound the views already. Tapping a row hands that item to
 * SubmitCallBack.callBack and closes. Tapping the image opens the page address in
 * APPWebviewActivity and closes. The close icon only closes.
 */
package com.mimetix.finance.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mimetix.finance.R;
import com.mimetix.finance.adapter.BankCardAdapter2;
import com.mimetix.finance.activity.APPWebviewActivity;
import com.mimetix.finance.bean.PromteMoneyItem;

import java.util.List;

public class PromoteMoneyDiaoLog extends BaseDiaoLog {
	
	private UnScrollListView mListView;
	private ImageView mImageView;
	private ImageView mView;
	private List<PromteMoneyItem> mItems;
	private Context mContext;
	private String mWebView;
	public SubmitCallBack  mBack;

	/**
	 * Leaves the items, context and page address unset and does not call setData, so no handlers
	 * are attached.
	 */
	public PromoteMoneyDiaoLog(Context context) {
		super(context);
	}
	
	public	PromoteMoneyDiaoLog(Context context,List<PromteMoneyItem> items,String web) {
		super(context);
		this.mContext=context;
		this.mItems=items;
		this.mWebView=web;
		setData();
	}
	
	
	private void setData(){
		mView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				dimiss();
				
			}
		});
		BankCardAdapter2 mAdapter=new BankCardAdapter2(mItems, mContext);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent,
                                    View view, final int position, long id) {
				VdsAgent.onItemClick(this, parent, view, position, id);
				// position indexes mItems directly because the adapter was built from the same
				// list. mBack must be set through setOnSubmitCallBack before any row is tapped.
				mBack.callBack(mItems.get(position));
				dimiss();

            }
        });
		mImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				Intent intent = new Intent(mContext, APPWebviewActivity.class);
				Bundle bundle = new Bundle();
				// The address goes into a Bundle under the "url" key, the same key QuickDialog
				// sets with putExtra.
				bundle.putString("url", mWebView);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
				dimiss();
			}
		});
		
		
		
	}

	@Override
	public void initView(View view) {
		mListView=(UnScrollListView) view.findViewById(R.id.promote_listview);
		mImageView=(ImageView) view.findViewById(R.id.promote_image);
		mView=(ImageView) view.findViewById(R.id.promotem_delete);
	}

	@Override
	public int layoutId() {
		return R.layout.activity_promotemoney;
	}
	public void setOnSubmitCallBack(SubmitCallBack callBack){
		this.mBack=callBack;
	}

	/**
	 * Only callBack is called in this class, receiving the tapped PromteMoneyItem as its Object
	 * argument.
	 */
	public interface SubmitCallBack {
		void onSubmitCallBack(int cardType, String name, String account);

		void callBack(Object object);
	}
}

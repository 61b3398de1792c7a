package com.mimetix.finance.widget;

import android.content.Context;
import android.content.Intent;

import com.mimetix.finance.activity.APPWebviewActivity;

/**
 * The pop-up for a running campaign. Its button opens the campaign page url in
 * APPWebviewActivity.
 */
public class ActivityPromptDilog extends BaseDilog {

	private Context mContext;
	private String mUrl;

	public ActivityPromptDilog(Context context, String url) {
		super(context, "热门活动", "精彩活动火热进行中，快来参与吧！", "立即参与", "关闭");
		mContext = context;
		mUrl = url;
	}

	@Override
	protected void onOkClick() {
		Intent intent = new Intent(mContext, APPWebviewActivity.class);
		intent.putExtra("url", mUrl);
		mContext.startActivity(intent);
	}
}

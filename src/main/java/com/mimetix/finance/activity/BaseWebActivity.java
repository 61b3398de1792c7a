/*
 * Base for the web-hosting activities: builds request headers from the stored token and session,
 * and manages one loading dialog that is created on demand. onCreate creates the dialog at once,
 * and showLoading and hideLoading create it too if it is still null, so subclasses can call either
 * in any order.
 */
package com.mimetix.finance.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.mimetix.finance.BaseActivity;
import com.mimetix.finance.R;
import com.mimetix.finance.utils.AppPreferences;
import com.mimetix.finance.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public class BaseWebActivity extends BaseActivity {

	/**
	 * One dialog per activity, reused by every show and hide.
	 */
	Dialog loadingDialog = null;
	
	/**
	 * 获取Header
	 */
	protected Map<String, String> getRequestHeaders() {
		Map<String, String> header = new HashMap<String, String>();
		String token = AppPreferences.getInstance(this).getString("ACCESS_TOKEN");
		String session = AppPreferences.getInstance(this).getString("APP_SESSION");
	
		header.put("Access-Token", token);
		// With no stored session, a new random string is generated on each call and not stored
		// here, so two header maps built that way carry different session values.
		header.put("Application-Session", TextUtils.isEmpty(session) ? CommonUtils.generateRandomString() : session);
		header.put("T-User-Agent", "BROWSER");
		header.put("T-CLIENT-PLATFORM", "android");
		header.put("Api-version", "8");
		return header;
	}
	/**
	 * 显示加载动画
	 */
	protected void showLoading() {
		if(loadingDialog == null) {
			createLoadingDialog();
		}
		// VdsAgent.showDialog is used in place of a direct show so the analytics agent sees the
		// dialog.
		VdsAgent.showDialog(loadingDialog);
	}
	
	/**
	 * 隐藏动画
	 */
	protected void hideLoading() {
		if(loadingDialog == null) {
			createLoadingDialog();
		}
		// Hiding before any show still creates the dialog first; dismissing a dialog that is not
		// showing does nothing.
		loadingDialog.dismiss();
	}
	
	/**
	 * 创建动画
	 * @return Dialog
	 */
	public Dialog createLoadingDialog() {

        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.loading_dialog, null);
        RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.dialog_view);
        loadingDialog = new Dialog(this, R.style.loading_dialog);
        // Cancelable, so the back key can close the loading dialog.
        loadingDialog.setCancelable(true);

        // Only the dialog_view child, inflated with no parent, becomes the content, sized to fill
        // the dialog.
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
        return loadingDialog;

    }
	
	@Override
	public String getPageName() {
		return "BaseWebActivity";
	}

	/*
	 * 生命周期==oncreat
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(loadingDialog == null) {
			createLoadingDialog();
		}

	}
}

/*
 * Shows the about page: it fills in the installed version name and sends taps on the back, rate,
 * introduction, feedback and phone rows to their destinations. onCreate sets the layout and then
 * calls initErrorDialog, which looks up the views and ends by calling registerScreenshotObservers
 * to make this activity the click listener for all five. onClick dispatches on the view id. The
 * phone row asks for confirmation in a dialog before it opens the dialer.
 */
package com.mimetix.finance.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mimetix.finance.BaseActivity;
import com.mimetix.finance.R;
import com.mimetix.finance.widget.RecharfgeDilog;

/**
 * 关于activity
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {
	ImageView backView;
	TextView versionText;
	Intent feedbackIntent;
	/**
	 * Kept in a field so the cancel callback can dismiss the same dialog instance it belongs to.
	 */
	RecharfgeDilog callDialog;
	RelativeLayout evaluateLayout,welcomeLayout,opinionLayout,phoneLayout;
	/**
	 * 初始化view
	 */
	private void initErrorDialog() {
		backView=findView(R.id.back);
		versionText=findView(R.id.tv_version);
		// If the package lookup throws, the exception is swallowed and the version label keeps
		// whatever text the layout gave it.
		try {
			String versionCode = getPackageManager().getPackageInfo(
					this.getPackageName(), 0).versionName;
			versionText.setText("示例理财  Android "+versionCode+"版");
		} catch (Exception e) {
		}
		evaluateLayout=this.findView(R.id.evaluate);
		welcomeLayout=this.findView(R.id.welcome);
		opinionLayout=this.findView(R.id.opinion);
		phoneLayout=this.findView(R.id.phone);
		// Must come after every findView above, because it sets listeners on these fields and
		// would hit null references if run earlier.
		registerScreenshotObservers();
	}

	@Override
	public String getPageName() {
		return "关于我们";
	}

	/**
	 * 注册事件
	 */
	private void registerScreenshotObservers() {
		backView.setOnClickListener(this);
		evaluateLayout.setOnClickListener(this);
		welcomeLayout.setOnClickListener(this);
		opinionLayout.setOnClickListener(this);
		phoneLayout.setOnClickListener(this);
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		// Reports the click to the analytics agent before dispatching on the id.
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
			case R.id.back:
				finishWithAnimation();
				break;
			case R.id.evaluate:
				try {
					// The market scheme needs an app store to handle it; with none installed,
					// startActivity throws ActivityNotFoundException, which the catch turns into a
					// toast.
					Uri uri = Uri.parse("market://details?id=" + getPackageName());
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					overridePendingTransition(R.anim.right_in, R.anim.left_out);
				} catch (ActivityNotFoundException e) {
					showToastMessage("抱歉，没有应用市场");
				}
				break;
			case R.id.opinion:
				feedbackIntent = new Intent(AboutActivity.this,
						MoreFeedbackActivity.class);
				this.startActivity(feedbackIntent);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
				break;
			case R.id.welcome:
				feedbackIntent = new Intent(AboutActivity.this,
						IntroductionActivity.class);
				feedbackIntent.putExtra("flay", "1");
				this.startActivity(feedbackIntent);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
				break;
			case R.id.phone:
				callDialog = new RecharfgeDilog(this, "确定", "取消",
						"您确定进去拨号界面吗？", "1", new RecharfgeDilog.InOnclick() {

					@Override
					public void btnOk() {
						// ACTION_DIAL only opens the dialer with the number filled in and does not
						// place the call, so no call permission is involved.
						Uri uri = Uri.parse("tel:" + "4000000000");
						feedbackIntent = new Intent(Intent.ACTION_DIAL, uri);
						startActivity(feedbackIntent);
						overridePendingTransition(R.anim.right_in,
								R.anim.left_out);
					}

					@Override
					public void cancel() {
						callDialog.dismiss();
					}
				});

				callDialog.show();
				break;
			default:
				break;
		}
	}

	/**
	 * 生命周期==oncreat
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GrowingIO.getInstance().setPageName(this,"AboutActivity");
		setContentView(R.layout.app_morebout);
		initErrorDialog();
	}
}

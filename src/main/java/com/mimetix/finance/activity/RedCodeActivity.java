/*
 * Displays a coupon the user has just redeemed. initErrorDialog binds the views and the title bar,
 * and registerScreenshotObservers reads the description, type, money and time extras. It then
 * styles the card by type, and initListeners wires the two buttons. The type string "1", "2" or
 * "3" chooses the unit suffix, background and label. The same type later picks which tab of
 * MyRedEnvelopesActivity to open.
 */
package com.mimetix.finance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mimetix.finance.BaseActivity;
import com.mimetix.finance.R;
import com.mimetix.finance.utils.CommonUtils;
import com.mimetix.finance.widget.TitleBar;

/**
 * 红包code
 */
public class RedCodeActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout contentLayout;

	public TextView codeName;
	public TextView moneyView;// 红包的金额
	public TextView timeView;
	public TextView time2View;
	public TextView redCodeView;// 查看更多红包
	public TextView redCodeButton;// 立即投资
	public TextView typeView;
	public TextView yuanView;// 元|%
	/**
	 * Holds "1", "2" or "3". It is set in registerScreenshotObservers and read again in onClick.
	 */
	private String type;
	private String money;
	private String time;
	private String description;

	/**
	 * 初始化
	 */
	private void initErrorDialog() {
		contentLayout = findView(R.id.relay_content);
		codeName = findView(R.id.code_name);
		typeView = findView(R.id.tv_type);
		moneyView = findView(R.id.tv_money);
		timeView = findView(R.id.tv_time);
		time2View = findView(R.id.tv_time2);
		redCodeView = findView(R.id.redcode);
		redCodeButton = findView(R.id.redcode_btn);
		yuanView = findView(R.id.tv_yuan);
		TitleBar titleBar = new TitleBar(this);
		titleBar.setTitleName("兑换红包");
		titleBar.setLeftIconClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				finishWithAnimation();
			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void registerScreenshotObservers() {
		// The description is read through the extras Bundle; types "2" and "3" show it, while type
		// "1" leaves typeView unchanged.
		description = getIntent().getExtras().getString("description");
		type = getIntent().getStringExtra("type");
		money = getIntent().getStringExtra("money");
		time = getIntent().getStringExtra("time");

		// Any type other than "1", "2" or "3" skips styling, but the expiry and amount below are
		// still filled in.
		if ("1".equals(type)) {
			yuanView.setText("元");
			contentLayout.setBackgroundResource(R.mipmap.experience_gold_not_used);
			// Builds one sentence in two colours with the amount highlighted; money is inserted
			// into the HTML exactly as received.
			codeName.setText(Html.fromHtml("<font color='#2e2e2e'>您获取了</font>"
					+ "<font color='#e94c3d'>" + money + "</font>"
					+ "<font color='#2e2e2e'>体验金</font>"));

		} else if ("2".equals(type)) {
			yuanView.setText("元");
			typeView.setText(description);
			contentLayout.setBackgroundResource(R.mipmap.principal_certificate_not_used);
			codeName.setText(Html.fromHtml("<font color='#2e2e2e'>您获取了</font>"
					+ "<font color='#e94c3d'>" + money + "</font>"
					+ "<font color='#2e2e2e'>现金券</font>"));
		} else if ("3".equals(type)) {
			// Type "3" shows "%" because its value is a rate, not a sum in yuan.
			yuanView.setText("%");
			typeView.setText(description);
			contentLayout.setBackgroundResource(R.mipmap.interest_rate_coupon_not_used);
			codeName.setText(Html.fromHtml("<font color='#2e2e2e'>您获取了</font>"
					+ "<font color='#e94c3d'>" + money + "</font>"
					+ "<font color='#2e2e2e'>加息券</font>"));

		}
		String dateTime = CommonUtils.formatDateTime(time);
		// Takes characters 0 to 9 as the date and characters 11 to the end as the time, skipping
		// index 10. For a 19-character result the time is characters 11 to 18. A result shorter
		// than 11 characters throws StringIndexOutOfBoundsException.
		String date = dateTime.substring(0, 10);
		String timeOfDay = dateTime.substring(11, dateTime.length());
		timeView.setText("有效期至" + date);
		time2View.setText(timeOfDay);
		moneyView.setText(money);
	}

	/**
	 * 初始化监听接口
	 */
	private void initListeners() {
		redCodeView.setOnClickListener(this);
		redCodeButton.setOnClickListener(this);
	}

	@Override
	public String getPageName() {
		return "兑换红包";
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.redcode:
			// The intent already targets MyRedEnvelopesActivity, so the branches only add
			// select_type_intent 1 to 3. Any other type opens the list with no tab extra.
			Intent intent = new Intent(this, MyRedEnvelopesActivity.class);
			if ("1".equals(type)) {
				intent.setClass(this, MyRedEnvelopesActivity.class);
				intent.putExtra("select_type_intent", 1);
			} else if ("2".equals(type)) {
				intent.setClass(this, MyRedEnvelopesActivity.class);
				intent.putExtra("select_type_intent", 2);
			} else if ("3".equals(type)) {
				intent.setClass(this, MyRedEnvelopesActivity.class);
				intent.putExtra("select_type_intent", 3);
			}
			startActivityWithTransition(intent);
			// This page is finished after the list opens, so back does not return to the coupon.
			finish();
			break;
		case R.id.redcode_btn:
			// Opens main tab 1 to invest; unlike the list button, this page is not finished.
			Intent intent1 = new Intent();
			intent1.putExtra("selection", 1);
			intent1.setClass(this, MainActivity.class);
			startActivityWithTransition(intent1);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GrowingIO.getInstance().setPageName(this, "RedCodeActivity");
		setContentView(R.layout.app_redcode);
		// initErrorDialog must run first, because both following calls use the views it looks up.
		initErrorDialog();
		registerScreenshotObservers();
		initListeners();
	}

}

/*
 * Native bank card screen: it fetches the card record once at creation and fills in the holder
 * name, card number, limits, account name, a prompt text and the bank logo. onCreate must run
 * registerScreenshotObservers, which binds views and listeners, and initErrorDialog, which builds
 * the image options, before loadCardInfo, because the response handler writes into those views and
 * passes imageOptions to ImageLoader. Tapping the prompt text opens the dialer, and the card
 * button shows an UnBankDilog.
 */
package com.mimetix.finance.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mimetix.finance.BaseActivity;
import com.mimetix.finance.R;
import com.mimetix.finance.network.ResultHandler;
import com.mimetix.finance.network.ParamMap;
import com.mimetix.finance.network.RequestData;
import com.mimetix.finance.widget.TitleBar;
import com.mimetix.finance.widget.UnBankDilog;

import org.json.JSONObject;

public class BankCardManagementTwoActivity extends BaseActivity {
	

	private TextView nameText;
	private TextView cardNumberText;
	private TextView limitText;
	private TextView accountNameText;
	private ImageView bankLogoView;
	private Button cardButton;
	String warmPrompt;
	private TextView phoneText;
	/**
	 * Built once and reused for every logo load, with caching in memory and on disk.
	 */
	private DisplayImageOptions imageOptions;
	private String money;
	JSONObject cardInfo;
	String cardStatus = "";
	String cardDescribe = "";
	String realName;
	String userName;
	String cardNumber;
	String singleLimit;
	String dailyLimit;
	String bankLogoUrl;
	String singleStatus;
	/**
	 * 初始化银行图标的加载配置
	 */
	private void initErrorDialog() {
	    // The same placeholder covers an empty URI, a failed load and loading, so an empty
	    // bank_logo still shows an image.
	    imageOptions = new DisplayImageOptions.Builder()
		    .showImageForEmptyUri(R.mipmap.info_default_img)
		    .showImageOnFail(R.mipmap.info_default_img)
		    .showImageOnLoading(R.mipmap.info_default_img)
		    .cacheInMemory(true)
		    .cacheOnDisc(true)
		    .build();
	}

	/**
	 * 注册监听事件
	 */
	private void registerScreenshotObservers() {
		new TitleBar(this).setTitleName("银行卡管理").setLeftIconClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				finishWithAnimation();
			}
		});
		nameText = this.findView(R.id.activity_tv_cardname);
		cardNumberText = this.findView(R.id.activity_tv_card);
		limitText = this.findView(R.id.activity_tv_sig);
		accountNameText = this.findView(R.id.activity_tv_username);
		bankLogoView = this.findView(R.id.activity_im_picture);
		cardButton = this.findView(R.id.activity_bt_carde);
		phoneText = this.findView(R.id.activity_tv_phone);
		// This text view doubles as the dial trigger; its text is replaced by the server's
		// warmPrompt when the record arrives.
		phoneText.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// ACTION_DIAL opens the dialer with the number filled in and leaves placing the
				// call to the user.
				Uri uri = Uri.parse("tel:" + "4000000000");
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(intent);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);

			}
		});
		cardButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// A new dialog instance is built on each tap.
				new UnBankDilog(BankCardManagementTwoActivity.this).show();
			}
		});
	}

	/**
	 * 加载我的银行卡数据
	 */
    private void loadCardInfo() {
	   ParamMap map = new ParamMap();
	   // Same empty-parameter POST the web card page uses; results arrive in the handler below.
	   RequestData requestData = new RequestData("https://app.example//Bankcard", Request.Method.POST, map, this);
	   ResultHandler resultHandler = new ResultHandler(this) {
			
			@Override
			public void onServerBusy() {
				
			}
			
			@Override
			public void onResponse(JSONObject response) {
			       JSONObject data = response.optJSONObject("data");
			       cardInfo = data.optJSONObject("list");
			       // optString returns "" for a missing key, so an absent field shows as empty
			       // text rather than failing.
			       cardStatus = cardInfo.optString("status_card");
			       cardDescribe = cardInfo.optString("describe");
			       realName = cardInfo.optString("realname");
			       userName = cardInfo.optString("name");
			       cardNumber = cardInfo.optString("card");
			       singleLimit = cardInfo.optString("single");
			       dailyLimit = cardInfo.optString("single_day");
			       bankLogoUrl = cardInfo.optString("bank_logo");
			       singleStatus = cardInfo.optString("singleStatus");
			       
			       warmPrompt = cardInfo.optString("warmPrompt");
			       phoneText.setText(warmPrompt);
			       nameText.setText(userName);
			       cardNumberText.setText(cardNumber);
			       
			       // Status "1" adds the 万 unit after each amount; any other value shows bare
			       // numbers. Example: single "5" and single_day "20" give 单笔5万 单日20万 with "1", or
			       // 单笔5 单日20 otherwise.
			       if("1".equals(singleStatus)){
				       // Html.fromHtml turns the font tags into colored spans: labels grey,
				       // amounts red.
				       limitText.setText(Html.fromHtml("</font> <font color='#919191'>限额： 单笔</font><font color='#f45b4c'>"+singleLimit+"</font><font color='#919191'>万</font> <font color='#919191'>单日</font> <font color='#f45b4c'>"+dailyLimit+"</font><font color='#919191'>万</font>"));
			       }else{
			    	   limitText.setText(Html.fromHtml("</font> <font color='#919191'>限额： 单笔</font><font color='#f45b4c'>"+singleLimit+"</font><font color='#919191'></font> <font color='#919191'>单日</font> <font color='#f45b4c'>"+dailyLimit+"</font><font color='#919191'></font>"));
			       }

			       accountNameText.setText(Html.fromHtml("</font> <font color='#919191'>账户名：</font><font color='#f45b4c'>"+realName+"</font>"));
			       ImageLoader.getInstance().displayImage(bankLogoUrl, bankLogoView, imageOptions);
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
				
			}

			@Override
			public void getErrorCode(int code) {
				
			}

			@Override
			public void getErrorCodeAndMessage(int code, JSONObject json, String msg) {
				super.getErrorCodeAndMessage(code, json, msg);
				// After the base handling runs, the server's message is also shown as a toast.
				showToastMessage(msg);
			}
		};
	   this.startLoader(requestData, resultHandler);
    }
    
	/**
	 * 生命周期==oncreat
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_banckcaradmanagement);
		registerScreenshotObservers();
		initErrorDialog();
		
		// Callers must put this value under the exact key "moeny" for it to be read.
		money = getIntent().getStringExtra("moeny");
		loadCardInfo();
	}

	@Override
	public String getPageName() {
		return null;
	}
}

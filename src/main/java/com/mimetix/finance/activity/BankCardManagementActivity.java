/*
 * Hosts the bundled bank card management page in a WebView, titles the bar from the page title,
 * and after each page load fetches the card record from the server and pushes it into the page
 * through setData. onCreate builds the title bar in initErrorDialog before
 * registerScreenshotObservers sets up the WebView, because the chrome client writes titles into
 * titleBar. The "BankCard" JS bridge lets the page open the card edit screen or the change-phone
 * screen; the edit choice uses cardInfo, cardStatus and cardDescribe as filled by the latest
 * response.
 */
package com.mimetix.finance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mimetix.finance.R;
import com.mimetix.finance.network.ResultHandler;
import com.mimetix.finance.network.ParamMap;
import com.mimetix.finance.network.RequestData;
import com.mimetix.finance.widget.TitleBar;

import org.json.JSONObject;

/**
 * 我的银行卡管理界面
 * 
 */
public class BankCardManagementActivity extends BaseWebActivity{

	private TitleBar titleBar;
	private WebView webView;
	
	/**
	 * Written by the response callback and read by the JS bridge; before any response they stay
	 * null and empty.
	 */
	JSONObject cardInfo;
	String cardStatus = "";
	String cardDescribe = "";
	
	/**
	 * 给H5设置数据
	 * @param data  json 格式字符简单
	 */
	private void setDataToWeb(String data) {
		webView.loadUrl("javascript:setData(" + data +")");
	}
	
	
	/**
	 * 初始化view
	 */
	private void initErrorDialog() {
		titleBar = new TitleBar(this).setLeftIconClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// The back arrow first steps back through the WebView's history and closes the
				// screen only when there is nothing left to go back to.
				if (webView != null && webView.canGoBack()) {
					webView.goBack();
				} else {
					finishWithAnimation();
				}
			}
		});
	}

	/**
	 * 注册所有相关监听事件
	 */
	private void registerScreenshotObservers() {
		webView = this.findView(R.id.wv_webview_content);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSaveFormData(false);
		settings.setSavePassword(false);
		settings.setSupportZoom(true);
		// Passing true also drops cached files on disk, not just the memory cache.
		webView.clearCache(true);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.loadUrl("file:///android_asset/mimetix/src/html/BankCardManagement.html");
		webView.addJavascriptInterface(new BankCardJsBridge(), "BankCard");
		// Set through VdsAgent so the analytics agent can wrap the chrome client; each page title
		// received becomes the title bar text.
		VdsAgent.setWebChromeClient(webView, new WebChromeClient(){
			@Override
            public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				titleBar.setTitleName(title);
            }
		});
		
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Fires for each load that finishes in this WebView, so each one starts a new card
				// request.
				loadCardData();
			}
		});
	}
	
	/**
	 * 加载银行卡信息
	 */
    private void loadCardData() {
    	ParamMap map = new ParamMap();
    	// POST with an empty parameter map; the handler below consumes the reply.
    	RequestData requestData = new RequestData("https://app.example//Bankcard", Request.Method.POST, map, this);
    	ResultHandler resultHandler = new ResultHandler(this) {
			
			// Server-busy, network failure and error codes are left empty, so after a failure the
			// fields keep their previous values and the edit screen opens without a "list" extra
			// if nothing ever arrived.
			@Override
			public void onServerBusy() {
				
			}
			
			@Override
			public void onResponse(JSONObject response) {
				JSONObject data = response.optJSONObject("data");
				cardInfo = data.optJSONObject("list");
				cardStatus = cardInfo.optString("status_card");
				cardDescribe = cardInfo.optString("describe");
				// The whole list object, not just status and describe, is handed to the page.
				setDataToWeb(cardInfo.toString());
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
				
			}

			@Override
			public void getErrorCode(int code) {
				
			}
		};
    	this.startLoader(requestData, resultHandler);
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GrowingIO.getInstance().setPageName(this,"BankCardManagementActivity");
		setContentView(R.layout.native_web_view);
		initErrorDialog();
		registerScreenshotObservers();
	}

	
	/**
	 * 银行卡管理 js 交互类。
	 *
	 */
	public class BankCardJsBridge {
		
		@JavascriptInterface
		public void startActivity() {
			// Any status other than "1", including empty before the response, opens the edit
			// screen, with the card JSON once it has arrived. Status "1" shows the server's describe text instead.
			JSONObject info = cardInfo;
			if (TextUtils.isEmpty(cardStatus) || !("1".equals(cardStatus))) {
				Intent intent = new Intent();
				if (info != null) {
					intent.putExtra("list", info.toString());
				}
				intent.setClass(BankCardManagementActivity.this, ModifyBankActivity.class);
				BankCardManagementActivity.this.startActivity(intent);
			}else{
				showToastMessage(cardDescribe);
			}
		}
		
		@JavascriptInterface
		public void startChangeBankPhoneActivity() {
			// Opens the change-phone screen whatever the card status is.
			Intent intent = new Intent();
			intent.setClass(BankCardManagementActivity.this, ChangeBankPhoneActivity.class);
			BankCardManagementActivity.this.startActivity(intent);
		}
	}
}

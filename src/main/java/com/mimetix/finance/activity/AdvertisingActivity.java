/*
 * Shows a full-screen ad in a WebView loaded from a bundled HTML page, feeds the page JSON passed
 * in the intent, counts down on a skip label, then moves to the next screen. initErrorDialog reads
 * the "ad_addr" and "jsonObject" extras; once the page loads, onPageFinished starts the one-second
 * timer and pushes the JSON through setData. The timer's last tick, a tap on the skip label and
 * the no-data path all end in registerScreenshotObservers, which picks the next activity from
 * saved login and gesture settings and finishes. The "Advertising" JS bridge opens the ad address
 * and sets adClicked, which freezes the countdown until onResume clears it.
 */
package com.mimetix.finance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mimetix.finance.OApplication;
import com.mimetix.finance.R;
import com.mimetix.finance.utils.AppPreferences;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 广告夜功能界面
 *
 */
public class AdvertisingActivity extends BaseWebActivity implements View.OnClickListener{
	private WebView webView;
	private TextView skipTextView;
	private String adAddress = "";
	private String jsonData = "";
	/**
	 * Seconds left on the skip label; each tick while the ad is not clicked lowers it by one.
	 */
	private int countdownSeconds = 3;
	private boolean adClicked =  false;
	/**
	 * A java.util.Timer cannot schedule again once cancelled, which is why scheduling below
	 * catches IllegalStateException.
	 */
	Timer timer = new Timer();
	TimerTask countdownTask = new TimerTask(){

		@Override
	public void run() {
		// TimerTask runs on the timer's own thread, so the label update and navigation are posted
		// to the UI thread.
		runOnUiThread(new Runnable(){

			@Override
			public void run() {
                // While the ad page is open, ticks do nothing, so the count holds its value until
                // onResume resets the flag.
                if (!adClicked){
                    // Trace from 3: ticks at one, two and three seconds show "3s", "2s", "1s"; the
                    // fourth tick sees 0, cancels the timer and navigates, and still sets "0s"
                    // before the count drops to -1.
                    if (countdownSeconds <= 0) {
						timer.cancel();
						registerScreenshotObservers();
                    }
                    skipTextView.setText(countdownSeconds + "s 跳过");
                    countdownSeconds--;
                }
			}
		});	
	}
	};
	
	
	private void setDataToWeb(String data) {
		// The data is spliced raw into a javascript: URL, so it must be a valid JavaScript
		// expression such as a JSON object literal.
		webView.loadUrl("javascript:setData(" + data +")");
	}
	
	
	/**
	 * 初始化代码
	 */
	private void initErrorDialog() {
		adAddress = this.getIntent().getStringExtra("ad_addr");
		jsonData = this.getIntent().getStringExtra("jsonObject");
		
		// With no JSON there is nothing to show: the activity moves straight on and finishes, and
		// the return keeps the WebView setup below from running.
		if (TextUtils.isEmpty(jsonData)) {
			registerScreenshotObservers();
			this.finish();
			return;
		}
		skipTextView = (TextView) findViewById(R.id.tv_advertising_time);
		skipTextView.setOnClickListener(this);
		webView = this.findView(R.id.wv_webview_content);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSaveFormData(false);
		settings.setSavePassword(false);
		settings.setSupportZoom(true);
		webView.clearCache(true);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		
		webView.loadUrl("file:///android_asset/mimetix/src/html/Advertising.html");
		// The page reaches AdJsBridge as the global object Advertising.
		webView.addJavascriptInterface(new AdJsBridge(), "Advertising");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				try {
					timer.schedule(countdownTask, 1000, 1000);
				} catch (IllegalStateException e) {
					// Already scheduled, or the timer was cancelled by a skip; nothing to start.
				}
				// Sent only after the page finishes loading, so the page's setData function exists
				// when the URL is run.
				setDataToWeb(jsonData);
			}
		});
	}

	/**
	 * 跳转到下一个界面并关闭广告页
	 */
	private void registerScreenshotObservers() {
		// Only when both saved username and password are non-empty are the gesture settings
		// consulted; otherwise MainActivity opens directly.
		String username = AppPreferences.getInstance(this).getString("USERNAME");
		String password = AppPreferences.getInstance(this).getString("PASSWORD");
		if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
			Boolean isGestrueOpen = AppPreferences.getInstance(this).getBoolean("is_open_gestrue", false);
			String gesturePassword=AppPreferences.getInstance(this).getString("GESTUREPASSWORD","");
			
			Boolean isSplashRemindOpen = AppPreferences.getInstance(this).getBoolean("is_splash_remind_open_gestrue", false);
			
			// The gesture screen with "GestureIntent" set to "SplashIntent" opens only when
			// gesture is on and a gesture password is saved. If any of these four conditions holds
			// otherwise, MainActivity opens on tab 0, and if none holds a plain GestureActivity
			// opens. Example: gesture on with an empty gesture password gives MainActivity.
			if(isSplashRemindOpen||!OApplication.hasPassword||isGestrueOpen||!TextUtils.isEmpty(gesturePassword)){
				if(isGestrueOpen&&!TextUtils.isEmpty(gesturePassword)){
					Intent intent = new Intent(this, GestureActivity.class);
					intent.putExtra("GestureIntent","SplashIntent");
					startActivityWithTransition(intent);
				}
				else
				{				
					Intent intent = new Intent(this, MainActivity.class);
					intent.putExtra("selection", 0);
					startActivityWithTransition(intent);
				}
			}
			else
			{
				Intent intent = new Intent(this, GestureActivity.class);
				startActivityWithTransition(intent);
			}
		} else {
			openActivity(MainActivity.class);
		}
		// Every branch finishes, so going back from the next screen does not return to the ad.
		this.finish();
	}

	
	
	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.tv_advertising_time:
			if (timer != null) {
				// Stops further ticks so the countdown cannot navigate a second time after this
				// skip.
				timer.cancel();
			}
			registerScreenshotObservers();
			break;
		default:
			break;
		}		
	}
	
	/**
	 * 点击广告跳转界面
	 *
	 */
	public class AdJsBridge {
		@JavascriptInterface
		public void startActivity() {
			// With an empty ad address the tap is ignored and the countdown keeps running.
			if (!TextUtils.isEmpty(adAddress)) {
				adClicked = true;
				Bundle bundle = new Bundle();
				bundle.putString("url", adAddress);
				openActivityWithBundle(APPWebviewActivity.class, bundle);
			}
		}
	}
	
	/*
	 * 生命周期===oncreat
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		GrowingIO.getInstance().setPageName(this,"AdvertisingActivity");
		setContentView(R.layout.activity_advertising);
		initErrorDialog();
	}
	
	/**
	 * 生命周期=== destroy
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops ticks from touching a destroyed activity; Timer.cancel may be called again after
		// an earlier cancel with no effect.
		timer.cancel();
		adClicked = false;
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Coming back from the ad's web page clears the flag, so the countdown picks up where it
		// stopped.
		adClicked = false;
	}

}

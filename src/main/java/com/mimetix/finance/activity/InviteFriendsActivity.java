/*
 * Shows an invite web page given by the "url" intent extra and offers sharing through ShareSDK.
 * The title bar is created first because the web client writes each page title into it. The page
 * then loads with JavaScript enabled, and links to other hosts go to an outside app. Tapping the
 * share button opens a full-screen popup grid of ShareSDK platforms. Picking one starts
 * OnekeyShare with fixed title, text and image and with the "shareUrl" extra as link. onResume
 * rebuilds the popup if it was showing.
 */
package com.mimetix.finance.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mimetix.finance.R;
import com.mimetix.finance.adapter.SharePlatformAdapter;
import com.mimetix.finance.widget.TitleBar;
import com.mimetix.finance.widget.webview.InjectedChromeClient;
import com.mimetix.finance.widget.webview.jsscope.BaseScope;

/**
 * @describe 邀请好友
 */
public class InviteFriendsActivity extends BaseWebActivity implements View.OnClickListener {

    private TitleBar                mTitleBar;
    private WebView                 mWebView;
    private ProgressBar             mProgressBar;
    private Button                  shareButton;
    private SharePlatformAdapter    shareAdapter;

    /**
     * Replaced in initErrorDialog by the "url" extra, which is null when the intent lacks it.
     */
    private String url = "";
    /**
     * one key share url
     */
    private String                  shareUrl = "";

    public static String            defaultText = "";
    
    /**
     * Filled from ShareSDK.getPlatformList in onCreate and shown through shareAdapter in the share
     * grid.
     */
    Platform[] list;
    PopupWindow sharePopup;

    private void initErrorDialog() {
    	shareButton = findView(R.id.btn_share);
    	shareButton.setOnClickListener(this);
        mProgressBar = findView(R.id.pb_webview_progress);
        mWebView = findView(R.id.wv_webview_content);
        // Both extras are read here, and each is null if the starting intent did not put it.
        url = getIntent().getStringExtra("url");
        shareUrl = getIntent().getStringExtra("shareUrl");

        if (TextUtils.isEmpty(url)) {

        }

        WebSettings settings = mWebView.getSettings();
        // 支持JS
        settings.setJavaScriptEnabled(true);
        // setMixedContentMode exists only from Lollipop on, so older releases skip the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // 可打开比WebView大的网址
        settings.setUseWideViewPort(true);
        // 网页自适应屏幕大小
        settings.setLoadWithOverviewMode(true);
        // 不储存文本字段的数据
        settings.setSaveFormData(false);
        // 不保存密码
        settings.setSavePassword(false);
        //两点缩放  
        settings.setSupportZoom(true); 
        // 清除 Cache
        mWebView.clearCache(true);

        // 加载网页
        loadWebPage();
    }

    private void registerScreenshotObservers() {
        // The back icon steps back through WebView history first and closes the screen only when
        // there is no earlier page.
        mTitleBar = new TitleBar(this).setLeftIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finishWithAnimation();
                }
            }
        });
    }

    /** 加载WebPage */
    private void loadWebPage() {
        // The first load sends the extra headers from getRequestHeaders. Same-site links followed
        // below are loaded with loadUrl without them.
        mWebView.loadUrl(url, getRequestHeaders());
        
        // 加载网页
        // Only the invite page's own site loads here, where pages get the script bridge; a link to
        // any other site opens in the browser.
        final String pageHost = url == null ? null : Uri.parse(url).getHost();
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String host = Uri.parse(url).getHost();
                if (host != null && host.equalsIgnoreCase(pageHost)) {
                    mWebView.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        // No app on the phone opens this link, so it is not followed.
                    }
                }
                // Both branches return true, so the WebView never follows a link on its own.
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels that load.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,String failingUrl) {
                // On a load error the page is stopped and cleared, and the bundled asset page is
                // shown in its place.
                view.stopLoading();
                view.clearView();
                view.loadUrl("file:///android_asset/page_not_found.html");
            }
        });
        
        // 加载进度
		mWebView.setWebChromeClient(new InjectedChromeClient("webview", BaseScope.class) {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
                mProgressBar.setProgress(newProgress);

                // The bar is hidden once a page reaches 100. Nothing here makes it visible again
                // for later pages.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                }
			}

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // mTitleBar is already set because registerScreenshotObservers runs before the
                // page loads in onCreate.
                mTitleBar.setTitleName(title);
            }

        });

        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 监听键盘的返回按键
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && mWebView.canGoBack()) {
                    mWebView.goBack(); // goBack()表示返回WebView的上一页面
                    // The back key is consumed only when there is history; otherwise it falls
                    // through to the activity.
                    return true;
                }
                return false;
            }
        });
    }

    class ShareItemClickListener implements AdapterView.OnItemClickListener{
        @Override
        @Instrumented
        public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
        	
            // Looks up the platform at the tapped grid position and shares to it by name.
            Platform plat = shareAdapter.getPlatform(position);
            plat.getId();
            String name = plat.getName();
            shareToPlatform(InviteFriendsActivity.this, name , false);
        }
    }
    
    private void showSharePopup(){
    	View contentView = getLayoutInflater().inflate(R.layout.share_window,null,false);
    	GridView grdShare = (GridView) contentView.findViewById(R.id.grd_share);
    	Button cancel = (Button) contentView.findViewById(R.id.btn_cancle);
    	grdShare.setOnItemClickListener(new ShareItemClickListener());
    	
    	// A focusable full-screen popup placed at the bottom of the window that holds shareButton.
    	sharePopup = new PopupWindow(contentView,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT, true);
    	sharePopup.showAtLocation(shareButton, Gravity.BOTTOM, 0, 0);
    	
    	grdShare.setAdapter(shareAdapter);
    	
    	contentView.setOnTouchListener(new View.OnTouchListener() {
    		
    		@Override
    		public boolean onTouch(View v, MotionEvent event) {
    			return false;
    		}
    	});
    	cancel.setOnClickListener(new View.OnClickListener() {
    		@Override
    		@Instrumented
    		public void onClick(View v) {
    			// Only the cancel button closes the popup here. Picking a platform leaves it open.
    			sharePopup.dismiss();
    		}
    	});
    }
    

    public void shareToPlatform( Context context, String platform, boolean silent) {
        final OnekeyShare oks = new OnekeyShare();
        // The item click passes false, so this sets silent to true.
        oks.setSilent(!silent);
        if (platform != null) {
            oks.setPlatform(platform);
        }

        // 令编辑页面显示为Dialog模式
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        // Together with the classic theme, this shows the edit page as a dialog.
        oks.setDialogMode();

        oks.disableSSOWhenAuthorize();

        // 应用写死的share的标题
        oks.setTitle("分享给您688元红包 – 享受真实安全高收益");
        // shareUrl serves as the title link and the share link, and is also appended to the share
        // text.
        oks.setTitleUrl(shareUrl);
        oks.setText("预期年化利息9.3%-11.9%，下载APP注册另有688大礼包"+shareUrl);
        // 应用写死的share的图片
        oks.setImageUrl("https://api.lending.example/Public/images/app_logo.png");
        oks.setUrl(shareUrl);
        oks.setComment(getResources().getString(R.string.app_name));

        // 定制自定义的分享页面的logo图片
        oks.setCustomerLogo(BitmapFactory.decodeResource(context.getResources(), R.mipmap.app_logo), getResources().getString(R.string.app_name), new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
			}
		});
        
        // Opens the OnekeyShare UI on the given context with the values set above.
        oks.show(context);
    }

    @Override
    public String getPageName() {
        return "邀请好友";
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The only view using this listener is the share button, so any click opens the platform
        // popup.
        showSharePopup();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GrowingIO.getInstance().setPageName(this, "InviteFriendsActivity");
        setContentView(R.layout.activity_invite_friends);

        registerScreenshotObservers();
        // The title bar comes first, then the page loads. The platform list and shareAdapter are
        // built last, which still comes before any popup, since the popup opens only on a click.
        initErrorDialog();
		list = ShareSDK.getPlatformList();
		shareAdapter = new SharePlatformAdapter(this, list);
    }
    
    @Override
    protected void onResume(){
    	super.onResume();
    	// A popup still showing on resume is dismissed and built again from the current layout and
    	// adapter.
    	if(sharePopup != null && sharePopup.isShowing()){
    		sharePopup.dismiss();
			showSharePopup();
    	}
    }


}

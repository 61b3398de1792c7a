/*
 * Shows a web page in a WebView and turns the page's script events into native navigation and
 * sharing through the WebJsEventListener callbacks. onCreate reads the intent extras (share text,
 * back-key behaviour, flags), sets up the WebView and title bar, and on Lollipop and later starts
 * a background looper thread. handleEventJson picks a share mode from an event's JSON. Mode 2
 * saves a screenshot of the window. Mode 1 downloads a QR image on a worker thread, receives it
 * through messageHandler on the main thread, joins it to a screenshot with JointBitmap and saves
 * the result. Both modes end in showShareWindow, whose grid click calls share, and mode 1 also
 * posts a share record; every file name comes from fileKey through fileNameKey, so the key must be
 * set before a file is written and read back.
 */
package com.mimetix.finance.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.projection.MediaProjectionManager;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dvp.logger.Logger;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mimetix.finance.R;
import com.mimetix.finance.adapter.SharePlatformAdapter;
import com.mimetix.finance.bean.ScreenshotShare;
import com.mimetix.finance.callback.WebJsEventListener;
import com.mimetix.finance.network.ResultHandler;
import com.mimetix.finance.network.ParamMap;
import com.mimetix.finance.network.RequestData;
import com.mimetix.finance.fragment.MainTabProductsFragment;
import com.mimetix.finance.utils.GsonUtils;
import com.mimetix.finance.utils.AppPreferences;
import com.mimetix.finance.widget.JointBitmap;
import com.mimetix.finance.widget.TitleBar;
import com.mimetix.finance.widget.webview.InjectedChromeClient;
import com.mimetix.finance.widget.webview.jsscope.BaseScope;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class APPWebviewActivity extends BaseWebActivity implements WebJsEventListener {

    private TitleBar titleBar;
    private WebView webView;
    private ProgressBar progressBar;
    private String url;
    private String intentName = "";
    private String shareTitle;
    private String shareText;
    private String shareUrl;
    Platform[] platforms;
    private SharePlatformAdapter shareAdapter;
    /**
     * Filled from the "BACKKEY" extra, default true; when false, neither the back key nor the
     * title icon walks the WebView history.
     */
    private Boolean backKeyEnabled = true;
    /**
     * "1" hides the left title icon and installs no click listener on it.
     */
    private String hideBack;
    /**
     * Title-icon routing: "1" opens MainActivity at selection 3 and "2" at selection 0.
     * handleUserCenterJson can later switch it to "1".
     */
    private String contractFlag;
    /**
     * Set only by an "ActivityCelebrate2017" event; submitShare posts to its args.url, so it must
     * be set before shareType 1 reaches the grid click.
     */
    private ScreenshotShare screenshotShare;
    /**
     * Decoded by loadScreenshot from storageDir; read when a capture on the projection path is
     * marked done.
     */
    private Bitmap screenshot;
    /**
     * Prefix of every file name this class writes or reads, through fileNameKey: "finapp" for the
     * wealth-label event, the investment id for the celebrate event.
     */
    private String fileKey;
    private String imageUrl;
    private JointBitmap jointBitmap;
    /**
     * Image path handed to OnekeyShare when shareType is 1 or 2.
     */
    private String sharePicPath;
    private static String storageDir;
    private MediaProjectionManager projectionManager;
    /**
     * Set to 1 by message 3, after loadScreenshot; the projection-capture branches go on only when
     * it is already 1.
     */
    private int captureState;
    /**
     * 0 shares title, text and link; 1 shares the composed QR image and posts a share record; 2
     * shares a plain screenshot.
     */
    private int shareType;
    String action;
    /**
     * Bound to the background looper started in onCreate. It is assigned on that thread, so it can
     * still be null just after onCreate returns, and it stays null before Lollipop.
     */
    private Handler threadHandler;
    String brand;
    String picPath;
    String returnButton;
    /**
     * Kept in a field so the cancel button's listener can dismiss the window it belongs to.
     */
    PopupWindow sharePopup;

    /**
     * Builds the title bar. The left icon is checked in this order: contractFlag "1", contractFlag
     * "2", the scattered-investment intent name, WebView history, then plain finish. For example,
     * contractFlag "2" starts MainActivity with selection 0 and closes this page, even when the
     * WebView could go back.
     */
    private void initTitleBar() {
        if ("1".equals(hideBack)) {
            titleBar = new TitleBar(this);
            titleBar.setLeftIconVisibility(View.INVISIBLE);
        } else {
            titleBar = new TitleBar(this).setLeftIconClickListener( new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if ("1".equals(contractFlag)) {
                        Intent intent = new Intent(APPWebviewActivity.this, MainActivity.class);
                        intent.putExtra("selection", 3);
                        startActivity(intent);
                        finishWithAnimation();
                    } else if("2".equals(contractFlag)){
                        Intent intent = new Intent(APPWebviewActivity.this, MainActivity.class);
                        intent.putExtra("selection", 0);
                        startActivity(intent);
                        finishWithAnimation();
                    } else if ("INVEST_ScatteredInvestmentDetails".equals(intentName)) {
                        openScatteredInvestmentDetails();
                    } else if (webView != null && webView.canGoBack() && backKeyEnabled) {
                        webView.goBack();
                    } else {
                        finishWithAnimation();
                    }
                }
            });
        }
        // Pages opened with flag "1" (the activity list) can be shared from the title bar.
        if ("1".equals(getIntent().getStringExtra("flag"))) {
            titleBar.setRightText("分享").setRightTextClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetShareAndShow();
                }
            });
        }
    }


    /**
     * initWebView starts the load before initTitleBar creates titleBar, and the chrome client's
     * title callback writes to titleBar. WebView callbacks are delivered later on the main thread.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GrowingIO.getInstance().setPageName(this, "APPWebviewActivity");
        setContentView(R.layout.activity_app_webview);
        // Read once here; the screenshot paths compare it to choose between the projection capture
        // and the drawing-cache capture.
        brand = Build.BRAND;
        shareTitle = getIntent().getStringExtra("sharename");
        shareText = getIntent().getStringExtra("sharedre");
        shareUrl = getIntent().getStringExtra("shareurl");
        backKeyEnabled = getIntent().getBooleanExtra("BACKKEY", true);
        hideBack = getIntent().getStringExtra("hideback");
        contractFlag = getIntent().getStringExtra("contratflag");
        initWebView();
        initTitleBar();
        // The adapter wraps the ShareSDK platform list, and the grid click maps a position back to
        // its Platform through the adapter.
        platforms = ShareSDK.getPlatformList();
        shareAdapter = new SharePlatformAdapter(this, platforms);
        //判断版本，原生截屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            // Looper.prepare gives this thread a looper, new Handler() binds to it, and loop()
            // blocks until onDestroy quits it.
            new Thread(){
                @Override
                public void run() {
                    Looper.prepare();
                    threadHandler = new Handler();
                    Looper.loop();
                }
            }.start();
        }
    }

    @Override
    protected void onDestroy() {
        // The null check covers systems older than Lollipop and a thread that has not assigned the
        // handler yet.
        if (threadHandler != null) {
            threadHandler.getLooper().quit();
        }
        super.onDestroy();
    }

    public void initErrorDialog() {

    }

    /**
     * Reads the "intentName" and "url" extras, configures the WebView, then calls loadPage, which
     * needs url and webView already set.
     */
    private void initWebView() {
        intentName = getIntent().getStringExtra("intentName");
        progressBar = findView(R.id.pb_webview_progress);
        webView = findView(R.id.wv_webview_content);
        url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
        }
        WebSettings settings = webView.getSettings();
        // JavaScript is required for the page's event callbacks. Saving form data and passwords is
        // turned off.
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSaveFormData(false);
        settings.setSavePassword(false);

        //支持缩放，默认为true。
        settings.setSupportZoom(true);
        //设置此属性，可任意比例缩放。
        settings.setUseWideViewPort(true);
        //不显示webview缩放按钮
        settings.setBuiltInZoomControls(true);
        // Pinch zoom stays enabled through the built-in controls, but their on-screen buttons are
        // hidden.
        settings.setDisplayZoomControls(false);

        // Passing true also clears the disk cache, so each open fetches the page again.
        webView.clearCache(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote WebView debugging is on only when the app's flags carry FLAG_DEBUGGABLE; the
            // bitwise AND is non-zero only in that case.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        loadPage();
    }

    /**
     * Loads url with the headers from getRequestHeaders, then attaches the WebView client, the
     * chrome client and the key listener.
     */
    private void loadPage() {
        webView.loadUrl(url, getRequestHeaders());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Logger.d("onPageStarted", new Object[0]);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Logger.d("onPageFinished ", new Object[0]);
                // Closes the loading indicator kept by the base class once the page finishes.
                hideLoading();
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // On a load error the failed page is stopped and blanked, and a bundled asset page
                // is shown in its place.
                view.stopLoading();
                view.clearView();
                view.loadUrl("file:///android_asset/page_not_found.html");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is reloaded through loadUrl with the request headers, and returning
                // true stops the WebView from loading it without them.
                webView.loadUrl(url, getRequestHeaders());
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel();
            }
        });


        // The chrome client is attached through VdsAgent. InjectedChromeClient receives the name
        // "webview" and BaseScope as its scope class.
        VdsAgent.setWebChromeClient(webView, new InjectedChromeClient("webview", BaseScope.class) {
        @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                // At 100 the bar is hidden; nothing here makes it visible again for later pages.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The title bar shows the page's own title.
                titleBar.setTitleName(title);
            }
        });

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Only a BACK key-down with WebView history is consumed. Without history it
                // returns false, so the activity's normal back handling runs.
                if (i == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN && webView.canGoBack()) {
                    // Unlike the title icon, the intent-name check here runs only when
                    // backKeyEnabled is false.
                    if (backKeyEnabled) {
                        webView.goBack();
                    } else if ("INVEST_ScatteredInvestmentDetails".equals(intentName)) {
                        openScatteredInvestmentDetails();
                    } else {
                        finishWithAnimation();
                    }
                    return true;
                }
                return false;
            }
        });
    }


    /**
     *  显示分享窗口
     */
    private void showShareWindow() {
        // The popup is full screen and focusable (the last argument is true), anchored at the
        // bottom relative to the title bar's right icon.
        Log.d("TAG", "showShareWindow");
        View colorView = getLayoutInflater().inflate(R.layout.share_window, null, false);
        GridView gridView = (GridView) colorView.findViewById(R.id.grd_share);
        Button button = (Button) colorView.findViewById(R.id.btn_cancle);
        gridView.setOnItemClickListener(new SharePlatformClickListener());
        sharePopup = new PopupWindow(colorView,
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,true);
        VdsAgent.showAtLocation(sharePopup, titleBar.mImageRightIcon, Gravity.BOTTOM, 0, 0);
        // The adapter is set after the popup is shown; the grid is filled from the ShareSDK
        // platform list.
        gridView.setAdapter(shareAdapter);
        // Returning false leaves every touch to the views underneath.
        colorView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                sharePopup.dismiss();
            }
        });
    }

    /**
     *  平台分享点击事件
     */
    class SharePlatformClickListener implements AdapterView.OnItemClickListener {

        @Override
        @Instrumented
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The clicked position is turned into its Platform through the adapter, and the
            // platform name selects the share target.
            VdsAgent.onItemClick(this, parent, view, position, id);
            Platform platform = shareAdapter.getPlatform(position);
            int iconresource = platform.getId();
            share(APPWebviewActivity.this, platform.getName(), false);

            // For shareType 1 the share record is posted as soon as the share call returns,
            // without waiting for the share result.
            if (shareType == 1) {
                submitShare();
            }
        }
    }

    /**
     * 提交分享记录
     */
    private void submitShare() {
        // Posts fileKey as "id" to the URL carried by the celebrate event's JSON. The four handler
        // methods are empty, so the response and all errors are ignored.
        String url = screenshotShare.args.url;
        ParamMap params = new ParamMap();
        params.put("id", fileKey);
        startLoader(new RequestData(url, Request.Method.POST, params, this), new ResultHandler(this) {
            @Override
            public void onResponse(JSONObject result) {

            }
            @Override
            public void onServerBusy() {

            }
            @Override
            public void getErrorCode(int statusError) {

            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * Takes the decor view's drawing cache and writes it as a quality-100 PNG named "<key>old.png"
     * at the external storage root. It returns the bitmap even when the write fails, because the
     * exception is swallowed.
     */
    private Bitmap captureScreen() {
        Bitmap originBitmap = null;
        String fileName = fileNameKey() + "old.png";
        View view = getWindow().getDecorView();
        // The cache has to be enabled and built before getDrawingCache returns the window's
        // pixels.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        originBitmap = view.getDrawingCache();
        if(originBitmap != null){
            try {
                String saveFileName = Environment.getExternalStorageDirectory().getPath() + File.separator + fileName;
                File file = new File(saveFileName);
                FileOutputStream out = new FileOutputStream(file);
                originBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
            } catch (Exception e){ }
        }
        return originBitmap;
    }


    /**
     * Builds the shareType 1 image. A screenshot is joined with a strip that JointBitmap.doodle
     * draws from the app mark resource and the downloaded QR bitmap, at the screen's pixel width.
     * The result is saved as "<key>newshare.png" and the share window opens. Before Lollipop, and
     * on Lollipop and later for other brands, the screenshot comes from the drawing cache; for the
     * one named brand it comes from the projection path.
     */
    private void composeShareImage(Bitmap captureBitmap) {

        //合成分享图
        //首先拿到需要分享的二维码图片
        //所要拼接的微信二维码图片
        String filename = "";
        String fileName = fileNameKey() + "newshare.png";

        //判断安卓系统版本，生成截图
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Bitmap originBitmap;
            originBitmap = captureScreen();
            Bitmap brandMark = BitmapFactory.decodeResource(getResources(), R.mipmap.mi);
            WindowManager mWindowManager = getWindowManager();
            DisplayMetrics dm = new DisplayMetrics();
            mWindowManager.getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;//获取屏幕宽度
            jointBitmap = new JointBitmap(this,width);
            Bitmap qrStrip = jointBitmap.doodle(brandMark,captureBitmap);
            Bitmap newBitmap = jointBitmap.newBitmap(originBitmap, qrStrip);
            // When newBitmap is null nothing is saved; sharePicPath receives filename's initial
            // value and the window still opens.
            if(newBitmap!=null){
                filename = saveShareImage(newBitmap, fileName);
                // Null means the save failed and a toast was already shown, so the share window
                // stays closed.
                if (filename == null) {
                    return;
                }
            }
            sharePicPath = filename;
            showShareWindow();
        } else {
            if (brand.equals("Meizu")) {
                Bitmap originBitmap;
                // startActivityForResult returns at once, so the check below reads captureState as
                // left by an earlier message 3.
                requestScreenCapture();
                if (captureState == 1) {
                    originBitmap = screenshot;
                    if (originBitmap == null || originBitmap.equals("")) {
                        VdsAgent.showToast(Toast.makeText(this, "获取失败", Toast.LENGTH_SHORT));
                    } else {
                        Bitmap brandMark = BitmapFactory.decodeResource(getResources(), R.mipmap.mi);
                        WindowManager mWindowManager = getWindowManager();
                        DisplayMetrics dm = new DisplayMetrics();
                        mWindowManager.getDefaultDisplay().getMetrics(dm);
                        int width = dm.widthPixels;//获取屏幕宽度
                        jointBitmap = new JointBitmap(this, width);
                        Bitmap qrStrip = jointBitmap.doodle(brandMark, captureBitmap);
                        Bitmap newBitmap = jointBitmap.newBitmap(originBitmap, qrStrip);
                        if (newBitmap != null) {
                            filename = saveShareImage(newBitmap, fileName);
                            if (filename == null) {
                                return;
                            }
                        }
                        sharePicPath = filename;
                        showShareWindow();
                    }
                }
            } else {
                Bitmap originBitmap;
                originBitmap = captureScreen();
                Bitmap brandMark = BitmapFactory.decodeResource(getResources(), R.mipmap.mi);
                WindowManager mWindowManager = getWindowManager();
                DisplayMetrics dm = new DisplayMetrics();
                mWindowManager.getDefaultDisplay().getMetrics(dm);
                int width = dm.widthPixels;//获取屏幕宽度
                jointBitmap = new JointBitmap(this, width);
                Bitmap qrStrip = jointBitmap.doodle(brandMark, captureBitmap);
                Bitmap newBitmap = jointBitmap.newBitmap(originBitmap, qrStrip);
                if (newBitmap != null) {
                    filename = saveShareImage(newBitmap, fileName);
                    if (filename == null) {
                        return;
                    }
                }
                sharePicPath = filename;
                showShareWindow();
            }
        }
    }

    /**
     * Writes the composed share image to external storage under fileName and returns its path, or
     * null, after a toast, when it cannot be written.
     */
    private String saveShareImage(Bitmap newBitmap, String fileName) {
        // Bitmap.compress treats the quality argument as a hint that PNG does not use; the PNG
        // output is lossless.
        FileOutputStream out = null;
        try {
            String filename = Environment.getExternalStorageDirectory().getPath() + File.separator + fileName;
            File file = new File(filename);
            out = new FileOutputStream(file);
            newBitmap.compress(Bitmap.CompressFormat.PNG, 60, out);
            out.flush();
            return filename;
        } catch (Exception e) {
            VdsAgent.showToast(Toast.makeText(this, "获取失败", Toast.LENGTH_SHORT));
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) { }
            }
        }
    }

    /**
     * String.valueOf turns a null key into "null", and both slash kinds become '_', so the key
     * cannot add directory levels. Example: "a/b\c" gives "a_b_c", and the screenshot is saved as
     * "a_b_cold.png".
     */
    private String fileNameKey() {
        return String.valueOf(fileKey).replace('/', '_').replace('\\', '_');
    }

    /**
     * Same capture as captureScreen, but it returns the saved path instead of the bitmap. picPath
     * is reset first, so a null cache or a failed write returns null. With key "finapp" the file
     * is "<external root>/finappold.png".
     */
    private String captureScreenToFile() {
        Bitmap originBitmap = null;
        String fileName = fileNameKey() + "old.png";
        picPath = null;
        View view = getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        originBitmap = view.getDrawingCache();
        if(originBitmap != null){
            FileOutputStream out = null;
            try {
                picPath = Environment.getExternalStorageDirectory().getPath() + File.separator + fileName;
                File file = new File(picPath);
                out = new FileOutputStream(file);
                originBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            } catch (Exception e){
                picPath = null;
                VdsAgent.showToast(Toast.makeText(this, "截屏失败", Toast.LENGTH_SHORT));
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception e) { }
                }
            }
        }
        return picPath;
    }


    /**
     * Runs on the worker thread from onclickview. Only a 200 response is saved, as "<key>pic.png",
     * after which message 1 is posted. An exception posts 0. Any other status posts nothing.
     */
    private void downloadImage() {
        InputStream inStream = null;
        FileOutputStream fos = null;
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Connect timeout of 5 × 1000 = 5000 ms; no read timeout is set here.
            conn.setConnectTimeout(5 * 1000);
            conn.setRequestMethod("GET");
            if(conn.getResponseCode() == 200){
                Log.i("TAG", "conn.getResponseCode()");
                inStream = conn.getInputStream();
                String fileName = fileNameKey() + "pic.png";
                File file = new File(Environment.getExternalStorageDirectory(), fileName);
                fos = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int len = 0;
                // Copies in 1024-byte chunks until read returns -1 at end of stream.
                while( (len = inStream.read(buffer)) != -1 ){
                    fos.write(buffer, 0, len);
                }
                fos.flush();
                messageHandler.sendEmptyMessage(1);
            }
        } catch (Exception e) {
            messageHandler.sendEmptyMessage(0);
            e.printStackTrace();
        } finally {
            try {
                if (inStream != null) {
                    inStream.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                // A failure while closing posts message 0, even when message 1 was already sent.
                messageHandler.sendEmptyMessage(0);
                e.printStackTrace();
            }
        }
    }


    /**
     * Created with new Handler() while the activity is being built on the main thread, so its
     * messages run on the main looper and may touch the UI.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    VdsAgent.showToast(Toast.makeText(APPWebviewActivity.this, "加载失败", Toast.LENGTH_SHORT));
                    break;
                case 1:
                    // Rebuilds the same name downloadImage wrote, so fileKey must not change
                    // between the download and this message.
                    String fileName = fileNameKey() + "pic.png";
                    File file = new File(Environment.getExternalStorageDirectory(), fileName);
                    Bitmap bitmap = null;
                    try {
                        FileInputStream in = new FileInputStream(file);
                        try {
                            bitmap = BitmapFactory.decodeStream(in);
                        } finally {
                            in.close();
                        }
                        // BitmapFactory.decodeStream returns null for data it cannot decode, and
                        // that null is what composeShareImage receives.
                        composeShareImage(bitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    // Case 3 falls through to default, which only breaks.
                    loadScreenshot();
                    captureState = 1;
                default:
                    break;
            }
        }
    };


    /**
     * Closes any open details screen and this page, then rebuilds the details screen's extras from
     * values saved in AppPreferences, which must already be stored under these keys.
     */
    private void openScatteredInvestmentDetails() {
        //关闭ScatteredInvestmentDetailsActivity
        if (ScatteredInvestmentDetailsActivity.instance != null) {
            ScatteredInvestmentDetailsActivity.instance.finish();
        }
        // finish() only schedules the close; the rest of the method still runs and starts the new
        // screen.
        finish();

        String id = AppPreferences.getInstance(this).getString("id");
        String repaymentWay = AppPreferences.getInstance(this).getString("way_repayment");
        int intentType = AppPreferences.getInstance(this).getInt("intent_type");
        String guaranteeOne = AppPreferences.getInstance(this).getString("interest_one");
        String guaranteeTwo = AppPreferences.getInstance(this).getString("interest_two");
        String guaranteeThree = AppPreferences.getInstance(this).getString("interest_three");
        String enterpriseAuthentication = AppPreferences.getInstance(this).getString("video_certification");
        String labelOneColor = AppPreferences.getInstance(this).getString("interest_one_color");
        String labelTwoColor = AppPreferences.getInstance(this).getString("interest_two_color");
        String labelThreeColor = AppPreferences.getInstance(this).getString("interest_three_color");
        String enterpriseAuthenticationColor = AppPreferences.getInstance(this).getString("video_certification_color");

        Intent intent = new Intent(this, ScatteredInvestmentDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("way_repayment", repaymentWay);
        bundle.putString("interest_one", guaranteeOne);
        bundle.putString("interest_two", guaranteeTwo);
        bundle.putString("interest_three", guaranteeThree);
        bundle.putString("video_certification", enterpriseAuthentication);
        bundle.putString("interest_one_color", labelOneColor);
        bundle.putString("interest_two_color", labelTwoColor);
        bundle.putString("interest_three_color", labelThreeColor);
        bundle.putString("video_certification_color", enterpriseAuthenticationColor);
        // The preference "intent_type" is passed under the extra name "intentType".
        bundle.putInt("intentType", intentType);
        intent.putExtras(bundle);

        startActivity(intent);
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }


    /**
     * 加载截屏
     */
    private void loadScreenshot() {
        // Does anything only while external storage is mounted. With key "finapp" it reads
        // storageDir + "/myscreen_finapp.png". When that file is missing, screenshot keeps its
        // previous value.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String screen = storageDir + "/myscreen_" + fileNameKey() + ".png";
            File file = new File(screen);
            if (file.exists()) {
                screenshot = BitmapFactory.decodeFile(screen);
            }
        } else {
            VdsAgent.showToast(Toast.makeText(this, "截屏失败", Toast.LENGTH_SHORT));
        }
    }

    /**
     * Uses projectionManager, which is set only from Lollipop on; both callers call it only on
     * Lollipop-and-later branches. The result comes back under request code 100.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void requestScreenCapture() {
        Log.d("TAG", "startActivityForResult");
        Intent intent = projectionManager.createScreenCaptureIntent();
        startActivityForResult(intent, 100);
    }


    @Override
    public void openHome() {
        // openMainTab indexes used here: 0 for home, 1 for products, 3 for the user center.
        openMainTab(0);
    }

    @Override
    public void openSanbiaoProducts() {
        openMainTab(1);
        // Written after MainActivity has been requested; startActivity is asynchronous, so the new
        // screen is not created yet.
        MainTabProductsFragment.pendingCategory = "SANBIAO";
    }

    @Override
    public void openZrProducts() {
        openMainTab(1);
        MainTabProductsFragment.pendingCategory = "ZR";
    }

    @Override
    public void openMainAssets() {
        openActivity(MainAssetsActivity.class);
    }

    @Override
    public void onBackToDetails() {
        // After an investment from the scattered-investment flow the user returns to its details;
        // otherwise to tab 3.
        if ("INVEST_ScatteredInvestmentDetails".equals(intentName)) {
            openScatteredInvestmentDetails();
        } else {
            openMainTab(3);
        }
    }

    @Override
    public void onBackPressedEvent() {
        finishWithAnimation();
    }

    @Override
    public void onBackEvent() {
        finishWithAnimation();
    }

    /**
     * Every tab opener closes this page after starting MainActivity with the selection.
     */
    private void openMainTab(int tabIndex) {
        Bundle bundle = new Bundle();
        bundle.putInt("selection", tabIndex);
        openActivityWithBundle(MainActivity.class, bundle);
        finishWithAnimation();
    }

    @Override
    public void openLogin() {
        Bundle bundle = new Bundle();
        // Tells LoginActivity that the login came from this page, under the value "ACTIVITYLIST";
        // this page stays open.
        bundle.putString("intentType", "ACTIVITYLIST");
        openActivityWithBundle(LoginActivity.class, bundle);
    }

    @Override
    public void openRegister() {
        openActivity(RegisterActivity2.class);
    }

    @Override
    public void openRecharge() {
        String myaccount = AppPreferences.getInstance(this).getString("MYACCOUNT", "");
        Intent intent = new Intent(this, RechargeActivity.class);
        startActivityWithTransition(intent);
        finishWithAnimation();
    }

    @Override
    public void openMyRedEnvelopes() {
        openActivity(MyRedEnvelopesActivity.class);
    }

    @Override
    public void openRedEnvelopeExchange() {
        openActivity(RedEnvelopesExchangeActivity.class);
    }

    @Override
    public void resetShareAndShow() {
        // Mode 0 makes share() send the title, text and link taken from the intent extras.
        shareType = 0;
        showShareWindow();
    }

    @Override
    public void openBankCardBinder() {
        openActivity(BankCardBinderActivity.class);
        finish();
    }

    @Override
    public void openMoreStart() {
        Intent intent = new Intent(this, MoreStartActivity.class);
        startActivityWithTransition(intent);
        finish();
    }

    @Override
    public void openBondTransfer() {
        Bundle bundle=new Bundle();
        bundle.putBoolean("invest_success",true);
        openActivityWithBundle(BondtransferActivity.class,bundle);
    }

    @Override
    public void openBankCardManagement() {
        Intent intent = new Intent(this, BankCardManagementTwoActivity.class);
        startActivityWithTransition(intent);
        finish();
    }

    @Override
    public void openMyBonus() {

    }

    @Override
    public void onOperationException() {
        finishWithAnimation();
    }

    @Override
    public void onCloseWindow() {
        finishWithAnimation();
    }

    @Override
    public void onOpenAccountSuccess() {
        openUserCenter();
    }

    @Override
    public void onReplySuccess() {
        openUserCenter();
    }

    @Override
    public void onOperationSuccess() {
        openUserCenter();
    }

    @Override
    public void onInvestSuccess() {
        onBackToDetails();
    }

    @Override
    public void onDepositSuccess() {
        openUserCenter();
    }

    @Override
    public void onScreenshotShare(String jsonData) {
        handleEventJson(jsonData);
    }

    @Override
    public void onOperationNotice(String jsonData) {
        handleUserCenterJson(jsonData);
    }

    @Override
    public void openUserCenter() {
        openMainTab(3);
    }

    @Override
    public void openProductList() {
        openMainTab(1);
    }

    @Override
    public void openMyProperty() {
        openMainAssets();
    }

    @Override
    public void openNoviceProjectInfo() {
        openProductList();
    }

    @Override
    public void openNoviceProjectInvestment() {
        openProductList();
    }

    @Override
    public void openChinapnrOpenAccount() {
        openChoiceRecharg(1);
    }

    @Override
    public void openChinapnrBindCard() {
        openChoiceRecharg(3);
    }

    /** flag 1 opens a depository account, 3 binds a bank card. */
    private void openChoiceRecharg(int flag) {
        Intent intent = new Intent(this, ChoiceRechargActivity.class);
        intent.putExtra("flag", flag);
        startActivityWithTransition(intent);
    }

    @Override
    public void openMyNoviceCoupon() {
        openMyRedEnvelopes();
    }

    @Override
    public void openProductPics() {
        // The target comes without pictures, so there is nothing to show.
    }

    @Override
    public void openActivityShare() {
        resetShareAndShow();
    }

    @Override
    public void openRedeemProductList() {
        openBondTransfer();
    }

    @Override
    public void openTransferSet() {
        openBondTransfer();
    }

    @Override
    public void openUnbindBankCard() {
        openBankCardManagement();
    }

    @Override
    public void openBindBankCard() {
        openBankCardBinder();
    }

    @Override
    public void openActivityList() {
        openMoreStart();
    }

    @Override
    public void openHref(JSONObject args) {
        // optString returns an empty string when "href" is missing, and loadUrl is called with
        // that value.
        webView.loadUrl(args.optString("href"), getRequestHeaders());
    }

    /**
     * 分享
     */
    public void share(Context context, String selectShare, boolean silent) {
        // context is used both to decode the custom logo and to show the share menu.
        OnekeyShare oks = new OnekeyShare();
        // Callers pass the opposite of the wanted mode: the grid's false gives a silent share.
        oks.setSilent(!silent);
        if (selectShare != null) {
            oks.setPlatform(selectShare);
        }
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        oks.setDialogMode();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // Modes 1 and 2 share only the saved image file; the text fields are set in mode 0 alone.
        if (shareType == 1) {
            oks.setImagePath(sharePicPath);
        } else if (shareType == 2) {
            oks.setImagePath(sharePicPath);
        } else {
            //分享标题
            oks.setTitle(shareTitle);
            //分享标题的Url，只要对应的朋友圈才有效
            oks.setTitleUrl(url);
            //分享内容
            oks.setText(shareText + shareUrl);
            //分享图片Logo
            oks.setImageUrl("https://app.lender.example/Public/images/app_logo.png");
            //分享Url
            oks.setUrl(shareUrl);
        }
        oks.setComment(getResources().getString(R.string.app_name));
        // icon是resource下的一个固定的资源图片
        oks.setCustomerLogo(BitmapFactory.decodeResource(context.getResources(), R.mipmap.app_logo), getResources().getString(R.string.app_name), new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
            }
        });
        // start the sharing menu
        oks.show(context);
    }

    @Override
    public void onShareResult(JSONObject shareData) {

    }

    @Override
    public void onInviteFriends(JSONObject inviteData) {
        // Null data is ignored. Missing keys become empty strings through optString.
        if (inviteData != null) {
            String url = inviteData.optString("url");
            String shareUrl = inviteData.optString("hrefShare");
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putString("shareUrl", shareUrl);
            openActivityWithBundle(InviteFriendsActivity.class, bundle);
        }
    }

    @Override
    public void onBackClick() {

    }

    @Override
    public void onCheckVersion() {

    }

    @Override
    public void onEnterBidDetails() {

    }

    @Override
    public void onEnterScattered() {

    }

    @Override
    public void onEnterTransfer() {

    }

    @Override
    public void onH5Updated() {

    }

    @Override
    public void onH5NotUpdated() {

    }

    @Override
    public void onJsCallback() {

    }

    @Override
    public void onJsNotify() {

    }

    /**
     * 监听返回的用户中心json
     * @param hrefJson
     */
    @Override
    public void handleUserCenterJson(String hrefJson) {
        try {
            // getJSONObject throws when "aped" is missing, and the exception is caught below.
            // optString gives "" for a missing ReturnButton, so the equals check is safe.
            returnButton = new JSONObject(hrefJson).getJSONObject("aped").optString("ReturnButton");
            if (returnButton.equals("UserCenter")) {
                // Makes the next title-icon click open the user-center tab.
                contractFlag = "1";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 监听回传的事件按钮
     * @param jsonString
     */
    @Override
    public void handleEventJson(final String jsonString) {
        try {
            // If parsing fails, action keeps the value from the previous event.
            action = new JSONObject(jsonString).optString("action");
            Log.d("finapp", "事件名称" + action);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 定时器执行方法
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run() {
                if ("ActivityWealthLabel".equals(action)) {
                    shareType = 2;
                    // Fixed key, so this mode always writes the same file, "finappold.png".
                    fileKey = "finapp";
                    String fileName = fileNameKey() + "newshare.png";
                    //判断安卓系统版本，生成截图
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        sharePicPath = captureScreenToFile();
                        if (sharePicPath != null) {
                            showShareWindow();
                        }
                    } else {
                        if (brand.equals("Meizu")) {
                            Bitmap originBitmap;
                            requestScreenCapture();
                            if (captureState == 1) {
                                originBitmap = screenshot;
                                if (originBitmap == null || originBitmap.equals("")) {
                                    VdsAgent.showToast(Toast.makeText(APPWebviewActivity.this, "获取失败", Toast.LENGTH_SHORT));
                                } else {
                                    // Same path that loadScreenshot decoded from, built from the
                                    // same key.
                                    sharePicPath =storageDir + "/myscreen_" + fileNameKey() + ".png";
                                    showShareWindow();
                                }
                            }
                        } else {
                            sharePicPath = captureScreenToFile();
                            if (sharePicPath != null) {
                                showShareWindow();
                            }
                        }
                    }
                } else if ("ActivityCelebrate2017".equals(action)) {
                    // The whole event JSON is mapped onto ScreenshotShare. Its investment id
                    // becomes the file key and its QR image URL becomes the download source.
                    screenshotShare = GsonUtils.fromJson(jsonString, ScreenshotShare.class);
                    shareType = 1;
                    fileKey = screenshotShare.args.params.investmentId;
                    imageUrl = screenshotShare.args.params.qrCodeImg;
                    onclickview();
                }
            }
        }, 200);
    }


    /**
     * Starts downloadImage on a new thread, because Android rejects network I/O on the main
     * thread.
     */
    public void onclickview() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i("TAG", "onclickview");
                downloadImage();
            }
        }).start();
    }

}

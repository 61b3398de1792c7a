/*
 * Shows a local HTML phone-change form in a WebView and links the page's JavaScript to native POST
 * requests. onCreate builds the title bar and then sets up the WebView. Each time a page finishes
 * loading, loadReplacePhone fetches data and pushes it into the page through vm.setDomData. The
 * page calls the JsBridge methods exposed as "ChangeBankPhone": senMsg requests an SMS code and,
 * on success, calls vm.setCountdown in the page, while changeBankPhone submits phone and code and
 * opens the returned URL in APPWebviewActivity. The callbacks share the webView and titleBar
 * fields, which onCreate sets before any of them can run.
 */
package com.mimetix.finance.activity;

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
import com.mimetix.finance.network.ParamMap;
import com.mimetix.finance.network.RequestData;
import com.mimetix.finance.network.ResultHandler;
import com.mimetix.finance.widget.TitleBar;

import org.json.JSONObject;

public class ChangeBankPhoneActivity extends BaseWebActivity{

    /**
     * Set in registerScreenshotObservers; the SMS success callback, setDomData and the back icon
     * all call into it.
     */
    private WebView webView;
    /**
     * Built by initErrorDialog, which onCreate runs before the WebView setup, so onReceivedTitle
     * can write page titles into it.
     */
    private TitleBar titleBar;


    /**
     * 调用提交方法
     * @param phone
     * @param smsCode
     */
    private void submitPhoneChange(String phone, String smsCode) {
        // The whole check is skipped when both values are empty, so an untouched form sends
        // nothing and shows no message; if exactly one is empty, the matching prompt is shown
        // instead.
        if (!TextUtils.isEmpty(phone)||!TextUtils.isEmpty(smsCode)) {
            if (TextUtils.isEmpty(phone)) {
                showToastMessage("请输入手机号码");
            } else if (TextUtils.isEmpty(smsCode)) {
                showToastMessage("请输入验证码");
            } else {
                ParamMap paramMap = new ParamMap();

                paramMap.addParam("phone",phone).addParam("smsCode", smsCode);
                // Posts phone and smsCode; on success the response's data.url is passed to
                // APPWebviewActivity under the bundle key "url".
                RequestData data = new RequestData("https://app.lending-platform.example/user/Chinapnr/changeBankMp",
                        Request.Method.POST, paramMap , this);

                startLoader(data,new ResultHandler(this){
                    @Override
                    public void onResponse(JSONObject response) {
                        JSONObject jsonObject = response.optJSONObject("data");
                        Bundle bundle = new Bundle();
                        bundle.putString("url",jsonObject.optString("url"));
                        openActivityWithBundle(APPWebviewActivity.class,bundle);

                    }

                    // The overrides for error codes, server busy and network failure are empty, so
                    // this handler shows nothing for them; onErrorResponseDetail is the override
                    // that shows a message.
                    @Override
                    public void getErrorCode(int errorCode) {

                    }
                    @Override
                    public void onErrorResponseDetail(String errorMessage) {
                        // The base handling runs first, then the detail text is shown as a toast.
                        super.onErrorResponseDetail(errorMessage);
                        showToastMessage(errorMessage);
                    }
                    @Override
                    public void onServerBusy() {

                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                });


            }
        }
    }


    /**
     * 发送短信
     * @param phone
     * @param cardNum
     */
    private void sendSmsCode(String phone, String cardNum) {
        // Only the phone is checked here; cardNum is sent as received from the page.
        if (TextUtils.isEmpty(phone)) {
            showToastMessage("请输入手机号码");
        } else {

            ParamMap paramMap = new ParamMap();
            // target and smsTempType are fixed values sent with every SMS request, alongside the
            // phone and card number.
            paramMap.addParam("phone",phone).addParam("cardNum",cardNum).addParam("target","15").addParam("smsTempType","N");
            RequestData data = new RequestData("https://app.lending-platform.example//A6/Chinapnr/tradeSmsSend",
                    Request.Method.POST, paramMap , this);
            startLoader(data,new ResultHandler(this) {
                @Override
                public void onResponse(JSONObject response) {
                    // WebView methods must run on the UI thread, so the countdown call is posted
                    // there; setCountdown is a function on the loaded page's vm object.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl("javascript:vm.setCountdown()");
                        }
                    });
                }

                @Override
                public void getErrorCode(int errorCode) {

                }

                @Override
                public void onErrorResponseDetail(String errorMessage) {
                    super.onErrorResponseDetail(errorMessage);
                    showToastMessage(errorMessage);
                }

                @Override
                public void onServerBusy() {

                }

                // Unlike the submit handler, this one also overrides getErrorCodeAndMessage to
                // show the server's message.
                @Override
                public void getErrorCodeAndMessage(int errorResourceId, JSONObject data, String message) {
                    super.getErrorCodeAndMessage(errorResourceId, data, message);
                    showToastMessage(message);
                }

                @Override
                public void onErrorResponse(VolleyError volleyError) {

                }
            });
        }
    }

    /**
     * data is placed unquoted into a javascript: URL, so it must already be a JavaScript literal;
     * for example the JSON text {"a":1} becomes javascript:vm.setDomData({"a":1}).
     */
    private void setDomData(String data){
        webView.loadUrl("javascript:vm.setDomData("+data+")");
    }

    /**
     * Builds the title bar. The back icon steps back through the WebView's history while it can,
     * and closes the activity once there is nothing left to go back to.
     */
    private void initErrorDialog() {
        titleBar = new TitleBar(this).setLeftIconClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // webView is null only if the WebView setup has not run yet, and then the activity
                // is simply closed.
                if(webView != null && webView.canGoBack()){
                    webView.goBack();
                }else {
                    finishWithAnimation();
                }
            }});
    }

    /**
     * Sets up the WebView. Form data and password saving are turned off, zoom is allowed, and the
     * cache is cleared with its disk files before the bundled asset page is loaded.
     */
    private void registerScreenshotObservers() {
        webView = findView(R.id.wv_webview_content);
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be enabled for both the page's vm calls and the JsBridge methods.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
        webSettings.setSupportZoom(true);
        webView.clearCache(true);

        webView.setHorizontalScrollBarEnabled(false);// 关闭滚动条
        webView.setVerticalScrollBarEnabled(false);
        webView.loadUrl("file:///android_asset/mimetix/src/html/ChangeBankPhone.html");

        // Page scripts reach the bridge as ChangeBankPhone.changeBankPhone(phone, smsCode) and
        // ChangeBankPhone.senMsg(phone, cardNum).
        webView.addJavascriptInterface(new JsBridge(),"ChangeBankPhone");

        // Copies each page title the WebView reports into the title bar.
        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                titleBar.setTitleName(title);
            }
        };
        //设置Title的WebChromeClient
        if(!(webView instanceof WebView)){
            webView.setWebChromeClient(wvcc);
        }else{
            VdsAgent.setWebChromeClient((WebView) webView,wvcc);
        }

        // This runs on every finished page load, so a reload fetches and fills the data again.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadReplacePhone();
            }
        });


    }

    /**
     * Posts with no parameters and passes the response's data object, turned back into JSON text,
     * to setDomData so the page can fill its fields.
     */
    private void loadReplacePhone() {
        ParamMap paramMap = new ParamMap();
        RequestData data = new RequestData("https://app.lending-platform.example//replacePhone",
                Request.Method.POST, paramMap , this);
        startLoader(data,new ResultHandler(this){
            @Override
            public void getErrorCode(int errorCode) {

            }
            @Override
            public void onServerBusy() {

            }


            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }

            @Override
            public void onErrorResponseDetail(String errorMessage) {
                super.onErrorResponseDetail(errorMessage);
                showToastMessage(errorMessage);
            }

            @Override
            public void onResponse(JSONObject jsonObject) {
                //填充数据
                JSONObject data = jsonObject.optJSONObject("data");
                setDomData(data.toString());
            }
        });
    }

    public class JsBridge {
        @JavascriptInterface
        public void changeBankPhone(String phone,String smsCode) {
             submitPhoneChange(phone,smsCode);
        }

        @JavascriptInterface
        public void senMsg(String phone,String cardNum){
            sendSmsCode(phone, cardNum);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GrowingIO.getInstance().setPageName(this, "ChangeBankPhoneActivity");
        // The layout must contain wv_webview_content, which registerScreenshotObservers looks up.
        setContentView(R.layout.native_web_view);
        // The order matters: the title bar must exist before the WebView setup, because the title
        // callback writes into it.
        initErrorDialog();
        registerScreenshotObservers();
    }


}

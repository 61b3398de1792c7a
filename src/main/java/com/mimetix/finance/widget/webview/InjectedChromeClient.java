package com.mimetix.finance.widget.webview;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Chrome client that lets page scripts call the static localEvent(WebView, String eventName,
 * String jsonData) of injectedCls as window.&lt;injectedName&gt;.localEvent(eventName, jsonData).
 * The bridge is added to the WebView at the first progress report, which comes as a load starts,
 * before the new page's scripts run. (The screens set this client right after loadUrl, so no
 * earlier moment exists.) Calls arrive on a JavaBridge thread and are passed to injectedCls on the
 * UI thread, with the WebView as the first argument.
 */
public class InjectedChromeClient extends WebChromeClient {

    private final String injectedName;
    private final Class<?> injectedCls;
    private WebView injectedView;

    public InjectedChromeClient(String injectedName, Class<?> injectedCls) {
        this.injectedName = injectedName;
        this.injectedCls = injectedCls;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (view != injectedView) {
            view.addJavascriptInterface(new Bridge(view), injectedName);
            injectedView = view;
        }
        super.onProgressChanged(view, newProgress);
    }

    private class Bridge {
        private final WebView view;

        Bridge(WebView view) {
            this.view = view;
        }

        @JavascriptInterface
        public void localEvent(final String eventName, final String jsonData) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        injectedCls.getMethod("localEvent", WebView.class, String.class, String.class)
                                .invoke(null, view, eventName, jsonData);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            });
        }
    }
}

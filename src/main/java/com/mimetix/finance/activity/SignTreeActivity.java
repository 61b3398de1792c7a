/*
 * Shows the transfer-authorization screen. registerScreenshotObservers sets up the title bar and
 * the sign button. Each tap calls initErrorDialog, which posts to the signTransfer endpoint. On
 * success the returned contract link opens in APPWebviewActivity with "contratflag" set to "1",
 * and this screen finishes. A server error message is shown as a toast.
 */
package com.mimetix.finance.activity;

import com.android.volley.Request;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.android.volley.VolleyError;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mimetix.finance.BaseActivity;
import com.mimetix.finance.R;
import com.mimetix.finance.network.RequestData;
import com.mimetix.finance.network.ResultHandler;
import com.mimetix.finance.utils.LoadingDialogUtils;
import com.mimetix.finance.widget.TitleBar;

import org.json.JSONObject;

/**
 * <p>
 *   @描述：转让授权
 * </p>
 */
public class SignTreeActivity extends BaseActivity {
    /**
     * Each click sends a new sign request.
     */
    private Button signButton;


    /**
     * @描述： 初始化，发送签名请求
     */
    private void initErrorDialog() {

        // Dismissed on a network error, a server message or a successful reply.
        LoadingDialogUtils.showWithText(this,"正在跳转请稍后");

        // The POST carries no parameters.
        startLoader(new RequestData("https://app.lender.example/account/signTransfer", Request.Method.POST, null, this),new ResultHandler(this){

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only dismisses the dialog and leaves the user on this screen.
                LoadingDialogUtils.dismiss();
            }

            @Override
            public void getErrorCode(int errorCode) {

            }
            @Override
            public void onResponse(JSONObject jo) {
                LoadingDialogUtils.dismiss();
                JSONObject jsonObject = jo.optJSONObject("data");
                // optString yields "" when "href" is absent, so the web view would receive an
                // empty url.
                String contractHref = jsonObject.optString("href");
                Intent intent = new Intent(SignTreeActivity.this, APPWebviewActivity.class);
                intent.putExtra("url", contractHref);
                // Marks the web view as opened from this contract flow.
                intent.putExtra("contratflag", "1");
                startActivity(intent);
                // Finishing here means going back from the web view skips this screen.
                finish();
            }
            @Override
            public void onServerBusy() {

            }
            @Override
            public void getErrorCodeAndMessage(int errorCode,JSONObject jsonObject,String msg){
                super.getErrorCodeAndMessage(errorCode,jsonObject,msg);
                LoadingDialogUtils.dismiss();
                // The server's message is shown after the base handler has processed it.
                showToastMessage(msg);
            }
        });



    }

    /**
     * @描述： 加载界面
     */
    private void registerScreenshotObservers() {
        //导航及底部设置
        new TitleBar(this).setTitleName("转让授权").setLeftIconClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                finishWithAnimation();
            }
        });
        // Bound after the title bar; both lookups need the layout that onCreate sets first.
        signButton = findView(R.id.activity_bt_signtree);
        signButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Each tap shows the loading dialog and sends a fresh request.
                initErrorDialog();
            }
        });
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede registerScreenshotObservers, whose findView calls need this layout.
        setContentView(R.layout.activity_signtree);
        registerScreenshotObservers();

    }

}

/*
 * Redeems a code that the user types in. onClick rejects empty input, and exchangeCode then shows
 * a loading dialog, checks the network and POSTs the code through startLoader. On success the JSON
 * is parsed into a RedCode, and its fields are passed to RedCodeActivity under the extra keys that
 * screen reads. The loading dialog is dismissed in the error callbacks and in onNetFinish. Umeng
 * session tracking runs in onResume and onPause, and the same event id is logged there and at
 * setup.
 */
package com.mimetix.finance.activity;

import com.umeng.analytics.MobclickAgent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mimetix.finance.BaseActivity;
import com.mimetix.finance.R;
import com.mimetix.finance.bean.RedCode;
import com.mimetix.finance.network.ParamMap;
import com.mimetix.finance.network.RequestData;
import com.mimetix.finance.network.ResultHandler;
import com.mimetix.finance.utils.GsonUtils;
import com.mimetix.finance.utils.LoadingDialogUtils;
import com.mimetix.finance.utils.ToastUtils;
import com.mimetix.finance.widget.CustomTextView;
import com.mimetix.finance.widget.TitleBar;

import org.json.JSONObject;

/***
 * 红包兑换
 */
public class RedEnvelopesExchangeActivity extends BaseActivity implements View.OnClickListener {


    private EditText codeInput;
    private CustomTextView exchangeButton;
    private TextView tvInstructions;
    /**
     * Holds the last parsed response; only onResponse writes it or reads it.
     */
    private RedCode redCode;

    /**
     * 兑换Code
     *
     * @param code
     */
    private void exchangeCode(String code) {
        // The dialog is shown before the network check, so the offline branch below must dismiss
        // it itself.
        LoadingDialogUtils.show(this, "数据获取中", false);
        // When offline, the dialog is dismissed, the error dialog shown, and no request is issued.
        if (!isNetworkAvailable()) {
            LoadingDialogUtils.dismiss();

            showErrorDialog();
            return;
        }
        ParamMap map = new ParamMap();
        // The typed code is sent exactly as entered; onClick has only ruled out an empty string.
        map.put("code", code);
        RequestData requestData = new RequestData("https://app.finance.example//exchangeCode",
                Request.Method.POST, map, this);
        startLoader(requestData, new ResultHandler(this) {

            @Override
            public void onResponse(JSONObject jsonObject) {
                // The whole response is parsed, and the fields below are read from its data
                // object.
                redCode = GsonUtils.fromJson(jsonObject.toString(), RedCode.class);
                Intent intent = new Intent(RedEnvelopesExchangeActivity.this, RedCodeActivity.class);

                // These keys match what RedCodeActivity reads; expired_time travels as "time".
                intent.putExtra("description", redCode.data.description);
                intent.putExtra("type", redCode.data.type);
                intent.putExtra("money", redCode.data.money);
                intent.putExtra("time", redCode.data.expired_time);
                startActivityWithTransition(intent);
            }

            @Override
            public void getErrorCode(int code) {
                // Only closes the dialog; a message is shown only through getErrorCodeAndMessage.
                LoadingDialogUtils.dismiss();
            }

            @Override
            public void getErrorCodeAndMessage(int code,
                                               JSONObject response, String msg) {
                // Shows the server's message. A non-null toast passes the instanceof test, so
                // VdsAgent.showToast displays it.
                Toast toast = ToastUtils.makeToast(RedEnvelopesExchangeActivity.this, msg, Toast.LENGTH_SHORT);
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast(toast);
                }
            }
            @Override
            public void onErrorResponse(VolleyError error) {
                LoadingDialogUtils.dismiss();
            }

            @Override
            public void onServerBusy() {

            }

            @Override
            public void onNetFinish(Message msg) {
                super.onNetFinish(msg);
                // super runs first, then the dialog is closed once the request finishes.
                LoadingDialogUtils.dismiss();
            }
        });
    }

    /**
     * 初始化标题栏
     */
    private void initErrorDialog() {

        // Builds the title bar; the left icon closes the page with animation.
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
     * 初始化控件
     */
    private void registerScreenshotObservers() {
        exchangeButton = findView(R.id.btn_immediately_change);
        exchangeButton.setOnClickListener(this);
        codeInput = findView(R.id.code);
        tvInstructions = (TextView) findViewById(R.id.tv_instructions_content_two);
        tvInstructions.setText(Html.fromHtml("2:"+"<font color='#2e2e2e'>兑换成功后，刷新</font>"+
                                 "<font color='#e94c3d'>[我的红包]</font>"+"<font color='#2e2e2e'>即可看到。</font>"));
        // The same event id is also logged in onResume and onPause, so opening and then leaving
        // the page once records it three times.
        MobclickAgent.onEvent(this, "btn_immediately_change");
    }

    @Override
    public String getPageName() {
        return "兑换红包";
    }
    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.btn_immediately_change:
                String codeStr = codeInput.getText().toString();
                // Empty input shows a prompt and returns before any dialog or request.
                if (TextUtils.isEmpty(codeStr)) {
                    Toast toast = Toast.makeText(this, "请输入兑换码", Toast.LENGTH_SHORT);
                    if (!(toast instanceof Toast)) {
                        toast.show();
                        return;
                    }
                    VdsAgent.showToast(toast);
                    return;
                }
                exchangeCode(codeStr);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GrowingIO.getInstance().setPageName(this, "RedEnvelopesExchangeActivity");
        setContentView(R.layout.app_activity_red_envelopes_exchange);
        initErrorDialog();
        registerScreenshotObservers();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // MobclickAgent.onResume and onPause are paired across the two lifecycle methods for Umeng
        // session timing.
        MobclickAgent.onResume(this);
        MobclickAgent.onEvent(this, "btn_immediately_change");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onEvent(this, "btn_immediately_change");
    }
}

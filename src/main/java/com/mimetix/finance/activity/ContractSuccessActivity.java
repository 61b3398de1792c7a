/*
 * Shows the user's automatic-lending agreement and lets them open it. onCreate first runs
 * registerScreenshotObservers, which sets up the title bar, finds the views and wires the first
 * lend button. It then runs initErrorDialog, which posts to the signAuto endpoint and fills the
 * four text views from the parsed Contaract. The second lend button gets its listener only inside
 * that success callback. When tapped, it passes the returned sign_auto_url to openContract, which
 * posts to that URL and opens the resulting href in APPWebviewActivity.
 */
package com.mimetix.finance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mimetix.finance.BaseActivity;
import com.mimetix.finance.R;
import com.mimetix.finance.bean.Contaract;
import com.mimetix.finance.network.ResultHandler;
import com.mimetix.finance.network.RequestData;
import com.mimetix.finance.utils.GsonUtils;
import com.mimetix.finance.widget.TitleBar;

import org.json.JSONObject;

/**
 * 签约页面
 */

public class ContractSuccessActivity extends BaseActivity {
    /**
     * Assigned in registerScreenshotObservers and written only by the signAuto success callback,
     * so that method must run before the request is started.
     */
    private TextView contractTimeView, effectiveTimeView, amountView, singleAmountView;
    private Button lendButton, lendButton2;
    /**
     * Null until a signAuto response arrives; read at click time by lendButton2's listener rather
     * than captured when the listener is set.
     */
    private String signAutoUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contractsucce);
        registerScreenshotObservers();
        initErrorDialog();
    }

    @Override
    public String getPageName() {
        return null;
    }

    private void registerScreenshotObservers() {
        new TitleBar(this).setTitleName("调整出借限额").setLeftIconClickListener(new android.view.View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(android.view.View v) {
                VdsAgent.onClick(this, v);
                finishWithAnimation();
            }
        });

        contractTimeView = findView(R.id.activity_tx_contime);
        effectiveTimeView = findView(R.id.activity_tv_effective);
        amountView = findView(R.id.activity_tv_much);
        singleAmountView = findView(R.id.activity_tv_siglemuch);
        lendButton = findView(R.id.activity_bt_lend);
        // Leaves this page for MainActivity with selection set to 1, then finishes so Back does
        // not return here.
        lendButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(android.view.View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(ContractSuccessActivity.this, MainActivity.class);
                intent.putExtra("selection", 1);
                startActivity(intent);
                finishWithAnimation();
            }
        });

        lendButton2 = findView(R.id.activity_bt_lend2);
    }

    /**
     * 跳转
     */
    private void openContract(String url) {
        // Posts to the given URL with no parameters and expects the response to carry data.href,
        // which becomes the web page to open; "contratflag" is passed as the string "1".
        startLoader(new RequestData(
                url, Request.Method.POST, null,
                this), new ResultHandler(this) {
            @Override
            public void onResponse(JSONObject response) {
                String href = response.optJSONObject("data").optString("href");
                Intent intent = new Intent(ContractSuccessActivity.this, APPWebviewActivity.class);
                intent.putExtra("contratflag", "1");
                intent.putExtra("url", href);
                startActivity(intent);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }

            @Override
            public void getErrorCode(int key) {

            }

            // Runs the base handling first, then shows the server's message as a toast; network
            // errors, bare error codes and server-busy are deliberately silent here.
            @Override
            public void getErrorCodeAndMessage(int key, JSONObject jsonObject, String msg) {
                super.getErrorCodeAndMessage(key, jsonObject, msg);
                showToastMessage(msg);
            }

            @Override
            public void onServerBusy() {
            }
        });
    }


    private void initErrorDialog() {
        startLoader(new RequestData(
                "https://app.lender.example//user/signAuto", Request.Method.POST, null,
                this), new ResultHandler(this) {
            @Override
            public void onResponse(JSONObject response) {
                // With a null response nothing is shown and lendButton2 stays without a listener,
                // so tapping it does nothing.
                if (response != null) {
                    Contaract contaract = GsonUtils.fromJson(response.toString(), Contaract.class);
                    contractTimeView.setText(contaract.data.sign_time);
                    effectiveTimeView.setText(contaract.data.start_end_time);
                    amountView.setText(contaract.data.amount);
                    singleAmountView.setText(contaract.data.unit_amount);
                    signAutoUrl = contaract.data.sign_auto_url;
                    // The listener is attached only here, so the button is inert until data has
                    // loaded; a later response replaces the listener rather than adding a second.
                    lendButton2.setOnClickListener(new android.view.View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(android.view.View v) {
                            VdsAgent.onClick(this, v);
                            openContract(signAutoUrl);
                        }
                    });
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }

            @Override
            public void getErrorCode(int key) {

            }

            @Override
            public void onServerBusy() {

            }
        });

    }

}

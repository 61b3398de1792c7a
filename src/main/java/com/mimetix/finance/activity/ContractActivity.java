/*
 * Shows a single button that posts to the address passed in the "Contraflag" intent extra, then
 * opens the page the server returns. onCreate stores that extra in contractFlag and builds the
 * title bar and button. A click calls openContract, which shows a loading dialog, reads data.href
 * from the response and starts APPWebviewActivity with contratflag "1" before finishing.
 */
package com.mimetix.finance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.android.volley.Request;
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

public class ContractActivity extends BaseActivity{

    private Button submitButton;
    /**
     * Used as the request address by openContract; it is null when the Contraflag extra is absent.
     */
    private String contractFlag;

    private void initErrorDialog(){
        new TitleBar(this).setTitleName("调整出借限额").setLeftIconClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
              VdsAgent.onClick(this, view);
              finishWithAnimation();
            }
        });

        submitButton = findView(R.id.activity_contract_btn);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    openContract(contractFlag);
            }
        });
    }

    @Override
    public String getPageName() {
        return null;
    }
    /**
     * contract is the full request URL. The loading dialog is dismissed on success and on a
     * network error, while the overrides for error codes and server busy are empty.
     */
    private void openContract(String contract) {
        LoadingDialogUtils.showWithText(this,"正在跳转请稍后");
        RequestData requestData = new RequestData(contract, Request.Method.POST,
                null, this);
        startLoader(requestData,new ResultHandler(this) {
            @Override
            public void onResponse(JSONObject jsonObject) {
                LoadingDialogUtils.dismiss();
                JSONObject mJSONObject = jsonObject.optJSONObject("data");
                String url = mJSONObject.optString("href");
                Intent intent = new Intent(ContractActivity.this, APPWebviewActivity.class);
                intent.putExtra("url", url);
                // This key is spelled contratflag, which differs from the Contraflag key read in
                // onCreate.
                intent.putExtra("contratflag","1");
                startActivity(intent);
                // Closes with plain finish(), unlike the back icon, which uses
                // finishWithAnimation.
                finish();
            }


            @Override
            public void getErrorCode(int errorCode) {

            }

            @Override
            public void onServerBusy() {

            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LoadingDialogUtils.dismiss();
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract);
        Intent intent = getIntent();
        // Must be set before any click, because openContract uses this value as the request URL.
        contractFlag = intent.getStringExtra("Contraflag");
        initErrorDialog();
    }






}

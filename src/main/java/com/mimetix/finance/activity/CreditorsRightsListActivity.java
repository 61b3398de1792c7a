/*
 * Shows the bond details behind one creditor item in a list. onCreate reads the "creditors" id and
 * "annual" rate extras, finds the list view, sets up the title bar and calls loadBondDetails. With
 * no network it shows the error dialog and sends nothing. Otherwise it shows a loading dialog,
 * posts the id to the bondDetails endpoint, parses the reply into a Bond and builds a
 * CreditorsRightsAdapter over bond.data with the annual rate. Every outcome callback dismisses the
 * loading dialog.
 */
package com.mimetix.finance.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mimetix.finance.BaseActivity;
import com.mimetix.finance.R;
import com.mimetix.finance.adapter.CreditorsRightsAdapter;
import com.mimetix.finance.bean.Bond;
import com.mimetix.finance.bean.BondBean;
import com.mimetix.finance.network.ResultHandler;
import com.mimetix.finance.network.RequestData;
import com.mimetix.finance.network.ParamMap;
import com.mimetix.finance.utils.GsonUtils;
import com.mimetix.finance.utils.LoadingDialogUtils;
import com.mimetix.finance.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 债权列表页
 */
public class CreditorsRightsListActivity extends BaseActivity {
    private ListView bondListView;
    private CreditorsRightsAdapter bondAdapter;
    /**
     * Starts empty and is replaced wholesale by the response list, not filled in place, which is
     * why the adapter is built only after loading.
     */
    private List<BondBean> bondList = new ArrayList<BondBean>();
    public String creditorsId, annualRate;
    int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GrowingIO.getInstance().setPageName(this, "CreditorsRightsListActivity");
        // getStringExtra yields null when the caller omitted the extra, and that null is then sent
        // as the id parameter.
        creditorsId = getIntent().getStringExtra("creditors");
        annualRate = getIntent().getStringExtra("annual");
        setContentView(R.layout.activity_creditors_rights_list);
        // Only finds the list view; it must run before loadBondDetails because setupAdapter writes
        // into bondListView.
        initErrorDialog();
        registerScreenshotObservers();
        loadBondDetails();
    }

    private void initErrorDialog() {
        bondListView = findView(R.id.ll_bond_success_content);
    }


    @Override
    public String getPageName() {
        return "CreditorsRightsListActivity";
    }

    private void registerScreenshotObservers() {
        new TitleBar(this).setTitleName("债券详情").setLeftIconClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finishWithAnimation();
            }
        });
    }

    /**
     * Creates a fresh adapter over whatever list bondList currently references, so it must be
     * called after each reassignment of bondList.
     */
    private void setupAdapter() {
        bondAdapter = new CreditorsRightsAdapter(bondList, this, annualRate);
        bondListView.setAdapter(bondAdapter);
    }

    private void loadBondDetails() {
        if (!isNetworkAvailable()) {
            showErrorDialog();
            return;
        }
        LoadingDialogUtils.show(this, "数据加载中");
        ParamMap paramMap = new ParamMap();
        paramMap.addParam("id", creditorsId);
        startLoader(new RequestData(
                "https://app.lender.example//Account/bondDetails", Request.Method.POST, paramMap,
                this), new ResultHandler(this) {
            @Override
            public void onResponse(JSONObject response) {
                Bond bond = GsonUtils.fromJson(response.toString(), Bond.class);
                // The field now points at a different list object, so any earlier adapter would
                // still hold the old list; setupAdapter rebinds to the new one.
                bondList = bond.data;
                setupAdapter();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                LoadingDialogUtils.dismiss();
            }

            // Dismissing here as well as in the error callbacks keeps the dialog from staying up
            // whichever path the request ends on.
            @Override
            public void onNetFinish(Message msg) {
                super.onNetFinish(msg);
                LoadingDialogUtils.dismiss();
            }

            @Override
            public void getErrorCode(int key) {
                LoadingDialogUtils.dismiss();
            }

            @Override
            public void onServerBusy() {
                LoadingDialogUtils.dismiss();
            }
        });
    }

}

/*
 * Shows the subscription records of one transfer. The transferId extra is posted, and the whole
 * response is mapped with Gson into a Subscription. Its data fills four header text views with
 * colored HTML labels and money values formatted by CommonUtils. Its item list feeds a
 * SubscriptionAdapter on a non-scrolling list. The empty-state text is shown on an error code,
 * server busy, a network error, a null response or an empty list. The request is started before
 * initErrorDialog binds the views and sets the context field, and the callbacks use both.
 */
package com.mimetix.finance.activity;

import com.android.volley.Request;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;

import com.android.volley.VolleyError;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mimetix.finance.BaseActivity;
import com.mimetix.finance.R;
import com.mimetix.finance.adapter.SubscriptionAdapter;
import com.mimetix.finance.bean.Subscription;
import com.mimetix.finance.bean.SubscriptionBean_item;
import com.mimetix.finance.network.ParamMap;
import com.mimetix.finance.network.RequestData;
import com.mimetix.finance.network.ResultHandler;
import com.mimetix.finance.utils.CommonUtils;
import com.mimetix.finance.utils.GsonUtils;
import com.mimetix.finance.widget.CustomTextView;
import com.mimetix.finance.widget.TitleBar;
import com.mimetix.finance.widget.UnScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SubscriptionActivity extends BaseActivity {

    private UnScrollListView subscriptionList;
    private SubscriptionAdapter adapter;
    public String name;
    public String transferDate;
    public String alreadySaleMoney;
    public String transferMoney;
    private CustomTextView emptyText;
    private CustomTextView nameText, transferDateText, soldMoneyText, bondTransferText;
    /**
     * Read from the subscrid extra and passed to loadSubscription, whose request sends only the
     * transfer id.
     */
    private String subscrId;
    private String transferId;
    /**
     * Replaced by the list from each successful response; the initial empty list is only a
     * placeholder.
     */
    private List<SubscriptionBean_item> items = new ArrayList<SubscriptionBean_item>();
    private Context context;
    /**
     * Holds the last parsed response; the public name, date and money fields are copied out of its
     * data.
     */
    public Subscription subscription;

    @Override
    public String getPageName() {
        return "SubscriptionActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GrowingIO.getInstance().setPageName(this, "SubscriptionActivity");
        setContentView(R.layout.subscription_activity);
        Intent intent = getIntent();
        subscrId = intent.getStringExtra("subscrid");
        transferId = intent.getStringExtra("transferId");
        loadSubscription(subscrId, transferId);
        initErrorDialog();
    }

    /**
     * With no network it shows the error dialog and returns without starting a request; otherwise
     * the single transferId parameter is posted.
     */
    private void loadSubscription(String subscrId2, String transferId2) {

        // Without network the error dialog is shown, and no request is started.
        if (!isNetworkAvailable()) {
            showErrorDialog();
            return;
        }
        ParamMap params = new ParamMap();
        params.put("transferId", transferId2);

        RequestData requestData = new RequestData("https://app.lending.example//takeUpRecord",
                Request.Method.POST, params, this);

        startLoader(requestData, new ResultHandler(this) {

            // Left empty; error codes are handled through getErrorCodeAndMessage, which runs the
            // base handling first and then shows the empty-state text.
            @Override
            public void getErrorCode(int errorCode) {

            }

            @Override
            public void getErrorCodeAndMessage(int errorCode, JSONObject jsonObject,
                                               String message) {
                super.getErrorCodeAndMessage(errorCode, jsonObject, message);
                emptyText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onServerBusy() {
                emptyText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                emptyText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    emptyText.setVisibility(View.GONE);
                    // The full response text is mapped, so the fields read below come from its
                    // nested data object.
                    subscription = GsonUtils.fromJson(response.toString(), Subscription.class);
                    name = subscription.data.name;
                    transferMoney = subscription.data.transfer_money;
                    transferDate = subscription.data.transfer_date;
                    alreadySaleMoney = subscription.data.already_sale_money;
                    items = subscription.data.list;
                    // The adapter is built only for a non-empty list and uses the context field
                    // set in initErrorDialog; an empty list shows the empty-state text instead.
                    if (items.size() > 0) {
                        adapter = new SubscriptionAdapter(context, items);
                        subscriptionList.setAdapter(adapter);
                    } else {
                        emptyText.setVisibility(View.VISIBLE);
                    }
                    // The header is filled even when the list is empty, so the transfer summary
                    // still appears above the empty-state text.
                    showSubscription(name, transferMoney, transferDate, alreadySaleMoney);
                } else {
                    emptyText.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Both money values go through formatMoneyValue before a unit character is appended. Each line
     * renders its label and value in different colors by wrapping them in font tags parsed by
     * Html.fromHtml.
     */
    private void showSubscription(String name, String transferMoney, String transferDate,
                                  String alreadySaleMoney) {
        String money = CommonUtils.formatMoneyValue(transferMoney);
        String saledMoney = CommonUtils.formatMoneyValue(alreadySaleMoney);
        nameText.setText(Html.fromHtml("</font><font color='#e94c3d'>" + name + "</font>"));
        bondTransferText.setText(Html.fromHtml("<font color='#2d2d2d'>转让金额：</font>"
                + "<font color='#e94c3d'>" + money + "元</font>"));
        transferDateText.setText(Html.fromHtml("<font color='#2d2d2d'>转让开始时间：</font>"
                + "<font color='#e94c3d'>" + transferDate + "</font>"));
        soldMoneyText.setText(Html.fromHtml("<font color='#2d2d2d'>已认购金额：</font><font color='#e94c3d'>"
                + saledMoney + "元</font>"));
    }

    /**
     * Sets the title bar, whose back icon finishes with animation, and binds the list, the four
     * header views and the empty-state text.
     */
    private void initErrorDialog() {
        new TitleBar(this).setTitleName("认购记录").setLeftIconClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finishWithAnimation();
            }
        });

        subscriptionList = findView(R.id.subscription_unlist);
        nameText = findView(R.id.subscription_name);
        bondTransferText = findView(R.id.subscription_bondtrans);
        transferDateText = findView(R.id.subscription_data);
        soldMoneyText = findView(R.id.subscript_money);
        emptyText = findView(R.id.tv_subscripton);
        // Stored for SubscriptionAdapter construction inside the response callback, where this
        // would refer to the anonymous handler.
        context = this;
    }

}

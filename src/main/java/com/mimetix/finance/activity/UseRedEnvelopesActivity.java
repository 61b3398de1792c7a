/*
 * Shows the coupons a user can apply to one project in a pull-to-refresh list, and lets the user
 * go back without choosing one. onCreate reads the project id, coupon type and amount from the
 * launching intent, then builds the title and list and starts the first load. Pulls from either
 * end call loadTickets, which sends a paged POST to the cash or interest endpoint according to the
 * type. Both response handlers share the tickets list, the adapter and pageIndex: a reply while
 * pageIndex is 0 empties the list, and a non-empty page is filtered by minMoney, appended and
 * shown through a fresh adapter. Tapping the empty-state text returns result code 10001.
 */
package com.mimetix.finance.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mimetix.finance.BaseActivity;
import com.mimetix.finance.R;
import com.mimetix.finance.adapter.TicketAdapter;
import com.mimetix.finance.bean.Ticket;
import com.mimetix.finance.network.ParamMap;
import com.mimetix.finance.network.RequestData;
import com.mimetix.finance.network.ResultHandler;
import com.mimetix.finance.utils.GsonUtils;
import com.mimetix.finance.widget.CustomTextView;
import com.mimetix.finance.widget.TitleBar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import pulltorefresh.library.PullToRefreshBase;
import pulltorefresh.library.PullToRefreshListView;

public class UseRedEnvelopesActivity extends BaseActivity implements
        View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private TitleBar titleBar;
    private String projectId;
    private String ticketType;
    private PullToRefreshListView listView;
    /**
     * Holds every ticket shown so far across pages; it is cleared when a reply arrives while
     * pageIndex is 0, and it is handed to each new TicketAdapter.
     */
    private ArrayList<Ticket> tickets = new ArrayList<Ticket>();
    private TicketAdapter adapter;
    /**
     * Amount from the "money" extra, defaulting to 0.0; a value of 0 turns filtering off,
     * otherwise tickets whose minimum exceeds it are dropped from each page.
     */
    private Double minMoney = 0.0;
    private CustomTextView emptyView;

    /**
     * The next page to request. onPullDownToRefresh() resets it to 0, and each coupon response advances it after a
     * non-empty page.
     */
    private int pageIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GrowingIO.getInstance().setPageName(this, UseRedEnvelopesActivity.class.getSimpleName());
        setContentView(R.layout.activity_use_red_envelopes);
        // Must run after setContentView, since it looks up views, and before
        // registerScreenshotObservers, which reads the ticketType it sets to choose the title.
        initErrorDialog();
        registerScreenshotObservers();
        // listView is assigned by initErrorDialog above, so this starts the list's refreshing
        // state unless one is already running; otherwise page pageIndex, still 0 here, is
        // requested directly.
        if (listView != null && !listView.isRefreshing()) {
            listView.setRefreshing();
        } else {
            loadTickets(pageIndex);
        }
    }

    @Override
    public String getPageName() {
        return "使用红包";
    }

    /**
     * Requests one page of up to 100 cash coupons for the project. When offline it only shows a
     * toast, and the request is still sent.
     */
    private void loadCashTickets(final int pageindex, final String projectId) {
        if (!isNetworkAvailable()) {
            showShortToastResId(R.string.net_work_error);
        }
        ParamMap pm = new ParamMap();
        // p is the page number and limit the page size; for example, pageindex 2 asks for the
        // third page, since paging starts at 0.
        pm.addParam("p", String.valueOf(pageindex)).addParam("limit", String.valueOf(100)).addParam("projectId", projectId);
        RequestData mRequest = new RequestData("https://mobile.lending.example//invest/cashCoupon",
                Request.Method.POST, pm, this);
        startLoader(
                mRequest, new ResultHandler(this) {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Every outcome of the request, success or failure, makes this same
                        // listView.onRefreshComplete() call.
                        listView.onRefreshComplete();
                        JSONObject objectList = response.optJSONObject("data");
                        JSONArray array = objectList.optJSONArray("list");
                        ArrayList<Ticket> tempList = (ArrayList<Ticket>) GsonUtils.fromJsonList(array.toString(), Ticket.class);
                        // Collects tickets to remove, and is filled only when minMoney is
                        // non-zero.
                        ArrayList<Ticket> tempDust = new ArrayList<Ticket>();
                        // Drop tickets whose minimum amount exceeds the given money
                        if (minMoney != 0) {
                            for (Ticket ticket : tempList) {
                                // The comparison is strict: with minMoney 500, a ticket with
                                // minimum 1000 is removed and one with minimum 500 is kept.
                                if (ticket.getMinmoney() > minMoney) {
                                    tempDust.add(ticket);
                                }
                            }
                        }
                        // Reads the pageIndex field, not pageindex, so a reply that comes after
                        // onPullDownToRefresh reset it replaces the list instead of appending to
                        // it.
                        if (pageIndex == 0) {
                            tickets.clear();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                        // The size check runs before filtered tickets are removed, so a page whose
                        // tickets are all filtered out still advances pageIndex and adds nothing.
                        // An empty page leaves pageIndex unchanged, so the next pull-up asks for
                        // the same page again.
                        if (tempList != null && tempList.size() > 0) {
                            if (tempDust != null && tempDust.size() > 0) {
                                tempList.removeAll(tempDust);
                            }
                            pageIndex++;
                            tickets.addAll(tempList);
                            // A new adapter over the shared list is set on every non-empty page;
                            // "0" marks cash coupons, matching ticketType.
                            adapter = new TicketAdapter(UseRedEnvelopesActivity.this, tickets,
                                    "0");
                            listView.setAdapter(adapter);
                        }

                    }

                    // The remaining outcomes only end the refresh indicator and leave tickets and
                    // pageIndex as they were.
                    @Override
                    public void onNetFinish(Message msg) {
                        listView.onRefreshComplete();
                    }

                    @Override
                    public void onServerBusy() {
                        listView.onRefreshComplete();
                    }

                    @Override
                    public void getErrorCode(int code) {
                        listView.onRefreshComplete();
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listView.onRefreshComplete();
                    }
                });
    }

    /**
     * Same paging, filtering and display as loadCashTickets, but for interest-rate coupons from
     * the increaseCoupon endpoint. When offline it shows a dialog saying the connection timed out,
     * which its button dismisses, and the request is still sent.
     */
    private void loadInterestTickets(final int pageindex, final String projectId) {
        if (!isNetworkAvailable()) {
            final Dialog dialog = new Dialog(UseRedEnvelopesActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.app_pop);
            // Configure dialog parameters
            TextView desc = (TextView) dialog.findViewById(R.id.desc);
            TextView cancel = (TextView) dialog.findViewById(R.id.dimess);
            desc.setText("网络连接超时");
            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    dialog.dismiss();
                }
            });
            if (!(dialog instanceof Dialog)) {
                dialog.show();
            } else {
                VdsAgent.showDialog(dialog);
            }

        }
        ParamMap pm = new ParamMap();
        pm.addParam("p", String.valueOf(pageindex)).addParam("limit", String.valueOf(100)).addParam("projectId", projectId);
        RequestData mRequest = new RequestData("https://mobile.lending.example//invest/increaseCoupon",
                Request.Method.POST, pm, this);
        startLoader(
                mRequest, new ResultHandler(this) {
                    @Override
                    public void onResponse(JSONObject response) {
                        listView.onRefreshComplete();
                        JSONObject objectList = response.optJSONObject("data");
                        JSONArray array = objectList.optJSONArray("list");
                        ArrayList<Ticket> tempList = (ArrayList<Ticket>) GsonUtils.fromJsonList(
                                array.toString(), Ticket.class);
                        ArrayList<Ticket> tempDust = new ArrayList<Ticket>();
                        // Drop tickets whose minimum amount exceeds the given money
                        if (minMoney != 0) {
                            for (Ticket ticket : tempList) {
                                if (ticket.getMinmoney() > minMoney) {
                                    tempDust.add(ticket);
                                }
                            }
                        }
                        if (pageIndex == 0) {
                            tickets.clear();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                        if (tempList != null && tempList.size() > 0) {
                            if (tempDust != null && tempDust.size() > 0) {
                                tempList.removeAll(tempDust);
                            }
                            pageIndex++;
                            tickets.addAll(tempList);
                            // "1" marks interest coupons for the adapter, matching ticketType.
                            adapter = new TicketAdapter(UseRedEnvelopesActivity.this, tickets,
                                    "1");
                            listView.setAdapter(adapter);
                        }

                    }

                    @Override
                    public void onNetFinish(Message msg) {
                        listView.onRefreshComplete();
                    }

                    @Override
                    public void onServerBusy() {
                        listView.onRefreshComplete();
                    }

                    @Override
                    public void getErrorCode(int code) {
                        listView.onRefreshComplete();
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listView.onRefreshComplete();
                    }
                });
    }

    /**
     * Dispatches on ticketType: "0" loads cash coupons and "1" loads interest coupons. With an
     * empty project id or type, or any other type, no request is made.
     */
    private void loadTickets(int pageindex) {
        if (!TextUtils.isEmpty(projectId) && !TextUtils.isEmpty(ticketType)) {
            if ("0".equals(ticketType)) {
                loadCashTickets(pageindex, projectId);
            } else if ("1".equals(ticketType)) {
                loadInterestTickets(pageindex, projectId);
            }
        }
    }

    /**
     * Reads the launch extras id, type and money into fields and sets up the empty-state text and
     * the list. The empty text offers to use no cash coupon or no interest coupon, depending on
     * the type.
     */
    private void initErrorDialog() {
        projectId = getIntent().getStringExtra("id");
        ticketType = getIntent().getStringExtra("type");
        minMoney = getIntent().getDoubleExtra("money", 0.0);
        emptyView = (CustomTextView) findViewById(R.id.tv_no_ticket);
        if (!TextUtils.isEmpty(projectId) && !TextUtils.isEmpty(ticketType)) {
            if ("0".equals(ticketType)) {
                emptyView.setText("不使用现金券");
            } else if ("1".equals(ticketType)) {
                emptyView.setText("不使用加息券");
            }
        }
        emptyView.setOnClickListener(this);
        listView = (PullToRefreshListView) findViewById(R.id.lv_use_red_envelopes);
        listView.setOnRefreshListener(this);
        // PullToRefreshBase.Mode.BOTH is set, so both onPullDownToRefresh() and onPullUpToRefresh() can be triggered.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    /**
     * Builds the title bar, titled cash coupon or interest coupon from ticketType and left blank
     * for other types; the back icon finishes the activity.
     */
    private void registerScreenshotObservers() {
        String title = "";
        if ("0".equals(ticketType)) {
            title = "现金券";
        } else if ("1".equals(ticketType)) {
            title = "加息券";
        }
        titleBar = new TitleBar(this);
        titleBar.setTitleName(title);
        titleBar.setLeftIconClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finishWithAnimation();
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting before the request makes the reply clear the list and rebuild it from page 0.
        pageIndex = 0;
        loadTickets(pageIndex);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Requests the page after the last non-empty one received.
        loadTickets(pageIndex);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.tv_no_ticket:
                // Choosing no coupon returns result code 10001 with an intent that carries no
                // extras, then closes the activity.
                Intent mIntent = new Intent(UseRedEnvelopesActivity.this, ScatteredInvestmentDetailsActivity.class);
                setResult(10001, mIntent);
                finishWithAnimation();
        }
    }

}

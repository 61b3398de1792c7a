/*
 * Shows a paged list of account transaction records with a row of seven tabs, each mapped to a
 * server type code, plus optional date and code filters taken from the launching intent. A tab
 * click or the intent's type sets currentType, resets pageIndex and calls selectTab, which
 * highlights the tab and starts a refresh. Pull-down and pull-up on the list call loadDeals, which
 * posts the page, type and filters and hands the parsed rows to refreshDeals. refreshDeals owns
 * the deals list and the adapter, replacing the rows on a refresh and appending them on a
 * load-more. The error callbacks stop the refresh animation and switch between an empty view, the
 * summary header and a no-more footer.
 */
package com.mimetix.finance.activity;

import com.android.volley.Request;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mimetix.finance.BaseActivity;
import com.mimetix.finance.R;
import com.mimetix.finance.adapter.TransactionAdapter;
import com.mimetix.finance.bean.AccountDeal;
import com.mimetix.finance.bean.AccountDealList;
import com.mimetix.finance.network.ParamMap;
import com.mimetix.finance.network.RequestData;
import com.mimetix.finance.network.ResultHandler;
import com.mimetix.finance.utils.AppPreferences;
import com.mimetix.finance.utils.GsonUtils;
import com.mimetix.finance.utils.LoadingDialogUtils;
import com.mimetix.finance.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import pulltorefresh.library.PullToRefreshBase;
import pulltorefresh.library.PullToRefreshListView;

/**
 * 交易记录页
 */
public class MyRecordActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {
    /**
     * Pull-to-refresh list whose refresh callbacks in this class start every load after the first.
     */
    private PullToRefreshListView listView;
    /**
     * Next page number to request, starting at 1; tab clicks and pull-down reset it to 1, and
     * refreshDeals advances it after each response.
     */
    private int pageIndex = 1;
    /**
     * Summary header texts filled from each response: record count, total amount and fee;
     * onResponse shows feeText for type "1" and hides it for every other type except "6".
     */
    private TextView countText;
    private TextView moneyText;
    private TextView feeText;
    /**
     * Created on the first refresh that returns rows and rebuilt on each later one; it stays null
     * until then, so callers check it before notifying.
     */
    private TransactionAdapter adapter;
    /**
     * Empty-state view and its message, shown when an error callback finds no rows; each tab click
     * hides it again.
     */
    private View emptyView;
    private TextView emptyText;
    /**
     * No-more footer, inflated once in initErrorDialog; it is added after an error when three or
     * more rows are listed and removed on each pull-down.
     */
    private View footerView;
    // 交易记录列表的集合
    private List<AccountDealList> deals = new ArrayList<AccountDealList>();
    // 当前类型
    private String currentType = "0";
    /**
     * 充值记录
     **/
    private TextView rechargeTab;
    /**
     * 还款记录
     **/
    private TextView repaymentTab;
    /**
     * Tab for server type "4", selected through selectTab key "2".
     */
    private TextView rewardTab;
    /**
     * 转让记录
     **/
    private TextView transferTab;
    /**
     * 提现记录
     **/
    private TextView withdrawalsTab;
    /**
     * 投资记录
     **/
    private TextView investmentTab;
    /**
     * 手续费记录
     **/
    private TextView feeTab;

    /**
     * Shown together with the empty view for two error codes; each response and each tab click
     * hides it.
     */
    private TextView cancelTextView;
    /**
     * Filters sent with every request as startdate, enddate and code; onCreate fills them from
     * non-empty intent extras, and each tab click resets them to empty strings.
     */
    private String startDate;
    private String endDate;
    private String code;

    /**
     * Summary header container, shown on each response except for type "6" and hidden in the empty
     * state.
     */
    private LinearLayout hiderLayout;
    /**
     * Raw intent extras, copied into startDate, endDate and code only when non-empty.
     */
    private String startDay;
    private String lastDay;
    private String allDay;


    /**
     * Server type from the intent's "type" extra, read in onCreate and again in onResume.
     */
    private String initialType;
    /**
     * Intent extra read in onResume; a nonzero value triggers a toast.
     */
    int year;


    /**
     * Merges one page into deals. With rows, a refresh clears deals, refills it and builds a new
     * adapter that carries currentType as its status type, while a load-more appends to deals and
     * notifies the existing adapter. With no rows, a refresh empties the list and a load-more
     * leaves it unchanged. Example: deals holds 10 rows and pageIndex is 2; a pull-up returns 4
     * rows, so deals grows to 14 and pageIndex becomes 3.
     */
    private void refreshDeals(Boolean refresh, List<AccountDealList> result) {
        // pageIndex advances after every response, even an empty one, so it always names the next
        // page to request. A refresh always requests p=1 and leaves pageIndex at 2, even when two
        // refreshes answer, and the next pull-up requests p=2.
        pageIndex = refresh ? 2 : pageIndex + 1;
        // Stops the pull animation before the list contents change.
        if (result != null && result.size() > 0) {
            updateRefreshState(refresh, true);
        } else {
            updateRefreshState(refresh, false);
        }
        if (result != null && result.size() > 0) {
            if (refresh) {
                deals.clear();
                deals.addAll(result);
                // The adapter is rebuilt on each refresh so that it takes the type that is current
                // when the page arrives.
                adapter = new TransactionAdapter(deals, MyRecordActivity.this);
                adapter.setStatusType(currentType);
                listView.setAdapter(adapter);
            } else {
                // Load-more appends to the same list the adapter already holds, so notifying it is
                // enough.
                deals.addAll(result);
                adapter.notifyDataSetChanged();
            }
        } else if (refresh) {
            deals.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 状态改变
     *
     * @param refresh 是否刷新
     * @param more    是否有新数据
     */
    private void updateRefreshState(boolean refresh, boolean more) {
        // Each of the three branches stops the animation, so refresh and more do not change the
        // outcome here.
        if (refresh) {
            listView.onRefreshComplete();
        } else if (more) {
            listView.onRefreshComplete();
        } else {
            listView.onRefreshComplete();
        }
    }

    /**
     * 获取交易记录
     **/
    private void loadDeals(final boolean isRefresh) {
        // When offline the error dialog is shown, and the request below is still sent.
        if (!isNetworkAvailable()) {
            showErrorDialog();
        }
        // Request body: page number, type code, a fixed page size of 10, and the code and date
        // filters.
        ParamMap params = new ParamMap();
        params.addParam("p", String.valueOf(pageIndex));
        params.addParam("type", currentType);
        params.addParam("limit", String.valueOf(10));
        params.addParam("code", code);
        params.addParam("startdate", startDate);
        params.addParam("enddate", endDate);
        // Posts the page request; the handler below receives success, server error codes and
        // network failures.
        startLoader(new RequestData("https://app.example//v2/user/trades",
                Request.Method.POST, params, this), new ResultHandler(this) {
            @Override
            public void onResponse(JSONObject json) {
                // A response hides the empty-state cancel text and shows the summary header.
                // feeText is then set by type: shown for "1", the whole header hidden for "6", and
                // for every other type hidden but still taking up space.
                cancelTextView.setVisibility(View.GONE);
                hiderLayout.setVisibility(View.VISIBLE);
                if (currentType.equals("1")) {
                    feeText.setVisibility(View.VISIBLE);
                } else if (currentType.equals("6")) {
                    //交易费用
                    hiderLayout.setVisibility(View.GONE);
                } else {
                    feeText.setVisibility(View.INVISIBLE);
                }
                // Parses the whole body into AccountDeal; the header shows count, money and feeamt
                // as received, and the list goes to refreshDeals.
                AccountDeal accountDeal = GsonUtils.fromJson(json.toString(), AccountDeal.class);
                countText.setText(accountDeal.data.count + "笔");
                moneyText.setText("总金额：" + accountDeal.data.money + "元");
                feeText.setText("手续费：" + accountDeal.data.feeamt + "元");
                refreshDeals(isRefresh, accountDeal.data.list);
            }

            @Override
            public void getErrorCode(int errorCode) {
                // Closes the loading dialog and stops the animation first, whatever the code.
                LoadingDialogUtils.dismiss();
                if (listView != null) {
                    listView.onRefreshComplete();
                }
                // Codes 2605 and 2839 with no rows listed lead to the same empty state: header
                // hidden, cancel text and empty view shown with a fixed message. When rows are
                // listed, these codes fall through to the last branch.
                if (errorCode == 2605 && deals.size() == 0) {
                    if (currentType.equals("1")) {
                        feeText.setVisibility(View.VISIBLE);
                    } else {
                        feeText.setVisibility(View.INVISIBLE);
                    }

                    hiderLayout.setVisibility(View.GONE);
                    cancelTextView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.VISIBLE);
                    emptyText.setText("暂无记录");
                } else if (errorCode == 2839 && deals.size() == 0) {
                    if (currentType.equals("1")) {
                        feeText.setVisibility(View.VISIBLE);
                    } else {
                        feeText.setVisibility(View.INVISIBLE);
                    }
                    hiderLayout.setVisibility(View.GONE);
                    cancelTextView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.VISIBLE);
                    emptyText.setText("暂无记录");
                } else {
                    // Other codes, and these codes when rows are listed, add the no-more footer
                    // and lock load-more only once at least three rows are listed; with one or two
                    // rows nothing changes. The pull-down handler removes the footer, and tab
                    // clicks lift the lock.
                    if (deals.size() >= 3) {
                        ((ListView) listView.getRefreshableView()).addFooterView(footerView);
                        listView.setIsNoMore(true);
                    }
                }
            }

            @Override
            public void getErrorCodeAndMessage(int code, JSONObject json, String msg) {
                // On a refresh with no rows listed, the server's message goes into the empty view;
                // in every other case only the animation is stopped.
                if (isRefresh) {
                    if (deals == null || deals.isEmpty()) {
                        emptyView.setVisibility(View.VISIBLE);
                        emptyText.setText(msg);
                    } else {
                        listView.onRefreshComplete();
                    }
                } else {
                    listView.onRefreshComplete();
                }
            }

            @Override
            public void onNetFinish(Message msg) {
                // Runs after the base handling, so the loading dialog closes once the request has
                // finished.
                super.onNetFinish(msg);
                LoadingDialogUtils.dismiss();
            }

            @Override
            public void onServerBusy() {
                // Only closes the loading dialog.
                LoadingDialogUtils.dismiss();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                LoadingDialogUtils.dismiss();
                // A failed refresh or a failed page load always stops the animation.
                if (isRefresh) {
                    if (deals != null && !deals.isEmpty()) {
                        listView.onRefreshComplete();
                    } else {
                        listView.onRefreshComplete();
                    }
                } else {
                    listView.onRefreshComplete();
                }
            }
        });
    }

    /**
     * 选择某一个Tab
     *
     * @param select 选择的标签
     */
    private void selectTab(String select) {
        // The keys are tab positions, not server types: "1" is the repayment tab (type "3") and
        // "4" the withdrawals tab (type "1"). The == comparison matches because every caller
        // passes a string literal, and equal literals are one interned instance; a string built at
        // run time would match no branch.
        if ("0" == select) {
            // Each branch gives the chosen tab the button_login drawable and white text and resets
            // the other six tabs to a white background with black text.
            feeText.setVisibility(View.INVISIBLE);
            rechargeTab.setBackground(getResources().getDrawable(R.drawable.button_login));
            rechargeTab.setTextColor(getResources().getColor(R.color.white));
            repaymentTab.setBackgroundColor(getResources().getColor(R.color.white));
            repaymentTab.setTextColor(getResources().getColor(R.color.txt_black));
            rewardTab.setBackgroundColor(getResources().getColor(R.color.white));
            rewardTab.setTextColor(getResources().getColor(R.color.txt_black));
            transferTab.setBackgroundColor(getResources().getColor(R.color.white));
            transferTab.setTextColor(getResources().getColor(R.color.txt_black));
            withdrawalsTab.setBackgroundColor(getResources().getColor(R.color.white));
            withdrawalsTab.setTextColor(getResources().getColor(R.color.txt_black));
            investmentTab.setBackgroundColor(getResources().getColor(R.color.white));
            investmentTab.setTextColor(getResources().getColor(R.color.txt_black));
            feeTab.setBackgroundColor(getResources().getColor(R.color.white));
            feeTab.setTextColor(getResources().getColor(R.color.txt_black));
            // Only this branch resets pageIndex here; tab clicks set it to 1 before every call.
            pageIndex = 1;
            // Starts a refresh through the list unless one is already running; in that case
            // loadDeals(true) is called directly with the current filters.
            if (listView != null && !listView.isRefreshing()) {
                listView.setRefreshing();
            } else {
                loadDeals(true);
            }
        } else if ("1" == select) {
            feeText.setVisibility(View.INVISIBLE);
            repaymentTab.setBackground(getResources().getDrawable(R.drawable.button_login));
            repaymentTab.setTextColor(getResources().getColor(R.color.white));
            rechargeTab.setBackgroundColor(getResources().getColor(R.color.white));
            rechargeTab.setTextColor(getResources().getColor(R.color.txt_black));
            rewardTab.setBackgroundColor(getResources().getColor(R.color.white));
            rewardTab.setTextColor(getResources().getColor(R.color.txt_black));
            transferTab.setBackgroundColor(getResources().getColor(R.color.white));
            transferTab.setTextColor(getResources().getColor(R.color.txt_black));
            withdrawalsTab.setBackgroundColor(getResources().getColor(R.color.white));
            withdrawalsTab.setTextColor(getResources().getColor(R.color.txt_black));
            investmentTab.setBackgroundColor(getResources().getColor(R.color.white));
            investmentTab.setTextColor(getResources().getColor(R.color.txt_black));
            feeTab.setBackgroundColor(getResources().getColor(R.color.white));
            feeTab.setTextColor(getResources().getColor(R.color.txt_black));
            // Same refresh start as the first branch, without resetting pageIndex.
            if (listView != null && !listView.isRefreshing()) {
                listView.setRefreshing();
            } else {

                loadDeals(true);
            }
        } else if ("2" == select) {
            feeText.setVisibility(View.INVISIBLE);
            rewardTab.setBackground(getResources().getDrawable(R.drawable.button_login));
            rewardTab.setTextColor(getResources().getColor(R.color.white));
            repaymentTab.setBackgroundColor(getResources().getColor(R.color.white));
            repaymentTab.setTextColor(getResources().getColor(R.color.txt_black));
            rechargeTab.setBackgroundColor(getResources().getColor(R.color.white));
            rechargeTab.setTextColor(getResources().getColor(R.color.txt_black));
            transferTab.setBackgroundColor(getResources().getColor(R.color.white));
            transferTab.setTextColor(getResources().getColor(R.color.txt_black));
            withdrawalsTab.setBackgroundColor(getResources().getColor(R.color.white));
            withdrawalsTab.setTextColor(getResources().getColor(R.color.txt_black));
            investmentTab.setBackgroundColor(getResources().getColor(R.color.white));
            investmentTab.setTextColor(getResources().getColor(R.color.txt_black));
            feeTab.setBackgroundColor(getResources().getColor(R.color.white));
            feeTab.setTextColor(getResources().getColor(R.color.txt_black));
            if (listView != null && !listView.isRefreshing()) {
                listView.setRefreshing();
            } else {
                loadDeals(true);
            }
        } else if ("3" == select) {
            feeText.setVisibility(View.INVISIBLE);
            transferTab.setBackground(getResources().getDrawable(R.drawable.button_login));
            transferTab.setTextColor(getResources().getColor(R.color.white));
            repaymentTab.setBackgroundColor(getResources().getColor(R.color.white));
            repaymentTab.setTextColor(getResources().getColor(R.color.txt_black));
            rewardTab.setBackgroundColor(getResources().getColor(R.color.white));
            rewardTab.setTextColor(getResources().getColor(R.color.txt_black));
            rechargeTab.setBackgroundColor(getResources().getColor(R.color.white));
            rechargeTab.setTextColor(getResources().getColor(R.color.txt_black));
            withdrawalsTab.setBackgroundColor(getResources().getColor(R.color.white));
            withdrawalsTab.setTextColor(getResources().getColor(R.color.txt_black));
            investmentTab.setBackgroundColor(getResources().getColor(R.color.white));
            investmentTab.setTextColor(getResources().getColor(R.color.txt_black));
            feeTab.setBackgroundColor(getResources().getColor(R.color.white));
            feeTab.setTextColor(getResources().getColor(R.color.txt_black));
            if (listView != null && !listView.isRefreshing()) {
                listView.setRefreshing();
            } else {
                loadDeals(true);
            }
        } else if ("4" == select) {
            // The withdrawals tab, which is type "1", makes feeText visible ahead of the response.
            feeText.setVisibility(View.VISIBLE);
            withdrawalsTab.setBackground(getResources().getDrawable(R.drawable.button_login));
            withdrawalsTab.setTextColor(getResources().getColor(R.color.white));
            repaymentTab.setBackgroundColor(getResources().getColor(R.color.white));
            repaymentTab.setTextColor(getResources().getColor(R.color.txt_black));
            rewardTab.setBackgroundColor(getResources().getColor(R.color.white));
            rewardTab.setTextColor(getResources().getColor(R.color.txt_black));
            transferTab.setBackgroundColor(getResources().getColor(R.color.white));
            transferTab.setTextColor(getResources().getColor(R.color.txt_black));
            rechargeTab.setBackgroundColor(getResources().getColor(R.color.white));
            rechargeTab.setTextColor(getResources().getColor(R.color.txt_black));
            investmentTab.setBackgroundColor(getResources().getColor(R.color.white));
            investmentTab.setTextColor(getResources().getColor(R.color.txt_black));
            feeTab.setBackgroundColor(getResources().getColor(R.color.white));
            feeTab.setTextColor(getResources().getColor(R.color.txt_black));
            if (listView != null && !listView.isRefreshing()) {
                listView.setRefreshing();
            } else {
                loadDeals(true);
            }
        } else if ("5" == select) {
            // The investment and fee branches leave feeText as it is; onResponse sets it once the
            // page arrives.
            investmentTab.setBackground(getResources().getDrawable(R.drawable.button_login));
            investmentTab.setTextColor(getResources().getColor(R.color.white));
            repaymentTab.setBackgroundColor(getResources().getColor(R.color.white));
            repaymentTab.setTextColor(getResources().getColor(R.color.txt_black));
            rewardTab.setBackgroundColor(getResources().getColor(R.color.white));
            rewardTab.setTextColor(getResources().getColor(R.color.txt_black));
            transferTab.setBackgroundColor(getResources().getColor(R.color.white));
            transferTab.setTextColor(getResources().getColor(R.color.txt_black));
            withdrawalsTab.setBackgroundColor(getResources().getColor(R.color.white));
            withdrawalsTab.setTextColor(getResources().getColor(R.color.txt_black));
            rechargeTab.setBackgroundColor(getResources().getColor(R.color.white));
            rechargeTab.setTextColor(getResources().getColor(R.color.txt_black));
            feeTab.setBackgroundColor(getResources().getColor(R.color.white));
            feeTab.setTextColor(getResources().getColor(R.color.txt_black));
            if (listView != null && !listView.isRefreshing()) {
                listView.setRefreshing();
            } else {
                loadDeals(true);
            }
        } else if ("6" == select) {
            feeTab.setBackground(getResources().getDrawable(R.drawable.button_login));
            feeTab.setTextColor(getResources().getColor(R.color.white));
            investmentTab.setBackgroundColor(getResources().getColor(R.color.white));
            investmentTab.setTextColor(getResources().getColor(R.color.txt_black));
            repaymentTab.setBackgroundColor(getResources().getColor(R.color.white));
            repaymentTab.setTextColor(getResources().getColor(R.color.txt_black));
            rewardTab.setBackgroundColor(getResources().getColor(R.color.white));
            rewardTab.setTextColor(getResources().getColor(R.color.txt_black));
            transferTab.setBackgroundColor(getResources().getColor(R.color.white));
            transferTab.setTextColor(getResources().getColor(R.color.txt_black));
            withdrawalsTab.setBackgroundColor(getResources().getColor(R.color.white));
            withdrawalsTab.setTextColor(getResources().getColor(R.color.txt_black));
            rechargeTab.setBackgroundColor(getResources().getColor(R.color.white));
            rechargeTab.setTextColor(getResources().getColor(R.color.txt_black));
            if (listView != null && !listView.isRefreshing()) {
                listView.setRefreshing();
            } else {
                loadDeals(true);
            }
        }
    }

    /**
     * 初始化view
     **/
    private void initErrorDialog() {
        // Binds every view and listener that the loaders use, so it must run after setContentView
        // and before any selectTab or loadDeals call.
        cancelTextView = findView(R.id.cannel_textview);
        TitleBar titlebar = new TitleBar(this);
        // The back icon opens InvestmentOneActivity and closes this page.
        titlebar.setTitleName("交易记录").setLeftIconClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                openActivity(InvestmentOneActivity.class);
                finishWithAnimation();
            }


        }).setRightIconVIsibility(View.VISIBLE).setRightIcon(R.mipmap.right_canner).setRightIconClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The right icon clears the two saved values under STARTCANLER and LASTCANLER,
                // opens Transactionfiltering with the current type, and closes this page.
                AppPreferences.getInstance(MyRecordActivity.this).putString("STARTCANLER", "");
                AppPreferences.getInstance(MyRecordActivity.this).putString("LASTCANLER", "");
                Intent intent = new Intent(MyRecordActivity.this, Transactionfiltering.class);
                intent.putExtra("type", currentType);
                startActivityWithTransition(intent);
                finishWithAnimation();
            }
        });
        hiderLayout = (LinearLayout) findViewById(R.id.hider_linear);
        countText = findView(R.id.activity_pen);
        moneyText = findView(R.id.activity_money);
        feeText = findView(R.id.activity_face);
        listView = findView(R.id.transaction_pulltorefresh);
        emptyView = findView(R.id.ll_listview_empty_rootview);
        emptyText = findView(R.id.tv_listview_empty_content);
        // Inflated without a parent so it can be added to the list as a footer and removed again.
        footerView = LayoutInflater.from(this).inflate(R.layout.layout_footer_no_more, null);
        listView.setOnRefreshListener(this);
        // Both pull directions are enabled: pull-down reloads page 1 and pull-up loads the next
        // page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        rechargeTab = findView(R.id.activity_record_recharge);
        repaymentTab = findView(R.id.activity_record_repayment);
        rewardTab = findView(R.id.activity_record_reward);
        transferTab = findView(R.id.activity_record_ransfer);
        withdrawalsTab = findView(R.id.activity_record_Withdrawals);
        investmentTab = findView(R.id.activity_record_investment);
        feeTab = findView(R.id.activity_record_fee);
        // All seven tabs share this class's onClick.
        feeTab.setOnClickListener(this);
        rechargeTab.setOnClickListener(this);
        repaymentTab.setOnClickListener(this);
        rewardTab.setOnClickListener(this);
        transferTab.setOnClickListener(this);
        withdrawalsTab.setOnClickListener(this);
        investmentTab.setOnClickListener(this);
        registerScreenshotObservers();
    }

    /**
     * Registers six tab ids with PageTracker by name; the fee tab is not among them. Called during
     * setup, on pause and on resume.
     */
    private void registerScreenshotObservers() {
        com.analytics.agent.PageTracker.registerView(this, "activity_record_recharge");
        com.analytics.agent.PageTracker.registerView(this, "activity_record_repayment");
        com.analytics.agent.PageTracker.registerView(this, "activity_record_reward");
        com.analytics.agent.PageTracker.registerView(this, "activity_record_ransfer");
        com.analytics.agent.PageTracker.registerView(this, "activity_record_Withdrawals");
        com.analytics.agent.PageTracker.registerView(this, "activity_record_investment");
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // When online, removes the no-more footer so that later pages can show again, then reloads
        // from page 1 as a refresh; offline, it only stops the animation.
        if (isNetworkAvailable() || listView == null) {
            ((ListView) listView.getRefreshableView()).removeFooterView(footerView);
            pageIndex = 1;
            loadDeals(true);
        } else {
            listView.onRefreshComplete();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Offline, only stops the animation; otherwise loads page pageIndex, which refreshDeals
        // has already advanced past the last page received.
        if (!isNetworkAvailable() && listView != null) {
            listView.onRefreshComplete();
        } else {
            loadDeals(false);
        }
    }

    // 页面标题
    @Override
    public String getPageName() {
        // Fixed page name returned to the base class.
        return "MyRecordActivity";
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Before any tab switch, the empty view and cancel text are hidden and the current rows
        // are cleared and redrawn, so the old tab's records disappear before the new page arrives.
        VdsAgent.onClick(this, v);
        listView.setCuMode(PullToRefreshBase.Mode.PULL_FROM_START);
        emptyView.setVisibility(View.GONE);
        cancelTextView.setVisibility(View.GONE);
        deals.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Each case clears the code and date filters, lifts the no-more lock, sets the server type
        // and starts again from page 1. The server type and selectTab key differ: repayment is
        // type "3" with key "1", withdrawals type "1" with key "4", investment type "2" with key
        // "5".
        switch (v.getId()) {
            case R.id.activity_record_recharge:
                listView.setIsNoMore(false);
                code = "";
                startDate = "";
                endDate = "";
                currentType = "0";
                pageIndex = 1;
                selectTab("0");
                break;
            case R.id.activity_record_repayment:
                listView.setIsNoMore(false);
                code = "";
                startDate = "";
                endDate = "";
                currentType = "3";
                pageIndex = 1;
                selectTab("1");
                break;
            case R.id.activity_record_reward:
                listView.setIsNoMore(false);
                code = "";
                startDate = "";
                endDate = "";
                currentType = "4";
                pageIndex = 1;
                selectTab("2");
                break;
            case R.id.activity_record_ransfer:
                listView.setIsNoMore(false);
                code = "";
                startDate = "";
                endDate = "";
                currentType = "5";
                pageIndex = 1;
                selectTab("3");
                break;
            case R.id.activity_record_Withdrawals:
                listView.setIsNoMore(false);
                code = "";
                startDate = "";
                endDate = "";
                currentType = "1";
                pageIndex = 1;
                selectTab("4");
                break;
            case R.id.activity_record_investment:
                listView.setIsNoMore(false);
                code = "";
                startDate = "";
                endDate = "";
                currentType = "2";
                pageIndex = 1;
                selectTab("5");
                break;
            case R.id.activity_record_fee:
                listView.setIsNoMore(false);
                code = "";
                startDate = "";
                endDate = "";
                currentType = "6";
                pageIndex = 1;
                selectTab("6");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the analytics page name, then binds the views before the extras are read.
        GrowingIO.getInstance().setPageName(this, "MyRecordActivity");
        setContentView(R.layout.activity_record);
        initErrorDialog();
        //获取跳转过来的时间
        startDay = getIntent().getStringExtra("startDay");
        lastDay = getIntent().getStringExtra("lastDay");

        allDay = getIntent().getStringExtra("allDay");
        //判断选中哪一个标签
        initialType = getIntent().getStringExtra("type");
        // Extras replace the filters only when non-empty; otherwise startDate, endDate and code
        // stay null until a tab click sets them to empty strings.
        if (!TextUtils.isEmpty(startDay)) {
            startDate = startDay;
        }
        if (!TextUtils.isEmpty(lastDay)) {
            endDate = lastDay;
        }
        if (!TextUtils.isEmpty(allDay)) {
            code = allDay;
        }

        // Maps the intent's server type to its tab key; for example type "3" selects key "1"
        // (repayment). Type "6" sets currentType but has no branch, so no tab is highlighted and
        // the load below uses type "6".
        if (!TextUtils.isEmpty(initialType)) {
            currentType = initialType;
            if ("0".equals(initialType)) {
                selectTab("0");
            } else if ("1".equals(initialType)) {
                selectTab("4");
            } else if ("2".equals(initialType)) {
                selectTab("5");
            } else if ("3".equals(initialType)) {
                selectTab("1");
            } else if ("4".equals(initialType)) {
                selectTab("2");
            } else if ("5".equals(initialType)) {
                selectTab("3");
            }
        }
        // Starts the first refresh if selectTab has not already started one; with no list view it
        // loads directly.
        if (listView != null && !listView.isRefreshing()) {
            listView.setRefreshing();
        } else if (listView == null) {
            loadDeals(true);
        }
    }

    @Override
    protected void onPause() {
        // Reports the pause to PageTracker and registers the tab ids again.
        super.onPause();
        com.analytics.agent.PageTracker.onPause(this);
        registerScreenshotObservers();

    }

    @Override
    protected void onResume() {
        //被调用后立刻获取Intent中的值

        super.onResume();
        // Read from the launching intent on every resume; a nonzero year shows a short toast
        // containing it.
        year = getIntent().getIntExtra("year", 0);

        if (!(year == 0)) {
            VdsAgent.showToast(Toast.makeText(this, year + "你好", Toast.LENGTH_SHORT));
        }
        //判断选中哪一个标签
        initialType = getIntent().getStringExtra("type");
        // Repeats onCreate's tab selection, so each resume with a type extra reselects that tab
        // and loads it again.
        if (!TextUtils.isEmpty(initialType)) {
            currentType = initialType;
            if ("0".equals(initialType)) {
                selectTab("0");
            } else if ("1".equals(initialType)) {
                selectTab("4");
            } else if ("2".equals(initialType)) {
                selectTab("5");
            } else if ("3".equals(initialType)) {
                selectTab("1");
            } else if ("4".equals(initialType)) {
                selectTab("2");
            } else if ("5".equals(initialType)) {
                selectTab("3");
            }
        }
        // Reports the resume to PageTracker and registers the tab ids again.
        com.analytics.agent.PageTracker.onResume(this);
        registerScreenshotObservers();

    }

}

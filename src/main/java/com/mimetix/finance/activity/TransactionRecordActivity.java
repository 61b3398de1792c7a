/*
 * Displays a paged, pull-to-refresh list of investment records split across three tabs, each tab
 * tied to a numeric state (1, 2 or 4) that is sent to the server. Tab clicks and pull gestures set
 * state and page, then loadRecords dispatches to one of three loaders. Each loader POSTs the page
 * number and state and hands the parsed list to updateList. updateList advances page and either
 * replaces or appends rows in the shared records list behind a single adapter. Error callbacks end
 * the refresh animation and may show an empty view or a no-more footer, while lifecycle methods
 * report page views and events to Umeng and GrowingIO analytics.
 */
package com.mimetix.finance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mimetix.finance.BaseActivity;
import com.mimetix.finance.R;
import com.mimetix.finance.adapter.ProductInvestAdapter;
import com.mimetix.finance.bean.ProductInvest;
import com.mimetix.finance.bean.ProductInvestList;
import com.mimetix.finance.network.ParamMap;
import com.mimetix.finance.network.RequestData;
import com.mimetix.finance.network.ResultHandler;
import com.mimetix.finance.utils.GsonUtils;
import com.mimetix.finance.widget.CustomTextView;
import com.mimetix.finance.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import pulltorefresh.library.PullToRefreshBase;
import pulltorefresh.library.PullToRefreshListView;

/**
 * Acts as its own click listener for the tabs and the button, and as the two-way refresh listener
 * for the list.
 */
public class TransactionRecordActivity extends BaseActivity implements
        View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {

    /**
     * Button that leaves for the main screen; it is handled in onClick but is not a tab.
     */
    private Button repaymentButton;
    private PullToRefreshListView refreshListView;
    private View emptyView;
    private View footerView;
    private CustomTextView emptyTextView;
    /**
     * Last parsed response, overwritten by each successful load.
     */
    private ProductInvest productInvest;
    /**
     * Rows behind the adapter; it is cleared and refilled in place, and this same list object is
     * passed to every adapter built in updateList.
     */
    private List<ProductInvestList> records = new ArrayList<>();
    private ProductInvestAdapter recordAdapter;
    private TextView raiseView, repaymentView, endInvestmentView;

    /**
     * Current tab's server state. It starts at 2 to match the repayment tab that
     * registerScreenshotObservers styles as selected at startup, and loadRecords acts only on 1, 2
     * and 4.
     */
    private int state = 2;
    /**
     * Next page number to request; reset to 1 by a tab switch or a pull-down, and advanced only
     * after a successful response.
     */
    private int page = 1;

    /**
     * 更新列表
     *
     * @param flag    标识
     * @param results 数据
     */
    private void updateList(Boolean flag, List<ProductInvestList> results) {
        // Advanced before results are examined, so even an empty page moves the counter. Example:
        // page 1 with flag true returning 10 rows leaves page 2 for the next pull-up; if that
        // pull-up returns nothing, page becomes 3 and the list stays unchanged.
        page = page + 1;
        if (results != null && results.size() > 0) {
            // The refresh animation is ended before the list is touched; the second argument says
            // whether rows arrived.
            stopRefreshing(flag, true);
        } else {
            stopRefreshing(flag, false);
        }
        if (results != null && results.size() > 0) {
            // True replaces the rows and builds a fresh adapter. False appends, building the
            // adapter if no earlier load made one.
            if (flag) {
                records.clear();
                records.addAll(results);
                // Each replacing load sets a brand new adapter on the list instead of notifying
                // the old one.
                recordAdapter = new ProductInvestAdapter(this, records);
                refreshListView.setAdapter(recordAdapter);
            } else {
                records.addAll(results);
                if (recordAdapter == null) {
                    recordAdapter = new ProductInvestAdapter(this, records);
                    refreshListView.setAdapter(recordAdapter);
                } else {
                    recordAdapter.notifyDataSetChanged();
                }
            }
        } else {
            // With no rows, a replacing load empties the backing list and shows the empty view,
            // while an appending load leaves it as it is.
            if (flag) {
                records.clear();
                if (recordAdapter != null) {
                    recordAdapter.notifyDataSetChanged();
                }
                // The message is set again on every empty result, because onClick hides this view
                // on each tab switch.
                emptyView.setVisibility(View.VISIBLE);
                emptyTextView.setText("暂无记录");
            }
        }

    }

    /**
     * 停止刷新控件的刷新动作
     */
    private void stopRefreshing(boolean flag, boolean isNext) {
        // Each branch calls onRefreshComplete, so the outcome is the same for any flag and isNext.
        if (flag) {
            refreshListView.onRefreshComplete();
        } else {
            if (isNext) {
                refreshListView.onRefreshComplete();
            } else {
                refreshListView.onRefreshComplete();
            }

        }

    }

    /**
     * 加载记录
     *
     * @param flag 标识
     */
    private void loadRecords(final boolean flag) {
        // A state other than 1, 2 or 4 sends no request.
        if (1 == state) {
            loadRaiseRecords(flag);
        } else if (2 == state) {
            loadRepaymentRecords(flag);
        } else if (4 == state) {
            loadEndInvestmentRecords(flag);
        }

    }

    /**
     * 加载出借中的记录
     *
     * @param flag 标识
     */
    private void loadRaiseRecords(final boolean flag) {
        // Without a network it shows the error dialog and empties the list, then carries on to the
        // request below.
        if (!isNetworkAvailable()) {
            showErrorDialog();
            records.clear();
            if (recordAdapter != null) {
                recordAdapter.notifyDataSetChanged();
            }
        }
        // The request carries only the page and the current state, so the server-side tab is
        // chosen by the state field, not by which loader runs.
        String state_net = String.valueOf(state);
        ParamMap paramMap = new ParamMap();
        paramMap.addParam("p", String.valueOf(page))
                .addParam("state", state_net);
        RequestData requestData = new RequestData("https://app.invest.example//user/product/list", Request.Method.POST, paramMap, this);
        // The callbacks capture flag, so replacing and appending loads react differently to
        // failure.
        ResultHandler mHandler = new ResultHandler(this) {
            @Override
            public void onResponse(JSONObject response) {
                // Parsed with Gson and passed straight to updateList; page advances only on this
                // path, so a failed pull-up retries the same page.
                productInvest = GsonUtils.fromJson(response.toString(), ProductInvest.class);
                updateList(flag, productInvest.data.list);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // For a replacing load with no rows held, the empty view is revealed; in every
                // other case only the refresh is ended.
                if (flag) {
                    if (records == null || records.isEmpty()) {
                        refreshListView.onRefreshComplete();
                        emptyView.setVisibility(View.VISIBLE);
                        emptyTextView.setText("暂无记录");
                    } else {
                        refreshListView.onRefreshComplete();
                    }
                } else {
                    refreshListView.onRefreshComplete();
                }

            }

            @Override
            public void onServerBusy() {

            }

            @Override
            public void getErrorCodeAndMessage(int error_code, JSONObject response, String errorMsg) {
                // For a server-reported error on a replacing load with no rows held, only the
                // empty view is shown; the other cases end the refresh.
                if (flag) {
                    if (records == null || records.isEmpty()) {
                        emptyView.setVisibility(View.VISIBLE);
                        emptyTextView.setText("暂无记录");
                    } else {
                        refreshListView.onRefreshComplete();
                    }
                } else {
                    refreshListView.onRefreshComplete();
                }

            }

            @Override
            public void getErrorCode(int error_code) {
                if (refreshListView != null) {
                    refreshListView.onRefreshComplete();
                }
                // Code 2418 with no rows held shows the empty view. Otherwise, three or more rows
                // held adds the no-more footer and sets the widget's no-more flag, and one or two
                // rows change nothing further.
                if (error_code == 2418 && records.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyTextView.setText("暂无记录");
                } else if (records.size() >= 3) {
                    ((ListView) refreshListView.getRefreshableView()).addFooterView(footerView);
                    // onPullDownToRefresh removes this footer before reloading page 1, and onClick
                    // clears the no-more flag when a tab is picked.
                    refreshListView.setIsNoMore(true);
                }

            }

            // Only defers to the base handler.
            @Override
            public void onNetFinish(Message msg) {
                super.onNetFinish(msg);
            }
        };
        startLoader(requestData, mHandler);
    }

    /**
     * 加载还款中的记录
     *
     * @param flag 标识
     */
    private void loadRepaymentRecords(final boolean flag) {
        // Same steps as loadRaiseRecords; the request is built from the shared page and state
        // fields in the same way.
        if (!isNetworkAvailable()) {
            showErrorDialog();
            records.clear();
            if (recordAdapter != null) {
                recordAdapter.notifyDataSetChanged();
            }
        }
        String state_net = String.valueOf(state);
        ParamMap paramMap = new ParamMap();
        paramMap.addParam("p", String.valueOf(page))
                .addParam("state", state_net);
        RequestData requestData = new RequestData("https://app.invest.example//user/product/list", Request.Method.POST, paramMap, this);
        ResultHandler mHandler = new ResultHandler(this) {
            @Override
            public void onResponse(JSONObject response) {
                productInvest = GsonUtils.fromJson(response.toString(), ProductInvest.class);
                // The same updateList path as the other loaders, so this tab shares paging and
                // adapter state with them.
                updateList(flag, productInvest.data.list);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (flag) {
                    if (records == null || records.isEmpty()) {
                        refreshListView.onRefreshComplete();
                        emptyView.setVisibility(View.VISIBLE);
                        emptyTextView.setText("暂无记录");
                    } else {
                        refreshListView.onRefreshComplete();
                    }
                } else {
                    refreshListView.onRefreshComplete();
                }
            }

            @Override
            public void onServerBusy() {

            }

            @Override
            public void getErrorCodeAndMessage(int error_code, JSONObject response, String errorMsg) {
                if (flag) {
                    if (records == null || records.isEmpty()) {
                        emptyView.setVisibility(View.VISIBLE);
                        emptyTextView.setText("暂无记录");
                    } else {
                        refreshListView.onRefreshComplete();
                    }
                } else {
                    refreshListView.onRefreshComplete();
                }

            }

            @Override
            public void getErrorCode(int error_code) {
                if (refreshListView != null) {
                    refreshListView.onRefreshComplete();
                }
                // Same 2418 and three-row rule as the other loaders.
                if (error_code == 2418 && records.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyTextView.setText("暂无记录");
                } else if (records.size() >= 3) {
                    ((ListView) refreshListView.getRefreshableView()).addFooterView(footerView);
                    refreshListView.setIsNoMore(true);
                }

            }

            @Override
            public void onNetFinish(Message msg) {
                super.onNetFinish(msg);
            }
        };
        // Hands the request and its handler to the base class loader, the entry point all three
        // tabs use.
        startLoader(requestData, mHandler);
    }

    /**
     * 加载投资结束的记录
     *
     * @param flag 标识
     */
    private void loadEndInvestmentRecords(final boolean flag) {
        // Same steps as the other two loaders; which rows come back depends only on the state
        // field.
        if (!isNetworkAvailable()) {
            showErrorDialog();
            records.clear();
            if (recordAdapter != null) {
                recordAdapter.notifyDataSetChanged();
            }
        }
        String state_net = String.valueOf(state);
        ParamMap paramMap = new ParamMap();
        paramMap.addParam("p", String.valueOf(page))
                .addParam("state", state_net);
        RequestData requestData = new RequestData("https://app.invest.example//user/product/list", Request.Method.POST, paramMap, this);
        ResultHandler mHandler = new ResultHandler(this) {
            @Override
            public void onResponse(JSONObject response) {
                productInvest = GsonUtils.fromJson(response.toString(), ProductInvest.class);
                updateList(flag, productInvest.data.list);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (flag) {
                    if (records == null || records.isEmpty()) {
                        refreshListView.onRefreshComplete();
                        emptyView.setVisibility(View.VISIBLE);
                        emptyTextView.setText("暂无记录");
                    } else {
                        refreshListView.onRefreshComplete();
                    }
                } else {
                    refreshListView.onRefreshComplete();
                }
            }

            @Override
            public void onServerBusy() {

            }

            @Override
            public void getErrorCodeAndMessage(int error_code, JSONObject response, String errorMsg) {
                if (flag) {
                    if (records == null || records.isEmpty()) {
                        emptyView.setVisibility(View.VISIBLE);
                        emptyTextView.setText("暂无记录");
                    } else {
                        refreshListView.onRefreshComplete();
                    }
                } else {
                    refreshListView.onRefreshComplete();
                }

            }

            @Override
            public void getErrorCode(int error_code) {
                if (refreshListView != null) {
                    refreshListView.onRefreshComplete();
                }
                // Same 2418 and three-row rule as the other loaders.
                if (error_code == 2418 && records.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyTextView.setText("暂无记录");
                } else if (records.size() >= 3) {
                    ((ListView) refreshListView.getRefreshableView()).addFooterView(footerView);
                    refreshListView.setIsNoMore(true);
                }

            }

            @Override
            public void onNetFinish(Message msg) {
                super.onNetFinish(msg);
            }
        };
        // Starts the request through the same base class loader as the other tabs.
        startLoader(requestData, mHandler);
    }

    /**
     * 选中页签
     *
     * @param which
     */
    private void selectTab(int which) {
        // Each branch shows one tab in white on its selected background, resets the other two to
        // red on their unselected backgrounds, then restarts paging at 1.
        if (which == 1) {
            raiseView.setTextColor(getResources().getColor(R.color.white));
            raiseView.setBackgroundResource(R.mipmap.activity_croled1);

            repaymentView.setTextColor(getResources().getColor(R.color.mains_red));
            repaymentView.setBackgroundResource(R.mipmap.activity_croled4);

            endInvestmentView.setTextColor(getResources().getColor(R.color.mains_red));
            endInvestmentView.setBackgroundResource(R.mipmap.activity_croled6);

            this.page = 1;
            // Pull-from-start mode is set here, while initErrorDialog enabled both directions.
            refreshListView.setCuMode(PullToRefreshBase.Mode.PULL_FROM_START);
            // If the widget is already refreshing, the load is issued directly with flag true.
            // Otherwise the widget is put into its refreshing state and no load call is made from
            // this method.
            if (refreshListView == null || refreshListView.isRefreshing()) {
                loadRaiseRecords(true);
            } else {
                refreshListView.setRefreshing();
            }

        } else if (which == 2) {
            repaymentView.setTextColor(getResources().getColor(R.color.white));
            repaymentView.setBackgroundResource(R.mipmap.activity_croled3);

            raiseView.setTextColor(getResources().getColor(R.color.mains_red));
            raiseView.setBackgroundResource(R.mipmap.activity_croled2);

            endInvestmentView.setTextColor(getResources().getColor(R.color.mains_red));
            endInvestmentView.setBackgroundResource(R.mipmap.activity_croled6);

            this.page = 1;
            refreshListView.setCuMode(PullToRefreshBase.Mode.PULL_FROM_START);
            if (refreshListView == null || refreshListView.isRefreshing()) {
                loadRepaymentRecords(true);
            } else {
                refreshListView.setRefreshing();
            }
        } else if (which == 4) {
            // Tab 4 pairs with state 4; there is no tab for state 3.
            raiseView.setTextColor(getResources().getColor(R.color.mains_red));
            raiseView.setBackgroundResource(R.mipmap.activity_croled2);

            repaymentView.setTextColor(getResources().getColor(R.color.mains_red));
            repaymentView.setBackgroundResource(R.mipmap.activity_croled4);

            endInvestmentView.setTextColor(getResources().getColor(R.color.white));
            endInvestmentView.setBackgroundResource(R.mipmap.activity_croled5);

            this.page = 1;
            refreshListView.setCuMode(PullToRefreshBase.Mode.PULL_FROM_START);
            if (refreshListView == null || refreshListView.isRefreshing()) {
                loadEndInvestmentRecords(true);
            } else {
                refreshListView.setRefreshing();
            }
        }
    }

    /**
     * 端点监听
     */
    private void bindTrackingViews() {
        // Sends all six event IDs together on each call, which happens at setup, pause and resume;
        // no view listeners are attached here.
        MobclickAgent.onEvent(TransactionRecordActivity.this, "text_raise");
        MobclickAgent.onEvent(TransactionRecordActivity.this, "text_repayment");
        MobclickAgent.onEvent(TransactionRecordActivity.this, "text_endinvestment");
        MobclickAgent.onEvent(TransactionRecordActivity.this, "btn_investment");
        MobclickAgent.onEvent(TransactionRecordActivity.this, "repaymentplan");
        MobclickAgent.onEvent(TransactionRecordActivity.this, "termsheet");
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // With no network the gesture just ends. Otherwise the no-more footer is dropped, paging
        // restarts at 1 and the rows are replaced.
        if (!isNetworkAvailable() && refreshListView != null) {
            refreshListView.onRefreshComplete();
        } else {
            ((ListView) refreshListView.getRefreshableView()).removeFooterView(footerView);
            this.page = 1;
            loadRecords(true);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull-up keeps the current page and appends the result with flag false.
        if (!isNetworkAvailable() && refreshListView != null) {
            refreshListView.onRefreshComplete();
        } else {
            loadRecords(false);
        }
    }

    @Override
    public String getPageName() {
        return "投资记录";
    }

    /**
     * Wires up the title bar, list, empty view, footer and tabs. onCreate calls it after
     * setContentView, since every lookup here reads from that layout.
     */
    public void initErrorDialog() {
        TitleBar titleBar = new TitleBar(this);
        // The back arrow finishes with an animation, and the right calendar icon opens
        // RepaymentCalendarActivity.
        titleBar.setTitleName("出借记录").setLeftIconClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Reports the click to GrowingIO before acting on it.
                VdsAgent.onClick(this, v);
                finishWithAnimation();
            }
        }).setRightIconVIsibility(View.VISIBLE).setRightIcon(R.mipmap.activity_calendar).setRightIconClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                openActivity(RepaymentCalendarActivity.class);
            }
        });
        refreshListView = findView(R.id.transaction_pulltorefresh);
        emptyView = findView(R.id.ll_listview_empty_rootview);
        emptyTextView = findView(R.id.tv_listview_empty_content);
        // Inflated once with no parent, so the same view can be added to and removed from the list
        // as a footer.
        footerView = LayoutInflater.from(this).inflate(R.layout.layout_footer_no_more, null);
        refreshListView.setOnRefreshListener(this);
        // Both pull directions are enabled at start; selectTab later switches to pull-from-start.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        raiseView = findView(R.id.text_raise);
        repaymentView = findView(R.id.text_repayment);
        endInvestmentView = findView(R.id.text_endinvestment);
        repaymentButton = findView(R.id.btn_investment);
        endInvestmentView.setOnClickListener(this);
        raiseView.setOnClickListener(this);
        repaymentView.setOnClickListener(this);
        repaymentButton.setOnClickListener(this);
        // Applies the default tab styling before any tab is clicked.
        registerScreenshotObservers();
        bindTrackingViews();
    }

    /**
     * Resets tab styling to the repayment tab selected, matching the default state 2. onClick
     * calls it before selectTab restyles for the chosen tab.
     */
    public void registerScreenshotObservers() {
        raiseView.setBackgroundResource(R.mipmap.activity_croled2);
        repaymentView.setBackgroundResource(R.mipmap.activity_croled3);
        endInvestmentView.setBackgroundResource(R.mipmap.activity_croled6);

        raiseView.setTextColor(getResources().getColor(R.color.mains_red));
        repaymentView.setTextColor(getResources().getColor(R.color.white));
        endInvestmentView.setTextColor(getResources().getColor(R.color.mains_red));
    }


    /**
     * 打开主页面并传入选中的索引
     *
     * @param selected 索引
     */
    private void openMainWithSelection(int selected) {
        // The selection extra passes index 1 from onClick to MainActivity, and this screen then
        // closes.
        Intent intent = new Intent();
        intent.putExtra("selection", selected);
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        finishWithAnimation();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Every click first hides the empty view, empties the rows and resets styling, so the list
        // stays blank until the new tab's load returns.
        emptyView.setVisibility(View.GONE);
        records.clear();
        registerScreenshotObservers();
        if (recordAdapter != null) {
            recordAdapter.notifyDataSetChanged();
        }
        switch (v.getId()) {
            case R.id.text_raise:
                // Clearing the no-more flag lets the new tab page again. state must be set before
                // selectTab, because the loaders read it.
                refreshListView.setIsNoMore(false);
                state = 1;
                selectTab(1);
                break;
            case R.id.text_repayment:
                refreshListView.setIsNoMore(false);
                state = 2;
                selectTab(2);
                break;
            case R.id.text_endinvestment:
                refreshListView.setIsNoMore(false);
                state = 4;
                selectTab(4);
                break;
            case R.id.btn_investment:
                // Leaves for the main screen, then falls through to the break in default.
                openMainWithSelection(1);
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The GrowingIO page name is set before the layout is inflated.
        GrowingIO.getInstance().setPageName(this, "TransactionRecordActivity");
        setContentView(R.layout.activity_transactionrecord);
        // Must run before the first load, which needs refreshListView and the empty views.
        initErrorDialog();
        // Same start-up choice as selectTab: load directly, or put the widget into its refreshing
        // state.
        if (refreshListView == null || refreshListView.isRefreshing()) {
            loadRecords(true);
        } else {
            refreshListView.setRefreshing();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Umeng session pause, paired with onResume below; the six events are sent again here.
        MobclickAgent.onPause(TransactionRecordActivity.this);
        bindTrackingViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session resume; the six events are sent once more on each return to this screen.
        MobclickAgent.onResume(TransactionRecordActivity.this);
        bindTrackingViews();
    }


}

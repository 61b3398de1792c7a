/*
 * Shows a paged list of bond transfers in three tabs, and the first tab also has three
 * server-supplied filters. Each list request posts the page number, the tab code and a
 * three-character filter code, and showBondList merges the rows into the shared items list and
 * adapter, then advances page. onResume fetches the filter options while no filter is chosen.
 * Tapping a filter header opens a popup whose rows write into selectedCodes and selectedNames and
 * then reload from page one. Pull-down resets to page one and pull-up appends the next page, and
 * both rebuild typeCode from selectedCodes before requesting, so the latest filter choice is sent.
 */
package com.mimetix.finance.activity;

import android.view.Gravity;
import com.android.volley.Request;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.statistics.agent.PageTracker;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mimetix.finance.BaseActivity;
import com.mimetix.finance.R;
import com.mimetix.finance.adapter.BondtransAdapter;
import com.mimetix.finance.bean.Bondtrans;
import com.mimetix.finance.bean.BondtransBean2;
import com.mimetix.finance.bean.FilterContent;
import com.mimetix.finance.network.ApiRequest;
import com.mimetix.finance.network.ParamMap;
import com.mimetix.finance.network.RequestData;
import com.mimetix.finance.network.ResultHandler;
import com.mimetix.finance.utils.GsonUtils;
import com.mimetix.finance.widget.CustomTextView;
import com.mimetix.finance.widget.TitleBar;
import com.mimetix.finance.widget.TransferRulesDilog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pulltorefresh.library.PullToRefreshBase;
import pulltorefresh.library.PullToRefreshListView;

/**
 * Class: BondtransferActivity
 * <p>
 * 开抢/回款/结束
 */
public class BondtransferActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2 {

    /**
     * Static handle to the live activity, set in onCreate and cleared in onDestroy only while it
     * still refers to this object, so destroying an older instance cannot clear a newer one.
     */
    public static BondtransferActivity instance;

    /**
     * Value taken from each successful list response and handed to every adapter built in
     * showBondList through setInvestFlag.
     */
    String verifySign;
    private Bondtrans bondtransData;
    private PullToRefreshListView listView;
    private BondtransAdapter adapter;
    private TextView emptyText;
    // 显示是否还有更多数据的footer
    private View footerView;
    // 转让的类型
    private String tabState = "0";
    private TextView tabRaise;
    private TextView tabRepayment;
    // 已结束
    private TextView tabEndInvestment;
    private LinearLayout filterLayout;
    /**
     * Next page to request; set to 1 on each reset and incremented by showBondList after every
     * response, so the first load sends p=1 and a following pull-up sends p=2.
     */
    private int page = 1;
    /**
     * Backing list owned by the activity and shared with the adapter, so clearing it and calling
     * notifyDataSetChanged empties the visible list.
     */
    private List<BondtransBean2> items = new ArrayList<>();
    private ImageView imgAmount, imgTransfer, imgRepayment;
    private CustomTextView tvNoProduct, tvAmount, tvTransfer, tvRepaymentKey;
    private LinearLayout amountLayout, transferLayout, repaymentLayout;
    // popup筛选的显示位置标识
    // 0 金额；1转让；2回款方式
    private int filterIndex = 0;
    private int startPage = 1;
    // 金额名称
    private String amountName = "";
    // 转让名称
    private String transferName = "";
    // 回款方式
    private String repaymentName = "";
    private ApiRequest requestTask;
    private PopupWindow filterPopup;
    /**
     * Only assigned here, so loadFilters always sends the category parameter and FilterAdapter
     * reads selectedCodes rather than selectedCodes6.
     */
    private String category = "2";
    //投资标示
    private boolean investSuccess;
    // 投标总额：0；可转让折合本金：1；回款方式：2
    private char[] selectedCodes = {'0', '0', '0'};
    /**
     * Per-filter codes read by FilterAdapter only when category is "6"; item clicks write only
     * selectedCodes.
     */
    private char[] selectedCodes6 = {'0', '0', '0'};
    // 投标总额：全部；可转让折合本金：全部；回款方式：全部
    private String[] selectedNames = {"全部", "全部", "全部"};
    private String[] defaultNames = {"全部", "全部", "全部"};
    // 存放获取过来的筛选
    private ArrayList<FilterContent> amountFilters = new ArrayList<>();
    private ArrayList<FilterContent> transferFilters = new ArrayList<>();
    private ArrayList<FilterContent> repaymentFilters = new ArrayList<>();
    // 用于请求接口的筛选条件
    private String typeCode = "000";

    /**
     * 加载筛选条件数据
     */
    private void loadFilters(final Context context) {
        // The options come back as a "data" array whose entries 0, 1 and 2 feed the amount,
        // transfer and repayment filters, matching filterIndex.
        final ParamMap params = new ParamMap();
        if ("2".equals(category)) {
            params.addParam("category", "2");
        }
        params.addParam("rule", "0");
        RequestData request = new RequestData("https://app.lending.example//account/transferFilter", Request.Method.POST, params, this);
        requestTask = new ApiRequest(request, new ResultHandler(context) {
            @Override
            public void onNetFinish(Message message) {
                super.onNetFinish(message);
            }

            @Override
            public void onResponse(JSONObject result) {
                try {
                    JSONArray jsonArray = result.getJSONArray("data");
                    JSONObject amount = jsonArray.optJSONObject(0);
                    // A missing entry leaves that filter's header text and option list as they
                    // were.
                    if (amount != null) {
                        JSONArray amountJsonArray = amount.optJSONArray("selected");
                        // The entry's name becomes the header label, and updateFilterLabels falls
                        // back to it whenever that filter is set to "全部".
                        amountName = amount.optString("name");
                        tvAmount.setText(amountName);
                        // Each option's node character is what a click stores in selectedCodes and
                        // what getView compares to mark the row checked.
                        amountFilters = (ArrayList<FilterContent>) GsonUtils.fromJsonArray(
                                amountJsonArray, FilterContent.class);
                    }
                    JSONObject transfer = jsonArray.optJSONObject(1);
                    if (transfer != null) {
                        JSONArray transferJsonArray = transfer.optJSONArray("selected");
                        transferName = transfer.optString("name");
                        tvTransfer.setText(transferName);
                        transferFilters = (ArrayList<FilterContent>) GsonUtils.fromJsonArray(
                                transferJsonArray, FilterContent.class);
                    }
                    JSONObject repayment = jsonArray.optJSONObject(2);
                    if (repayment != null) {
                        JSONArray repaymentJsonArray = repayment.optJSONArray("selected");
                        repaymentName = repayment.optString("name");
                        tvRepaymentKey.setText(repaymentName);
                        repaymentFilters = (ArrayList<FilterContent>) GsonUtils.fromJsonArray(
                                repaymentJsonArray, FilterContent.class);
                    }
                } catch (JSONException e) {
                    // A malformed response leaves the filters as loaded so far; entries parsed
                    // before the failure keep their new values.
                    e.printStackTrace();
                }

            }

            // Busy and error responses are ignored, so the headers keep their previous labels and
            // the popups keep their previous options.
            @Override
            public void onServerBusy() {

            }

            @Override
            public void getErrorCode(int errorCode) {

            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, context);
        // The request handle is kept in requestTask and replaced on each call.
        requestTask.send();
    }

    /**
     * @param isClear 是否清空原list数据
     * @param items   新请求的数据
     */
    private void showBondList(Boolean isClear, List<BondtransBean2> items) {
        // 总数不为空，且请求获取的数据为空
        if (this.items != null && this.items.size() > 0 &&
                (items == null || (items != null && items.size() == 0))) {
            ((ListView) listView.getRefreshableView()).addFooterView(footerView);
            // Existing rows plus an empty page means the end was reached: the no-more footer is
            // added and the list is flagged, and both are undone by the tab clicks and by
            // pull-down.
            listView.setIsNoMore(true);
        }
        // 页面计数加1
        page++;
        // 结束刷新状态
        if (items != null && items.size() > 0) {
            // page has already advanced even when the page came back empty, so a later pull-up
            // asks for the page after it.
            finishRefresh(isClear, true);
        } else {
            finishRefresh(isClear, false);
        }
        // Appending reuses the adapter built by an earlier load, or builds one if none exists yet.
        if (items != null && items.size() > 0) {
            // A refresh replaces the rows and builds a fresh adapter with the current tab and
            // verifySign, because the tab passed to the adapter may have changed since the last
            // build.
            if (isClear) {
                // 清空原list数据
                this.items.clear();
                // 放入新数据
                this.items.addAll(items);
                adapter = new BondtransAdapter(this, this.items, tabState, investSuccess);
                adapter.setInvestFlag(verifySign);
                listView.setAdapter(adapter);
            } else {
                // 放入新数据
                this.items.addAll(items);
                if (adapter == null) {
                    adapter = new BondtransAdapter(this, this.items, tabState, investSuccess);
                    adapter.setInvestFlag(verifySign);
                    listView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        } else if (isClear) {
            // A refresh that returns no rows shows the empty text and clears the old rows, so the
            // previous tab's data is not left on screen.
            emptyText.setVisibility(View.VISIBLE);
            this.items.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 刷新结束
     *
     * @param isClear true刷新；false加载
     * @param isHaveMore true本次请求获取到了数据
     */
    private void finishRefresh(boolean isClear, boolean isHaveMore) {
        // Every branch ends the pull-to-refresh state in the same way.
        if (isClear) {
            listView.onRefreshComplete();
        } else if (isHaveMore) {
            listView.onRefreshComplete();
        } else {
            listView.onRefreshComplete();
        }
    }

    /**
     * 获取列表
     *
     * @param isClear
     */
    private void fetchList(boolean isClear) {
        requestList(isClear);
    }

    /**
     * 请求产品列表数据
     */
    private void requestList(final boolean isClear) {
        if (!isNetworkAvailable()) {
            showErrorDialog();
            items.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        // Request parameters: p is the page counter, code is tabState ("0", "1" or "2") and type
        // is typeCode, one character per filter, for example codes {'1','0','3'} give "103".
        ParamMap params = new ParamMap();
        params.addParam("p", String.valueOf(page)).addParam("code", tabState)
                .addParam("type", typeCode);
        startLoader(new RequestData("https://app.lending.example//account/transferInfo", Request.Method.POST, params, this), new ResultHandler(this) {
            @Override
            public void onResponse(JSONObject result) {
                // gson
                bondtransData = GsonUtils.fromJson(result.toString(), Bondtrans.class);
                // Assumes the parsed response has a data object; its verify_transfer_sign is
                // stored before the list is shown so a new adapter receives it.
                verifySign = bondtransData.data.verify_transfer_sign;
                // The empty text is hidden first, and showBondList shows it again only when a
                // refresh brings no rows.
                emptyText.setVisibility(View.GONE);
                showBondList(isClear, bondtransData.data.list);
            }

            @Override
            public void onNetFinish(Message message) {
                super.onNetFinish(message);
            }

            @Override
            public void onServerBusy() {
            }

            @Override
            public void getErrorCode(int errorCode) {
                // Error code 2419 with no rows on screen removes the footer and no-more flag and
                // shows "暂无记录" in place of the list.
                if (errorCode == 2419 && items.size() == 0) {
                    ((ListView) listView.getRefreshableView()).removeFooterView(footerView);
                    listView.setIsNoMore(false);
                    emptyText.setVisibility(View.VISIBLE);
                    emptyText.setText("暂无记录");
                }
                // The refresh state is always ended here because listView is set in onCreate, so
                // the else branch only runs if that lookup failed.
                if (listView != null) {
                    listView.onRefreshComplete();
                } else {
                    if ("0".equals(tabState)) {
                        emptyText.setVisibility(View.VISIBLE);
                    } else {
                        emptyText.setText("暂无记录");
                    }
                }
            }

            @Override
            public void getErrorCodeAndMessage(int errorCode, JSONObject result, String msg) {
                // On code 2419 the rows are cleared and an adapter is rebuilt over the empty list;
                // the first tab shows the server message and the others show "暂无记录".
                if (errorCode == 2419) {
                    items.clear();
                    // This adapter gets no setInvestFlag call, unlike the ones built in
                    // showBondList.
                    adapter = new BondtransAdapter(BondtransferActivity.this,
                            items, tabState, investSuccess);
                    listView.setAdapter(adapter);
                    emptyText.setVisibility(View.VISIBLE);
                    if ("0".equals(tabState)) {
                        emptyText.setText(msg);
                    } else {
                        emptyText.setText("暂无记录");
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the empty text appears only for a refresh that has no rows
                // to keep, and the refresh state is ended in every case.
                if (isClear) {
                    if (items == null || items.isEmpty()) {
                        emptyText.setVisibility(View.VISIBLE);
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GrowingIO.getInstance().setPageName(this, "BondtransferActivity");
        // The layout must be set before registerScreenshotObservers, which looks up every view
        // this class uses.
        setContentView(R.layout.activity_bond);
        //赋值
        instance = this;
        // Read once and passed to every adapter this class builds.
        investSuccess = getIntent().getBooleanExtra("invest_success", false);
        registerScreenshotObservers();
        // listView is assigned inside registerScreenshotObservers, so it is normally non-null here
        // and loading starts through the list's own refresh state rather than through
        // requestIfReady.
        if (listView != null && !listView.isRefreshing()) {
            listView.setRefreshing();
        } else {
            requestIfReady();
        }
    }

    private void registerScreenshotObservers() {
        // Besides the title bar, this method binds every view field, installs the click and
        // refresh listeners and inflates the no-more footer; onClick and the filter code depend on
        // all of them being set.
        new TitleBar(this).setTitleName("我要转让").setLeftIconClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finishWithAnimation();
            }
        }).setRightIconVIsibility(View.VISIBLE).setRightIcon(R.mipmap.activity_transferrules)
                .setRightIconClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // The rules dialog is shown with no actions wired to its callbacks.
                        new TransferRulesDilog(BondtransferActivity.this, false, "转让规则", null, new TransferRulesDilog.DilogOnclickListener() {
                            @Override
                            public void noShowRemind() {

                            }

                            @Override
                            public void showRemind() {

                            }

                            @Override
                            public void btn_ok_listner() {

                            }
                        }).show();
                    }
                });
        listView = findView(R.id.bond_pulllistview);
        // BOTH enables pull-down (onPullDownToRefresh, reload page one) and pull-up
        // (onPullUpToRefresh, append next page).
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        emptyText = findView(R.id.text_numberbond);
        // Inflated once and reused; it is added by showBondList and removed on resets, so only one
        // copy is attached at a time.
        footerView = LayoutInflater.from(this).inflate(R.layout.layout_footer_no_more, null);
        tabRaise = findView(R.id.text_raise);
        tabRepayment = findView(R.id.text_repayment);
        tabEndInvestment = findView(R.id.text_endinvestment);
        tabEndInvestment.setOnClickListener(this);
        tabRaise.setOnClickListener(this);
        tabRepayment.setOnClickListener(this);
        // Despite its name, this resets the three tab labels to the first-tab-selected style.
        initErrorDialog();
        filterLayout = findView(R.id.linear_select);
        imgAmount = findView(R.id.img_amount);
        imgTransfer = findView(R.id.img_transfer);
        imgRepayment = findView(R.id.img_repayment_key);
        tvNoProduct = findView(R.id.tv_no_product);
        tvAmount = findView(R.id.tv_amount);
        tvTransfer = findView(R.id.tv_transfer);
        tvRepaymentKey = findView(R.id.tv_repayment_key);
        amountLayout = findView(R.id.linear_amount);
        transferLayout = findView(R.id.linear_transfer);
        repaymentLayout = findView(R.id.linear_repayment_type);
        amountLayout.setOnClickListener(this);
        transferLayout.setOnClickListener(this);
        repaymentLayout.setOnClickListener(this);
        // Registers the tab and button views with the tracker; it runs again in onPause and
        // onResume.
        trackViews();
    }

    private void trackViews() {
        PageTracker.trackView(this, "text_raise");
        PageTracker.trackView(this, "text_repayment");
        PageTracker.trackView(this, "text_endinvestment");
        PageTracker.trackView(this, "text_btn");
    }

    /**
     * 如果网络可用，请求数据
     */
    private void requestIfReady() {
        // When offline nothing is requested and the current rows stay as they were.
        if (isNetworkAvailable()) {
            requestList(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageTracker.onPause(this);
        // Views are registered again with the tracker on each pause and resume.
        trackViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Filter options are only fetched while no filter has been chosen, so a chosen filter
        // keeps the option lists already loaded.
        if ("000".equals(new String(selectedCodes))) {
            loadFilters(this);
        }
        PageTracker.onResume(this);
        trackViews();
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // Tab styles are reset first; the tab cases below then apply their own selected style.
        initErrorDialog();
        switch (view.getId()) {
            case R.id.linear_amount:
                // 0 金额
                filterIndex = 0;
                // The arrow points up while a popup is open, and dismissFilterPopup or the popup's
                // dismiss listener points it down again.
                imgAmount.setBackgroundResource(R.mipmap.list_up);
                // filterIndex must be set before the popup is built, because FilterAdapter and the
                // click listener read it to choose which selectedCodes slot to compare and write.
                showFilterPopup(amountFilters);
                break;
            case R.id.linear_transfer:
                // 1转让
                filterIndex = 1;
                imgTransfer.setBackgroundResource(R.mipmap.list_up);
                showFilterPopup(transferFilters);
                break;
            case R.id.linear_repayment_type:
                // 2回款方式
                filterIndex = 2;
                imgRepayment.setBackgroundResource(R.mipmap.list_up);
                showFilterPopup(repaymentFilters);
                break;
            case R.id.text_endinvestment:
                // Each tab case follows the same order: hide or show the filter bar, reset page,
                // remove the footer and no-more flag, restyle the tabs, set tabState, clear the
                // rows, then request page one for the new tab.
                filterLayout.setVisibility(View.GONE);
                // 当前页面
                page = 1;
                ((ListView) listView.getRefreshableView()).removeFooterView(footerView);
                listView.setIsNoMore(false);
                tabRaise.setTextColor(getResources().getColor(R.color.mains_red));
                tabRaise.setBackgroundResource(R.mipmap.activity_croled2);
                tabRepayment.setTextColor(getResources().getColor(R.color.mains_red));
                tabRepayment.setBackgroundResource(R.mipmap.activity_croled4);
                tabEndInvestment.setTextColor(getResources().getColor(R.color.white));
                tabEndInvestment.setBackgroundResource(R.mipmap.activity_croled5);
                // 结束投资tabState
                tabState = "2";
                // The adapter is never null here: items only gain rows in showBondList, which
                // creates the adapter when none exists. The same holds for the two other tab
                // cases.
                if (items != null && items.size() > 0) {
                    items.clear();
                    // 没有更多, 当前页面
                    page = 1;
                    // 刷新列表显示
                    adapter.notifyDataSetChanged();
                }
                requestIfReady();
                break;
            case R.id.text_raise:
                // Only this tab shows the filter bar, and typeCode keeps the last filter choice
                // across tab switches.
                filterLayout.setVisibility(View.VISIBLE);
                // 当前页面
                page = 1;
                ((ListView) listView.getRefreshableView()).removeFooterView(footerView);
                listView.setIsNoMore(false);
                tabRaise.setTextColor(getResources().getColor(R.color.white));
                tabRaise.setBackgroundResource(R.mipmap.activity_croled1);
                tabRepayment.setTextColor(getResources().getColor(R.color.mains_red));
                tabRepayment.setBackgroundResource(R.mipmap.activity_croled4);
                tabEndInvestment.setTextColor(getResources().getColor(R.color.mains_red));
                tabEndInvestment.setBackgroundResource(R.mipmap.activity_croled6);
                // 开抢tabState
                tabState = "0";
                if (items != null && items.size() > 0) {
                    items.clear();
                    // 没有更多, 当前页面
                    page = 1;
                    // 刷新列表显示
                    adapter.notifyDataSetChanged();
                }
                requestIfReady();
                break;
            case R.id.text_repayment:
                // Tab "1" hides the filters, but the request still carries the current typeCode.
                filterLayout.setVisibility(View.GONE);
                // 当前页面
                page = 1;
                ((ListView) listView.getRefreshableView()).removeFooterView(footerView);
                listView.setIsNoMore(false);
                tabRepayment.setTextColor(getResources().getColor(R.color.white));
                tabRepayment.setBackgroundResource(R.mipmap.activity_croled3);
                tabRaise.setTextColor(getResources().getColor(R.color.mains_red));
                tabRaise.setBackgroundResource(R.mipmap.activity_croled2);
                tabEndInvestment.setTextColor(getResources().getColor(R.color.mains_red));
                tabEndInvestment.setBackgroundResource(R.mipmap.activity_croled6);
                // 回款tabState
                tabState = "1";
                if (items != null && items.size() > 0) {
                    items.clear();
                    // 没有更多, 当前页面
                    page = 1;
                    // 刷新列表显示
                    adapter.notifyDataSetChanged();
                }
                requestIfReady();
                break;
            default:
                break;
        }
    }

    /**
     * popup
     */
    class FilterAdapter extends BaseAdapter {
        /**
         * Lists the options of one filter dimension and marks the one whose node matches the
         * stored code for the current filterIndex.
         */
        private LayoutInflater inflater;
        private ArrayList<FilterContent> filters;
        private Context context;

        public FilterAdapter(Context context, ArrayList<FilterContent> filters) {
            inflater = LayoutInflater.from(context);
            this.filters = filters;
            this.context = context;
        }

        @Override
        public int getCount() {
            // A null or empty option list gives zero rows, and the popup still opens empty.
            return (filters != null && filters.size() > 0) ? filters.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated for every position and convertView is not reused; each row
            // gets its own click listener holding that option's node and name.
            convertView = inflater.inflate(R.layout.adapter_filtrate, null);
            CustomTextView name = (CustomTextView) convertView.findViewById(R.id.tv_content);
            CheckBox checkInFilter = (CheckBox) convertView.findViewById(R.id.chk_select);
            char node = filters.get(position).getNode();
            String itemName = filters.get(position).getName();
            name.setText(itemName);
            convertView.setOnClickListener(new FilterItemClickListener(node, itemName));
            // Defaults to '0' for any other category; since selectedCodes starts as '0', an option
            // whose node is '0' appears checked until a choice is made.
            char selectedCode = '0';
            if ("2".equals(category)) {
                selectedCode = selectedCodes[filterIndex];
            } else if ("6".equals(category)) {
                selectedCode = selectedCodes6[filterIndex];
            }
            // A match turns the checkbox on and the text red; anything else clears the checkbox
            // and sets the other text color.
            if (selectedCode == node) {
                // 选中
                checkInFilter.setChecked(true);
                name.setTextColor(context.getResources().getColor(R.color.mains_red));
            } else {
                // 没有选中
                checkInFilter.setChecked(false);
                name.setTextColor(context.getResources().getColor(R.color.experience));
            }
            return convertView;
        }

        /**
         * 选中后的筛选条件
         */
        class FilterItemClickListener implements View.OnClickListener {
            /**
             * Node and name of the tapped option, captured when the row is built.
             */
            char node;
            String name;

            public FilterItemClickListener(char node, String name) {
                this.node = node;
                this.name = name;
            }

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The code and name are written into the slot of the filter that opened the popup,
                // for example tapping node '2' in the transfer popup turns "000" into "020".
                selectedCodes[filterIndex] = node;
                selectedNames[filterIndex] = name;
                // Headers are relabeled before the reload, so they show the choice even if the
                // request fails.
                updateFilterLabels();
                // 筛选条件从第一页开始
                startPage = 1;
                // typeCode is rebuilt here only on the else path; onPullDownToRefresh() rebuilds it through
                // reloadFirstPage.
                if (listView != null && !listView.isRefreshing()) {
                    // If the list is not already refreshing, the refresh is started through the
                    // list; if it is, typeCode is rebuilt here and page one is requested directly.
                    listView.setRefreshing();
                } else {
                    typeCode = new String(selectedCodes);
                    Log.d("finance", typeCode);
                    page = 1;
                    requestList(true);
                }
                // The popup is closed after the reload has been started.
                dismissFilterPopup();
            }
        }
    }

    /**
     * 关闭popup
     */
    private void dismissFilterPopup() {
        // The reference is dropped after dismissal, and the check on isShowing makes a repeat call
        // do nothing.
        if (filterPopup != null && filterPopup.isShowing()) {
            filterPopup.dismiss();
            filterPopup = null;
            imgAmount.setBackgroundResource(R.mipmap.list_down);
            imgTransfer.setBackgroundResource(R.mipmap.list_down);
            imgRepayment.setBackgroundResource(R.mipmap.list_down);
        }
    }

    /**
     * 获取新的typeCode
     */
    private void reloadFirstPage() {
        // typeCode is the three selected codes joined in order (amount, transfer, repayment), so
        // any new choice is carried by this request.
        typeCode = new String(selectedCodes);
        startPage = 1;
        fetchList(true);
    }

    /**
     * 显示选择的筛选条件
     */
    private void updateFilterLabels() {
        // "全部" shows the server-supplied header name and any other choice shows the chosen name;
        // the same rule applies to all three filters.
        if ("全部".equals(selectedNames[0])) {
            tvAmount.setText(amountName);
        } else {
            tvAmount.setText(selectedNames[0]);
        }

        if ("全部".equals(selectedNames[1])) {
            tvTransfer.setText(transferName);
        } else {
            tvTransfer.setText(selectedNames[1]);
        }
        if ("全部".equals(selectedNames[2])) {
            tvRepaymentKey.setText(repaymentName);
        } else {
            tvRepaymentKey.setText(selectedNames[2]);
        }
        // Spaces are removed before the comparison, so that long repayment name matches with or
        // without spaces and is shortened on the header.
        String sub_string = selectedNames[2].replace(" ", "");
        if ("按月付息到期返本".equals(sub_string)) {
            tvRepaymentKey.setText("按月付息");
        }
    }

    /**
     * 显示各个筛选条件的listView
     */
    public void showFilterPopup(ArrayList<FilterContent> filters) {
        View popupView;
        // Above Android N one popup layout is used and at N or below another; both must contain
        // the list view and view_other that are looked up below.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            popupView = getLayoutInflater().inflate(R.layout.pop_manger_moneybond, null, false);
        } else {
            popupView = getLayoutInflater().inflate(R.layout.pop_manager_money, null, false);
        }
        ListView filtrateListView = (ListView) popupView.findViewById(R.id.lv_manager_money);
        BaseAdapter filtrateAdapter = new FilterAdapter(this, filters);
        filtrateListView.setAdapter(filtrateAdapter);

        // Full-screen and focusable, so touches outside the list reach popupView and view_other,
        // where the handlers below close it.
        filterPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        filterPopup.setAnimationStyle(R.style.AnimationFade);
        // Above Android M the popup is placed at the filter bar's screen Y plus 120; points2 stays
        // zero, so a bar at y=300 gives yoff 420. Older versions drop it 2px below the bar.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            int[] points = new int[2];
            int[] points2 = new int[2];
            filterLayout.getLocationOnScreen(points);
            int filterTop = points[1] + points2[1];
            int yoff = filterTop + 120;
            VdsAgent.showAtLocation(filterPopup, filterLayout, Gravity.NO_GRAVITY, 0, yoff);
        } else {
            VdsAgent.showAsDropDown(filterPopup, filterLayout, 0, 2);
        }
        // Returning false lets the touch continue after the popup is closed.
        popupView.findViewById(R.id.view_other).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismissFilterPopup();
                return false;
            }
        });
        popupView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismissFilterPopup();
                return false;
            }
        });
        // 关闭popup
        filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // Runs on any dismissal, including the back key, so the arrows are reset even when
            // dismissFilterPopup did not close the popup.
            @Override
            public void onDismiss() {
                imgAmount.setBackgroundResource(R.mipmap.list_down);
                imgTransfer.setBackgroundResource(R.mipmap.list_down);
                imgRepayment.setBackgroundResource(R.mipmap.list_down);
            }
        });
    }

    /**
     * 重置三个标签的默认样式
     */
    public void initErrorDialog() {
        // The first tab's selected style is the default, and onClick applies this before restyling
        // for the tapped tab.
        tabRaise.setBackgroundResource(R.mipmap.activity_croled1);
        tabRepayment.setBackgroundResource(R.mipmap.activity_croled4);
        tabEndInvestment.setBackgroundResource(R.mipmap.activity_croled6);
        tabRaise.setTextColor(getResources().getColor(R.color.white));
        tabRepayment.setTextColor(getResources().getColor(R.color.mains_red));
        tabEndInvestment.setTextColor(getResources().getColor(R.color.mains_red));
    }

    // 下拉刷新
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        ((ListView) listView.getRefreshableView()).removeFooterView(footerView);
        // page must be 1 before reloadFirstPage; the footer is removed so a later empty page can
        // add it again without duplicating it.
        page = 1;
        reloadFirstPage();
    }

    // 上拉加载更多
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // typeCode is rebuilt from the current choices, and the request uses the page already
        // advanced by showBondList, appending its rows.
        typeCode = new String(selectedCodes);
        fetchList(false);
    }

    @Override
    public String getPageName() {
        // Page name reported by the base class.
        return "转让设置";
    }
}

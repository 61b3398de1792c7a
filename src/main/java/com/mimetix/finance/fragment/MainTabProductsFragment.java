/*
 * Shows two paged product lists, for category "2" and category "6", switched by a radio group.
 * Each list keeps its own items, page counter, three-column filter codes and labels, and adapter,
 * and the `category` field decides which set every method reads and writes. Filter options come
 * from a filter request per category. Tapping a column of the filter bar sets `filterColumn` and
 * opens a popup whose rows write one code character and reload through `loadProducts`. Responses
 * append or replace items and advance the page, while error codes drive the no-more footer and the
 * empty hint. `onResume` reloads the visible list, applies `pendingCategory` through
 * `initErrorDialog`, and runs `checkMaintenance`, which uses stored preferences to decide whether
 * to show a maintenance dialog.
 */
package com.mimetix.finance.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.collection.GrowingIO;
import com.mimetix.finance.BaseFragment;
import com.mimetix.finance.R;
import com.mimetix.finance.adapter.ManagingMoneyAdapter;
import com.mimetix.finance.adapter.TransferAdapter2;
import com.mimetix.finance.activity.MainActivity;
import com.mimetix.finance.activity.ScatteredInvestmentDetailsActivity;
import com.mimetix.finance.bean.FilterContent;
import com.mimetix.finance.bean.ProductListDataInfo;
import com.mimetix.finance.bean.ProductListStatusInfo;
import com.mimetix.finance.network.ApiRequest;
import com.mimetix.finance.network.ParamMap;
import com.mimetix.finance.network.RequestData;
import com.mimetix.finance.network.ResultHandler;
import com.mimetix.finance.utils.AppPreferences;
import com.mimetix.finance.utils.GsonUtils;
import com.mimetix.finance.utils.NetworkUtils;
import com.mimetix.finance.widget.CustomTextView;
import com.mimetix.finance.widget.MaintainDilog;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pulltorefresh.library.PullToRefreshBase;
import pulltorefresh.library.PullToRefreshBase.Mode;
import pulltorefresh.library.PullToRefreshListView;

/**
 * The fragment is its own click, item-click and pull-to-refresh listener. Pull-down reloads page 1
 * of the current category and pull-up asks for that category's next page.
 */
@SuppressLint("NewApi")
public class MainTabProductsFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Items of the category "2" list. The same list object is handed to its adapter, so clearing
     * or appending here followed by `notifyDataSetChanged` is enough to update the rows.
     */
    private ArrayList<ProductListDataInfo> sanbiaoProducts = new ArrayList<ProductListDataInfo>();
    /**
     * Items of the category "6" list, shared with `transferAdapter` in the same way that
     * `sanbiaoProducts` is shared with `sanbiaoAdapter`.
     */
    private ArrayList<ProductListDataInfo> transferProducts = new ArrayList<ProductListDataInfo>();
    /**
     * Option lists for the three filter columns of category "2", each replaced as a whole by
     * `loadFilterOptions`. An empty amount list makes a tab switch fetch the options again.
     */
    private ArrayList<FilterContent> sanbiaoAmountFilters = new ArrayList<FilterContent>();
    private ArrayList<FilterContent> sanbiaoTransferFilters = new ArrayList<FilterContent>();
    private ArrayList<FilterContent> sanbiaoRepaymentFilters = new ArrayList<FilterContent>();
    /**
     * Option lists for the three filter columns of category "6", filled and checked the same way
     * as the category "2" lists above.
     */
    private ArrayList<FilterContent> transferAmountFilters = new ArrayList<FilterContent>();
    private ArrayList<FilterContent> transferTransferFilters = new ArrayList<FilterContent>();
    private ArrayList<FilterContent> transferRepaymentFilters = new ArrayList<FilterContent>();
    /**
     * Holds the last page of items parsed from a list response. It is only read inside that
     * response handler.
     */
    private List<ProductListDataInfo> productList;

    /**
     * Popup currently open for a filter column. It is set to null by `dismissFilterPopup` and
     * replaced each time a column is tapped.
     */
    private PopupWindow filterPopup;
    /**
     * Keeps the most recent filter-options request that was sent.
     */
    private ApiRequest productRequestTask;

    /**
     * Footer inflated once and reused. It is removed before every load and on each tab switch, and
     * added back only when the server reports no more items.
     */
    private View noMoreFooter;
    private RadioGroup typeRadioGroup;
    private RadioButton sanbiaoRadio;
    private RadioButton transferRadio;
    LinearLayout filterBar;
    private ImageView amountArrow;
    private ImageView transferArrow;
    private ImageView repaymentArrow;
    private PullToRefreshListView productListView;
    private CustomTextView emptyHint;
    private CustomTextView amountLabel;
    private CustomTextView transferLabel;
    private CustomTextView repaymentLabel;
    private LinearLayout amountLayout;
    private LinearLayout transferLayout;
    private LinearLayout repaymentLayout;
    /**
     * Tag lookup object from the latest list response. It is passed to both adapters and read in
     * `onItemClick` to find a tag's hex color. It stays null until the first list response
     * arrives.
     */
    JSONObject activityIncreaseJson;
    /**
     * Filter column the popup edits: 0 for amount, 1 for transfer, 2 for repayment. `onClick` sets
     * it before opening the popup, and `FilterAdapter` reads it for both the check marks and the
     * clicks.
     */
    private int filterColumn = 0;
    /**
     * Next page to request for each category. It is reset to 1 for a reload and increased only
     * after a list response for the same tab. For example, after pages 1 and 2 have loaded it
     * holds 3.
     */
    private int sanbiaoPage = 1;
    private int transferPage = 1;
    /**
     * Column titles returned by the filter request. The bar shows them while a column's label
     * still holds the default value.
     */
    private String sanbiaoAmountName = "";
    private String sanbiaoTransferName = "";
    private String sanbiaoRepaymentName = "";
    private String transferAmountName = "";
    private String transferTransferName = "";
    private String transferRepaymentName = "";
    // "2" selects the loan list, "6" the transfer list
    private String category = "6";
    /**
     * One code character per filter column, joined into the three-character "code" parameter, with
     * '0' as the default. For example, picking node '3' in column 1 gives "030". `onResume` treats
     * "000" as no filter chosen.
     */
    private char[] sanbiaoCodes = {'0', '0', '0'};
    private char[] transferCodes = {'0', '0', '0'};
    /**
     * Names of the chosen options, indexed like the code arrays. The default "全部" makes the bar
     * show the column title instead of an option name.
     */
    private String[] sanbiaoLabels = {"全部", "全部", "全部"};
    private String[] transferLabels = {"全部", "全部", "全部"};

    private ManagingMoneyAdapter sanbiaoAdapter;
    private TransferAdapter2 transferAdapter;
    /**
     * This field is static, so a value set before the fragment resumes survives. When it is
     * non-empty, `onResume` goes through `initErrorDialog`, which acts on "SANBIAO" or "ZR" and
     * clears the field.
     */
    public static String pendingCategory = "";
    /**
     * Maps a member id to the last maintenance signature shown to that member. It is persisted as
     * the first element of `progressRecords`, as JSON under the "progress" key.
     */
    private Map<String, String> progressRecord = new HashMap<>();
    private List<Map<String, String>> progressRecords = new ArrayList<>();
    /**
     * `closeFlag`, `memberId` and `maintainSignature` are copied from each maintenance response.
     * The signature is the notice id followed by its update time, so any change to either one
     * counts as a new notice.
     */
    private String closeFlag = "0";
    private String maintainSignature;
    private String memberId;
    private List<String> pendingIds = new ArrayList<>();

    /**
     * Serializes the list of maps with Gson and stores it under "progress". `parseProgress` reads
     * back the same shape.
     */
    private void saveProgress(List<Map<String, String>> list) {
        Gson gson = new Gson();
        String progressJson = gson.toJson(list);
        AppPreferences.getInstance(getActivity()).putString("progress", progressJson);
    }

    /**
     * Resetting the page to 1 before loading makes the response clear the old items instead of
     * appending to them. Only the current category is touched, and any other category value loads
     * nothing.
     */
    private void reloadCurrentCategory() {
        if ("2".equals(category)) {
            sanbiaoPage = 1;
            loadProducts(new String(sanbiaoCodes));
        } else if ("6".equals(category)) {
            transferPage = 1;
            loadProducts(new String(transferCodes));
        }
    }

    /**
     * Sends the same six analytics events on every call. It runs from `initViews`, `onPause` and
     * `onResume`, so the events follow the fragment lifecycle rather than individual taps.
     */
    private void trackButtons() {
        MobclickAgent.onEvent(getActivity(), "btn_investment");

        MobclickAgent.onEvent(getActivity(), "rbt_san_mark");
        MobclickAgent.onEvent(getActivity(), "rbt_transfer");

        MobclickAgent.onEvent(getActivity(), "linear_amount");
        MobclickAgent.onEvent(getActivity(), "linear_transfer");
        MobclickAgent.onEvent(getActivity(), "linear_repayment_type");
    }


    /**
     * On each selection change the listener hides the empty hint, drops the no-more state, swaps
     * the two radio text colors and sets `category`. It then either shows the cached items of that
     * tab or resets the tab's filters, page and adapter and loads from page 1.
     */
    private void bindTypeListener() {
        typeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                emptyHint.setVisibility(View.GONE);
                if (sanbiaoRadio.getId() == checkedId) {
                    productListView.setIsNoMore(false);
                    ((ListView) productListView.getRefreshableView()).removeFooterView(noMoreFooter);
                    sanbiaoRadio.setTextColor(getResources().getColor(R.color.white));
                    transferRadio.setTextColor(getResources().getColor(R.color.mains_red));
                    // `category` is set before `loadFilterOptions` and `loadProducts` because both
                    // the requests and their responses read it to pick the target fields.
                    category = "2";
                    if (sanbiaoAmountFilters != null && sanbiaoAmountFilters.size() <= 0) {
                        loadFilterOptions(getActivity());
                    }
                    if (sanbiaoProducts != null && sanbiaoProducts.size() > 0) {
                        // A new adapter over the cached list shows the old rows without a request.
                        // The page counter is kept, so the next pull-up continues where this tab
                        // left off.
                        sanbiaoAdapter = new ManagingMoneyAdapter(getActivity(), sanbiaoProducts, activityIncreaseJson);
                        productListView.setAdapter(sanbiaoAdapter);
                    } else {
                        // With no cached items, the tab starts over from default filters and
                        // labels.
                        sanbiaoCodes = new char[]{'0', '0', '0'};
                        sanbiaoLabels = new String[]{"全部", "全部", "全部"};
                        sanbiaoPage = 1;
                        // A null adapter makes `refreshSanbiaoList` create and attach a fresh one
                        // when the response arrives.
                        sanbiaoAdapter = null;
                        // When no refresh is running, `setRefreshing` starts one and the load
                        // comes from `onPullDownToRefresh`. If a refresh is already running, the
                        // load is issued directly here.
                        if (productListView != null && !productListView.isRefreshing()) {
                            productListView.setRefreshing();
                        } else {
                            loadProducts(new String(sanbiaoCodes));
                        }
                    }
                    // Runs after the category switch so the shared bar views show this tab's
                    // titles and choices.
                    updateSanbiaoLabels();
                } else if (transferRadio.getId() == checkedId) {
                    productListView.setIsNoMore(false);
                    ((ListView) productListView.getRefreshableView()).removeFooterView(noMoreFooter);
                    sanbiaoRadio.setTextColor(getResources().getColor(R.color.mains_red));
                    transferRadio.setTextColor(getResources().getColor(R.color.white));
                    category = "6";
                    if (transferAmountFilters != null && transferAmountFilters.size() <= 0) {
                        loadFilterOptions(getActivity());
                    }
                    if (transferProducts != null && transferProducts.size() > 0) {
                        transferAdapter = new TransferAdapter2(getActivity(), transferProducts, activityIncreaseJson);
                        productListView.setAdapter(transferAdapter);
                    } else {
                        transferCodes = new char[]{'0', '0', '0'};
                        transferLabels = new String[]{"全部", "全部", "全部"};
                        transferPage = 1;
                        transferAdapter = null;
                        if (productListView != null && !productListView.isRefreshing()) {
                            productListView.setRefreshing();
                        } else {
                            loadProducts(new String(transferCodes));
                        }
                    }
                    // Shows category "6" titles and choices on the shared bar views after the
                    // switch.
                    updateTransferLabels();
                }
            }
        });
    }

    /**
     * Creates and attaches the adapter only when it is null. Otherwise it only notifies, because
     * the adapter already holds `sanbiaoProducts` itself.
     */
    private void refreshSanbiaoList() {
        if (sanbiaoAdapter == null) {
            sanbiaoAdapter = new ManagingMoneyAdapter(getActivity(), sanbiaoProducts, activityIncreaseJson);
            productListView.setAdapter(sanbiaoAdapter);
        } else {
            sanbiaoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same lazy create-or-notify step for the category "6" list and `transferAdapter`.
     */
    private void refreshTransferList() {
        if (transferAdapter == null) {
            transferAdapter = new TransferAdapter2(getActivity(), transferProducts, activityIncreaseJson);
            productListView.setAdapter(transferAdapter);
        } else {
            transferAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Acts only when a popup is showing, and nulls the field so the next column tap builds a new
     * one. The arrows are also reset by the popup's dismiss listener.
     */
    private void dismissFilterPopup() {
        if (filterPopup != null && filterPopup.isShowing()) {
            filterPopup.dismiss();
            filterPopup = null;
            amountArrow.setBackgroundResource(R.mipmap.list_down);
            transferArrow.setBackgroundResource(R.mipmap.list_down);
            repaymentArrow.setBackgroundResource(R.mipmap.list_down);
        }
    }


    /**
     * For each column, shows the server title while the label is the default, and the chosen
     * option name otherwise. The repayment column is then shortened when its label matches the
     * long text.
     */
    private void updateSanbiaoLabels() {
        if ("全部".equals(sanbiaoLabels[0])) {
            amountLabel.setText(sanbiaoAmountName);
        } else {
            amountLabel.setText(sanbiaoLabels[0]);
        }
        if ("全部".equals(sanbiaoLabels[1])) {
            transferLabel.setText(sanbiaoTransferName);
        } else {
            transferLabel.setText(sanbiaoLabels[1]);
        }
        if ("全部".equals(sanbiaoLabels[2])) {
            repaymentLabel.setText(sanbiaoRepaymentName);
        } else {
            repaymentLabel.setText(sanbiaoLabels[2]);
        }
        // Spaces are removed before comparing, so "按月付息 到期返本" also matches and is shown as "按月付息".
        if ("按月付息到期返本".equals(sanbiaoLabels[2].replace(" ",""))) {
            repaymentLabel.setText("按月付息");
        }
    }

    /**
     * Writes category "6" choices to the same three label views used by `updateSanbiaoLabels`.
     * Only the method for the active tab should run.
     */
    private void updateTransferLabels() {
        if ("全部".equals(transferLabels[0])) {
            amountLabel.setText(transferAmountName);
        } else {
            amountLabel.setText(transferLabels[0]);
        }
        if ("全部".equals(transferLabels[1])) {
            transferLabel.setText(transferTransferName);
        } else {
            transferLabel.setText(transferLabels[1]);
        }
        if ("全部".equals(transferLabels[2])) {
            repaymentLabel.setText(transferRepaymentName);
        } else {
            repaymentLabel.setText(transferLabels[2]);
        }
        if ("按月付息到期返本".equals(transferLabels[2].replace(" ",""))) {
            repaymentLabel.setText("按月付息");
        }
    }

    /**
     * Posts `category` with rule "0`". The response's "data" array is read by position: index 0
     * fills the amount column, 1 the transfer column and 2 the repayment column, each from its
     * "name" and "selected" fields.
     */
    private void loadFilterOptions(Context c) {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            showErrorDialog();
        }

        ParamMap params = new ParamMap();
        if ("2".equals(category)) {
            params.addParam("category", "2");
        } else if ("6".equals(category)) {
            params.addParam("category", "6");
        }
        params.addParam("rule", "0");

        RequestData request = new RequestData("https://app.lender.example//product/list/filter", Request.Method.POST, params, this);

        productRequestTask = new ApiRequest(request, new ResultHandler(c) {
            @Override
            public void onNetFinish(Message msgCode) {
                super.onNetFinish(msgCode);
            }

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // `getJSONArray` throws when "data" is missing, and the catch below then
                    // leaves every earlier option list in place. `optJSONObject` returns null past
                    // the end, so a two-element array fills only the first two columns.
                    JSONArray data = response.getJSONArray("data");

                    JSONObject amountJson = data.optJSONObject(0);
                    if (amountJson != null) {
                        JSONArray amounts = amountJson.optJSONArray("selected");
                        // Which category's fields are written follows `category` as it stands when
                        // the response arrives.
                        if ("2".equals(category)) {
                            sanbiaoAmountName = amountJson.optString("name");
                            // Shows the column title straight away, and stores it for later calls
                            // to `updateSanbiaoLabels`.
                            amountLabel.setText(sanbiaoAmountName);
                            sanbiaoAmountFilters = (ArrayList<FilterContent>) GsonUtils.fromJsonArray(amounts, FilterContent.class);
                        } else if ("6".equals(category)) {
                            transferAmountName = amountJson.optString("name");
                            amountLabel.setText(transferAmountName);
                            transferAmountFilters = (ArrayList<FilterContent>) GsonUtils.fromJsonArray(amounts, FilterContent.class);
                        }
                    }

                    JSONObject transferJson = data.optJSONObject(1);
                    if (transferJson != null) {
                        JSONArray transfers;
                        transfers = transferJson.optJSONArray("selected");
                        if ("2".equals(category)) {
                            sanbiaoTransferName = transferJson.optString("name");
                            transferLabel.setText(sanbiaoTransferName);
                            sanbiaoTransferFilters = (ArrayList<FilterContent>) GsonUtils.fromJsonArray(transfers, FilterContent.class);
                        } else if ("6".equals(category)) {
                            transferTransferName = transferJson.optString("name");
                            transferLabel.setText(transferTransferName);
                            transferTransferFilters = (ArrayList<FilterContent>) GsonUtils.fromJsonArray(transfers, FilterContent.class);
                        }
                    }

                    JSONObject repaymentJson = data.optJSONObject(2);
                    if (repaymentJson != null) {
                        JSONArray repayments = repaymentJson.optJSONArray("selected");
                        if ("2".equals(category)) {
                            sanbiaoRepaymentName = repaymentJson.optString("name");
                            repaymentLabel.setText(sanbiaoRepaymentName);
                            sanbiaoRepaymentFilters = (ArrayList<FilterContent>) GsonUtils.fromJsonArray(repayments, FilterContent.class);
                        } else if ("6".equals(category)) {
                            transferRepaymentName = repaymentJson.optString("name");
                            repaymentLabel.setText(transferRepaymentName);
                            transferRepaymentFilters = (ArrayList<FilterContent>) GsonUtils.fromJsonArray(repayments, FilterContent.class);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failures are ignored, so the option lists keep their earlier contents and an empty
            // list is fetched again on the next trigger.
            @Override
            public void onErrorResponse(VolleyError error) {
            }

            @Override
            public void getErrorCode(int code) {
            }

            @Override
            public void onServerBusy() {
            }
        }, c);
        productRequestTask.send();
    }

    /**
     * `Mode.BOTH` enables both pull directions: pull-down reloads page 1 and pull-up loads the
     * next page. The three column layouts send their taps to this fragment's `onClick`.
     */
    private void initViews(View view) {
        productListView = findView(view, R.id.lv_product_list);
        productListView.setOnRefreshListener(this);
        productListView.setOnItemClickListener(this);
        productListView.setMode(Mode.BOTH);

        // Inflated without a parent because it is only ever attached through `addFooterView`.
        noMoreFooter = LayoutInflater.from(getActivity()).inflate(R.layout.layout_footer_no_more, null);

        typeRadioGroup = findView(view, R.id.rdg_select_type);
        sanbiaoRadio = findView(view, R.id.rbt_san_mark);
        transferRadio = findView(view, R.id.rbt_transfer);
        filterBar = findView(view, R.id.linear_select);
        amountArrow = findView(view, R.id.img_amount);
        transferArrow = findView(view, R.id.img_transfer);
        repaymentArrow = findView(view, R.id.img_repayment_key);
        emptyHint = findView(view, R.id.tv_no_product);
        amountLabel = findView(view, R.id.tv_amount);
        transferLabel = findView(view, R.id.tv_transfer);
        repaymentLabel = findView(view, R.id.tv_repayment_key);
        amountLayout = findView(view, R.id.linear_amount);
        transferLayout = findView(view, R.id.linear_transfer);
        repaymentLayout = findView(view, R.id.linear_repayment_type);
        amountLayout.setOnClickListener(this);
        transferLayout.setOnClickListener(this);
        repaymentLayout.setOnClickListener(this);

        // The tab listener is bound here, so selection changes made before the first `onResume`,
        // including those from `initErrorDialog`, are handled.
        bindTypeListener();
        trackButtons();
    }


    /**
     * Without a network only the error dialog is shown and no request is made. Otherwise it posts
     * the page, filter code, a limit of 10, rule "0" and the category. For example, category "6"
     * with `transferPage` 3 and codes "010" sends p=3 and code=010.
     */
    private void loadProducts(String code) {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            showErrorDialog();
        } else {
            // Clears the no-more state first, so a reload or filter change can page again after an
            // earlier end-of-list.
            productListView.setIsNoMore(false);
            ((ListView) productListView.getRefreshableView()).removeFooterView(noMoreFooter);
            ParamMap params = new ParamMap();
            if ("2".equals(category)) {
                // The page of the current category is used, together with whichever code string
                // the caller built from that category's codes.
                params.addParam("p", String.valueOf(sanbiaoPage))
                        .addParam("code", code)
                        .addParam("limit", "10")
                        .addParam("rule", "0")
                        .addParam("category", "2");
            } else if ("6".equals(category)) {
                params.addParam("p", String.valueOf(transferPage))
                        .addParam("code", code)
                        .addParam("limit", "10")
                        .addParam("rule", "0")
                        .addParam("category", "6");
            }
            RequestData request = new RequestData("https://app.lender.example//product/list", Request.Method.POST, params, getActivity());
            // The answer belongs to the tab that asked for it; once another tab is selected, its
            // list and page are left alone.
            final String requestCategory = category;
            ResultHandler resultHandler = new ResultHandler(getActivity()) {
                @Override
                public void onNetFinish(Message msgCode) {
                    super.onNetFinish(msgCode);
                }

                @Override
                public void onResponse(JSONObject response) {
                    // The refresh indicator is stopped first, for any tab, so it never stays
                    // spinning.
                    productListView.onRefreshComplete();
                    emptyHint.setVisibility(View.GONE);
                    JSONObject data = response.optJSONObject("data");
                    // `data` is read without a null check. The tag lookup object is replaced on
                    // every response, whichever tab asked.
                    activityIncreaseJson = data.optJSONObject("activityIncreaseShow");
                    ProductListStatusInfo statusInfo = GsonUtils.fromJson(data.toString(), ProductListStatusInfo.class);
                    if (statusInfo != null) {

                        // Both radio titles carry counts from every response. A value of "0" shows
                        // the bare title, "5" gives "优选散标 ( 5 )", and an empty value leaves the
                        // text unchanged.
                        String p2pAble = statusInfo.getP2pAble();
                        String redeemAble = statusInfo.getRedeemAble();
                        if (!TextUtils.isEmpty(p2pAble)) {
                            if ("0".equals(p2pAble)) {
                                sanbiaoRadio.setText("优选散标");
                            } else {
                                sanbiaoRadio.setText("优选散标 ( " + p2pAble + " )");
                            }
                        }
                        if (!TextUtils.isEmpty(redeemAble)) {
                            if ("0".equals(redeemAble)) {
                                transferRadio.setText("转让专区");
                            } else {
                                transferRadio.setText("转让专区 ( " + redeemAble + " )");
                            }
                        }
                        productList = statusInfo.getList();
                        // A response without a list, or for a tab no longer selected, leaves
                        // both the items and the page number unchanged.
                        if (productList != null && requestCategory.equals(category)) {
                            if ("2".equals(category)) {
                                // Page 1 replaces the items, as after a reload or filter change,
                                // and later pages append. For example, a page-1 response with 10
                                // items clears the list, adds 10 and moves the page to 2.
                                if (1 == sanbiaoPage) {
                                    sanbiaoProducts.clear();
                                }
                                sanbiaoProducts.addAll(productList);
                                refreshSanbiaoList();
                                sanbiaoPage += 1;
                            } else if ("6".equals(category)) {
                                if (1 == transferPage) {
                                    transferProducts.clear();
                                }
                                transferProducts.addAll(productList);
                                refreshTransferList();
                                transferPage += 1;
                            }
                        }
                    }
                }


                @Override
                public void onErrorResponse(VolleyError error) {
                }

                @Override
                public void getErrorCode(int code) {
                    // The indicator stops even when the answer belongs to a tab that is no longer
                    // shown.
                    productListView.onRefreshComplete();
                    if (!requestCategory.equals(category)) {
                        return;
                    }
                    // Code 2344 shows a toast. It adds the footer and no-more state only when the
                    // current list has at least two items, so a list with one or zero items gets
                    // no footer.
                    if (2344 == code) {
                        showToastMessage("没有更多了");
                        if ("2".equals(category)) {
                            if (sanbiaoProducts.size() >= 2) {
                                ((ListView) productListView.getRefreshableView()).addFooterView(noMoreFooter);
                                productListView.setIsNoMore(true);
                            }
                        } else if ("6".equals(category)) {
                            if (transferProducts.size() >= 2) {
                                ((ListView) productListView.getRefreshableView()).addFooterView(noMoreFooter);
                                productListView.setIsNoMore(true);
                            }
                        }
                    }
                    // Code 2343 empties the current list, attaches a new adapter over it and shows
                    // the empty hint. The page counter is left unchanged.
                    if (2343 == code) {
                        if ("2".equals(category)) {
                            sanbiaoProducts.clear();
                            sanbiaoAdapter = new ManagingMoneyAdapter(getActivity(), sanbiaoProducts, activityIncreaseJson);
                            productListView.setAdapter(sanbiaoAdapter);
                            emptyHint.setVisibility(View.VISIBLE);
                        } else if ("6".equals(category)) {
                            transferProducts.clear();
                            transferAdapter = new TransferAdapter2(getActivity(), transferProducts, activityIncreaseJson);
                            productListView.setAdapter(transferAdapter);
                            refreshTransferList();
                            emptyHint.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onErrorResponseDetail(String error) {
                }

                @Override
                public void onServerBusy() {
                }

            };
            // Hands the request and its handler to the base class's `startLoader`, which sends it.
            // The handler runs later against whatever state the fragment has by then.
            startLoader(request, resultHandler);
        }
    }

    /**
     * The `TypeToken` keeps the generic list-of-maps type for Gson, matching the shape that
     * `saveProgress` writes.
     */
    private List<Map<String, String>> parseProgress(String progressStr) {

        List<Map<String, String>> maps = new ArrayList<>();
        // 取出json格式的数据，然后生成list集合
        Gson gson = new Gson();
        Type type = new TypeToken<List<Map<String, String>>>() {
        }.getType();
        maps = gson.fromJson(progressStr, type);
        return maps;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the product layout and wires every view before returning it, so later callbacks
        // can use the view fields.
        View view = inflater.inflate(R.layout.fragment_product, null);
        initViews(view);
        return view;
    }

    @Override
    public String getPageName() {
        // Returns the fixed page name used by the base class.
        return "产品列表";
    }

    /**
     * Builds a full-screen focusable popup listing one column's options through `FilterAdapter`,
     * using a different layout above API level N. Above level M it is placed at an absolute y
     * position, otherwise it drops down under the filter bar.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void showFilterPopup(ArrayList<FilterContent> filterDatas) {
        View view;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            view = getActivity().getLayoutInflater().inflate(R.layout.pop_manger_money2, null, false);
        }else{
            view = getActivity().getLayoutInflater().inflate(R.layout.pop_manager_money, null, false);
        }
        ListView popListview = (ListView) view.findViewById(R.id.lv_manager_money);
        popListview.setAdapter(new FilterAdapter(getActivity(), filterDatas));
        // Focusable, so the popup takes touches and the back key until it is dismissed.
        filterPopup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

        filterPopup.setAnimationStyle(R.style.AnimationFade);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            int[] filterBarOnScreen = new int[2];
            int[] locTypeLayoutOnScreen = new int[2];
            filterBar.getLocationOnScreen(filterBarOnScreen);
            typeRadioGroup.getLocationOnScreen(locTypeLayoutOnScreen);
            // The y position adds the bar's and the radio group's screen y plus 30. For example, a
            // bar at 300 and a group at 150 give 480.
            filterPopup.showAtLocation(filterBar, Gravity.NO_GRAVITY, 0, filterBarOnScreen[1] + locTypeLayoutOnScreen[1] + 30);
        } else {
            filterPopup.showAsDropDown(filterBar, 0, 2);
        }
        View otherLayout = view.findViewById(R.id.view_other);
        otherLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismissFilterPopup();
                // Returning false leaves the touch unconsumed after dismissing the popup.
                return false;
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismissFilterPopup();
                return false;
            }

        });
        // Resets all three arrows on any dismissal, including the back key, which does not go
        // through `dismissFilterPopup`.
        filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                amountArrow.setBackgroundResource(R.mipmap.list_down);
                transferArrow.setBackgroundResource(R.mipmap.list_down);
                repaymentArrow.setBackgroundResource(R.mipmap.list_down);
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down always restarts the current tab at page 1 with its present filter codes.
        reloadCurrentCategory();
    }

    /**
     * Resets both tabs' codes, labels and items to their defaults. It then selects the tab named
     * by `pendingCategory`, or the category "6" tab when it is empty, and reloads that tab from
     * page 1 without a filter.
     */
    public void initErrorDialog() {
        sanbiaoCodes = new char[]{'0', '0', '0'};
        transferCodes = new char[]{'0', '0', '0'};
        sanbiaoLabels = new String[]{"全部", "全部", "全部"};
        transferLabels = new String[]{"全部", "全部", "全部"};
        // Clearing each list and refreshing removes stale rows. When an adapter is null, the
        // refresh creates and attaches one over the empty list.
        if (sanbiaoProducts != null) {
            sanbiaoProducts.clear();
            refreshSanbiaoList();
        }
        if (transferProducts != null) {
            transferProducts.clear();
            refreshTransferList();
        }


        if (!TextUtils.isEmpty(pendingCategory)) {
            if ("SANBIAO".equals(pendingCategory)) {
                // setChecked also fires the type listener when the selection changes, and the
                // listener then loads the emptied list itself. category is still set here because
                // checking an already checked button fires nothing.
                boolean listenerLoads = !sanbiaoRadio.isChecked();
                sanbiaoRadio.setChecked(true);
                pendingCategory = "";
                category = "2";
                sanbiaoPage = 1;
                sanbiaoAdapter = null;
                // When a refresh is already running and `setChecked` fired the listener, that
                // listener has already issued the load. The direct load here covers only an
                // unchanged selection.
                if (productListView != null && !productListView.isRefreshing()) {
                    productListView.setRefreshing();
                } else if (!listenerLoads) {
                    loadProducts(new String(sanbiaoCodes));
                }
                updateSanbiaoLabels();
            } else if ("ZR".equals(pendingCategory)) {
                boolean listenerLoads = !transferRadio.isChecked();
                transferRadio.setChecked(true);
                pendingCategory = "";
                category = "6";
                transferPage = 1;
                transferAdapter = null;
                // Same split as the "SANBIAO" case: `setRefreshing` when idle, otherwise a direct
                // load only if the tab listener did not run.
                if (productListView != null && !productListView.isRefreshing()) {
                    productListView.setRefreshing();
                } else if (!listenerLoads) {
                    loadProducts(new String(transferCodes));
                }
                updateTransferLabels();
            }
        } else {
            // With no pending category the category "6" tab is selected, reusing the same
            // listener-aware loading as the "ZR" case.
            boolean listenerLoads = !transferRadio.isChecked();
            transferRadio.setChecked(true);
            pendingCategory = "";
            transferPage = 1;
            transferAdapter = null;
            if (productListView != null && !productListView.isRefreshing()) {
                productListView.setRefreshing();
            } else if (!listenerLoads) {
                loadProducts(new String(transferCodes));
            }
            updateTransferLabels();
        }
    }
    //维护

    public void checkMaintenance() {
        // Posts the OS and app version code. When the response's category is "2", the signature is
        // compared with one stored value. Any other category keeps a per-member map in "progress".
        // A dialog appears only when nothing is stored or the stored signature differs, and the
        // new signature is then saved.
        if (isNetworkAvailable()) {

            ParamMap params = new ParamMap();
            params.put("version_code", "4.0.0");
            params.put("os", "android");
            RequestData request = new RequestData("https://app.lender.example//maintain", Request.Method.POST,
                    params, getActivity());
            ResultHandler resultHandler = new ResultHandler(getActivity()) {

                //获取数据成功
                @SuppressLint("NewApi")
                @Override
                public void onResponse(JSONObject response) {

                    try {
                        if (response != null) {
                            JSONObject data = response.optJSONObject("data");
                            if (data != null) {
                                String state = data.optString("state");
                                String confirm = data.optString("confirm");
                                String title = data.optString("title");
                                String description = data.optString("description");
                                String publish = data.optString("publish");

                                // This local `category` shadows the field and comes from the
                                // maintenance response, not from the selected tab.
                                String category = data.optString("category");
                                String url = data.optString("url");
                                String lastUpdate = data.optString("updated_at");
                                String id = data.optString("id");
                                closeFlag = data.optString("close");
                                memberId = data.optString("userid");
                                // For example, id "7" and updated_at "abc" give the signature
                                // "7abc". A later change to either part no longer matches and
                                // shows the dialog again.
                                maintainSignature = id + lastUpdate;
                                String recordStr;
                                recordStr = AppPreferences.getInstance(getActivity()).getString("progress");

                                if ("2".equals(category)) {
                                    // A single stored signature is shared by all members for
                                    // category "2" notices.
                                    String storedMaintenanceKey = AppPreferences.getInstance(getActivity()).getString("weihunuber");
                                    if (TextUtils.isEmpty(storedMaintenanceKey)) {
                                        MaintainDilog dilog = new MaintainDilog(getActivity(), title, description, confirm, publish, category, url, state);
                                        dilog.show();
                                        AppPreferences.getInstance(getActivity()).putString("weihunuber", maintainSignature);
                                    } else if (!storedMaintenanceKey.equals(maintainSignature)) {
                                        MaintainDilog dilog = new MaintainDilog(getActivity(), title, description, confirm, publish, category, url, state);
                                        dilog.show();
                                        AppPreferences.getInstance(getActivity()).putString("weihunuber", maintainSignature);
                                    }
                                } else {
                                    // No saved record yet: show the dialog and start the list with
                                    // this member's entry.
                                    if (TextUtils.isEmpty(recordStr)) {
                                        MaintainDilog dilog = new MaintainDilog(getActivity(), title, description, confirm, publish, category, url, state);
                                        dilog.show();
                                        progressRecord.put(memberId, maintainSignature);
                                        progressRecords.add(progressRecord);
                                        saveProgress(progressRecords);
                                    } else {
                                        //比较最后更新时间
                                        recordStr = AppPreferences.getInstance(getActivity()).getString("progress");
                                        progressRecords = parseProgress(recordStr);
                                        // Only the first map of the stored list is used. It holds
                                        // one key per member that has seen a notice.
                                        progressRecord = progressRecords.get(0);
                                        Set<String> keySet = progressRecord.keySet();
                                        boolean alreadySaved = keySet.contains(memberId);

                                        if (alreadySaved) {
                                            // Looks for the current member's key. The dialog is
                                            // shown and the record rewritten only when the stored
                                            // signature differs.
                                            for (String key : keySet) {
                                                String value = progressRecord.get(key);
                                                if (key.equals(memberId)) {
                                                    if (!value.equals(maintainSignature)) {
                                                        MaintainDilog dilog = new MaintainDilog(getActivity(), title, description, confirm, publish, category, url, state);
                                                        dilog.show();
                                                        progressRecord.put(memberId, maintainSignature);
                                                        progressRecords.clear();
                                                        progressRecords.add(progressRecord);
                                                        saveProgress(progressRecords);
                                                    }

                                                }
                                            }

                                        } else {
                                            // Another member's record exists but not this one:
                                            // show the dialog and add this member to the same map
                                            // before saving.
                                            MaintainDilog dilog = new MaintainDilog(getActivity(), title, description, confirm, publish, category, url, state);
                                            dilog.show();
                                            progressRecord.put(memberId, maintainSignature);
                                            progressRecords.clear();
                                            progressRecords.add(progressRecord);
                                            saveProgress(progressRecords);
                                        }

                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                }

                @Override
                public void getErrorCode(int code) {
                }

                @Override
                public void onServerBusy() {
                }

                @Override
                public void getErrorCodeAndMessage(int code, JSONObject json, String message) {
                    super.getErrorCodeAndMessage(code, json, message);
                }
            };
            startLoader(request, resultHandler);

        }
    }

    /**
     * Lists the options of the column chosen by `filterColumn`. Rows handle their own clicks, so
     * `getItem` and `getItemId` are not used for selection.
     */
    @SuppressLint("ValidFragment")
    class FilterAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private ArrayList<FilterContent> list;
        private Context context;

        public FilterAdapter(Context context, ArrayList<FilterContent> list) {
            mInflater = LayoutInflater.from(context);
            this.list = list;
            this.context = context;
        }

        @Override
        public int getCount() {
            // A null or empty list gives zero rows.
            return list != null && list.size() > 0 ? list.size() : 0;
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

            View view = mInflater.inflate(R.layout.adapter_filtrate,
                    null);
            CustomTextView contentTv = (CustomTextView) view.findViewById(R.id.tv_content);
            CheckBox isSelectChk = (CheckBox) view.findViewById(R.id.chk_select);
            char node = list.get(position).getNode();
            String label = list.get(position).getName();
            contentTv.setText(label);
            view.setOnClickListener(new FilterClickListener(node, label));

            // A row is checked when its node equals the current category's code at `filterColumn`.
            // For example, with code "020" and column 1, the row whose node is '2' is checked and
            // shown in red.
            char activeNode = '0';
            if ("2".equals(category)) {
                activeNode = sanbiaoCodes[filterColumn];

            } else if ("6".equals(category)) {
                activeNode = transferCodes[filterColumn];
            }
            if (activeNode == node) {
                isSelectChk.setChecked(true);
                contentTv.setTextColor(context.getResources().getColor(R.color.mains_red));
            } else {
                isSelectChk.setChecked(false);
                contentTv.setTextColor(context.getResources().getColor(R.color.experience));
            }
            return view;
        }

        /**
         * Captures the row's node and label when the row is bound, so the click applies the option
         * that row displayed.
         */
        class FilterClickListener implements View.OnClickListener {
            char node;
            String label;

            public FilterClickListener(char node, String label) {
                this.node = node;
                this.label = label;
            }

            /**
             * Writes the choice into the current category's code and label arrays at
             * `filterColumn` and updates the bar. It then restarts paging at 1, loads, closes the
             * popup and scrolls to the top.
             */
            @Override
            public void onClick(View v) {
                if ("2".equals(category)) {
                    sanbiaoCodes[filterColumn] = node;
                    sanbiaoLabels[filterColumn] = label;
                    updateSanbiaoLabels();
                    sanbiaoPage = 1;
                    // When idle, the load comes from the refresh listener started by
                    // `setRefreshing`. During a running refresh it is issued directly with the
                    // updated codes.
                    if (productListView != null && !productListView.isRefreshing()) {
                        productListView.setRefreshing();
                    } else {
                        loadProducts(new String(sanbiaoCodes));
                    }
                } else if ("6".equals(category)) {
                    transferCodes[filterColumn] = node;
                    transferLabels[filterColumn] = label;
                    updateTransferLabels();
                    transferPage = 1;
                    if (productListView != null && !productListView.isRefreshing()) {
                        productListView.setRefreshing();
                    } else {
                        loadProducts(new String(transferCodes));
                    }
                }
                dismissFilterPopup();
                if (productListView != null) {
                    ((ListView) productListView.getRefreshableView()).setSelection(0);
                }
            }
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up does not reset the page, so the request asks for the page after the last one
        // loaded.
        if ("2".equals(category)) {
            loadProducts(new String(sanbiaoCodes));
        } else if ("6".equals(category)) {
            loadProducts(new String(transferCodes));
        }
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        // Registers the page name for analytics before any view exists.
        GrowingIO.getInstance().setPageName(this, "MainTabProductsFragment");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * `filterColumn` is set before the popup opens, because `FilterAdapter` reads it both for
     * check marks and for where a click writes. The tapped column's arrow flips up until
     * dismissal.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.linear_amount:
                filterColumn = 0;
                amountArrow.setBackgroundResource(R.mipmap.list_up);
                if ("2".equals(category)) {
                    showFilterPopup(sanbiaoAmountFilters);
                } else if ("6".equals(category)) {
                    showFilterPopup(transferAmountFilters);
                }
                break;
            case R.id.linear_transfer:
                filterColumn = 1;
                transferArrow.setBackgroundResource(R.mipmap.list_up);
                if ("2".equals(category)) {
                    showFilterPopup(sanbiaoTransferFilters);
                } else if ("6".equals(category)) {
                    showFilterPopup(transferTransferFilters);
                }
                break;
            case R.id.linear_repayment_type:
                filterColumn = 2;
                repaymentArrow.setBackgroundResource(R.mipmap.list_up);
                if ("2".equals(category)) {
                    showFilterPopup(sanbiaoRepaymentFilters);
                } else if ("6".equals(category)) {
                    showFilterPopup(transferRepaymentFilters);
                }
                break;
        }
    }


    /**
     * Without a network only a toast is shown. Position 0 is skipped and position n maps to item n
     * - 1. Positions beyond the list size, such as the footer, are ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        if (!isNetworkAvailable()) {
            showToastResId(R.string.net_work_error);
            return;
        }
        if (position >= 1) {
            ProductListDataInfo plInfo = null;
            if ("2".equals(category)) {
                if (position <= sanbiaoProducts.size()) {
                    plInfo = sanbiaoProducts.get(position - 1);
                } else {
                    return;
                }
            } else if ("6".equals(category)) {
                if (position <= transferProducts.size()) {
                    plInfo = transferProducts.get(position - 1);
                } else {
                    return;
                }
            }
            if (getActivity() instanceof MainActivity) {
                if (plInfo != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", plInfo.getId());
                    bundle.putString("way_repayment", plInfo.getWay_repayment());
                    // Up to four tag names are passed on. Each one's hex color is looked up in
                    // `activityIncreaseJson`, and each index is guarded separately, so a list of
                    // two tags fills only the interest_one and interest_two keys.
                    ArrayList<String> activityIncreases = plInfo.getActivityIncrease();
                    if (activityIncreases != null && activityIncreases.size() > 0) {
                        try {
                            String interestOne = activityIncreases.get(0);
                            JSONObject o = activityIncreaseJson.optJSONObject(interestOne);
                            if (o != null) {
                                bundle.putString("interest_one_color", o.optString("hex"));
                            }
                            bundle.putString("interest_one", interestOne);
                        } catch (IndexOutOfBoundsException ignore) {

                        }
                        try {
                            String interestTwo = activityIncreases.get(1);
                            JSONObject o = activityIncreaseJson.optJSONObject(interestTwo);
                            if (o != null) {
                                bundle.putString("interest_two_color", o.optString("hex"));
                            }
                            bundle.putString("interest_two", interestTwo);
                        } catch (IndexOutOfBoundsException ignore) {
                        }
                        try {
                            String interestThree = activityIncreases.get(2);
                            JSONObject o = activityIncreaseJson.optJSONObject(interestThree);
                            if (o != null) {
                                bundle.putString("interest_three_color", o.optString("hex"));
                            }
                            bundle.putString("interest_three", interestThree);
                        } catch (IndexOutOfBoundsException ignore) {
                        }
                        try {
                            String videoCertification = activityIncreases.get(3);
                            JSONObject o = activityIncreaseJson.optJSONObject(videoCertification);
                            if (o != null) {
                                bundle.putString("video_certification_color", o.optString("hex"));
                            }
                            bundle.putString("video_certification", videoCertification);
                        } catch (IndexOutOfBoundsException ignore) {
                        }
                    }
                    // The detail screen gets intentType 1 for category "2" and 2 for category "6".
                    if ("2".equals(category)) {
                        bundle.putInt("intentType", 1);
                    } else if ("6".equals(category)) {
                        bundle.putInt("intentType", 2);
                    }
                    // The name type and its color are taken from the first `projectAttribute`
                    // entry of the item.
                    bundle.putString("nameType", plInfo.projectAttribute.get(0).shorts);
                    bundle.putString("nameTypeColor", plInfo.projectAttribute.get(0).styles.hex);
                    ((MainActivity) getActivity()).openActivityWithBundle(ScatteredInvestmentDetailsActivity.class, bundle);
                }
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Resends the analytics events on pause as well as on resume.
        MobclickAgent.onResume(getActivity());
        trackButtons();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The work runs only when the activity has no bottom bar or is on page 1 of it.
        // `getActivity` is cast to `MainActivity` here.
        if (((MainActivity) getActivity()).bottomBar == null || ((MainActivity) getActivity()).bottomBar.getCurrentPage() == 1) {
            if ("2".equals(category)) {
                // Codes "000" mean no filter is chosen, so the column options are fetched again.
                // Once a filter is picked, the loaded options are kept.
                if ("000".equals(new String(sanbiaoCodes))) {
                    loadFilterOptions(getActivity());
                }
            } else if ("6".equals(category)) {
                if ("000".equals(new String(transferCodes))) {
                    loadFilterOptions(getActivity());
                }
            }
            // A pending category resets both tabs through `initErrorDialog`. Otherwise only the
            // visible tab reloads from page 1 with its current filters.
            if (!TextUtils.isEmpty(pendingCategory)) {
                initErrorDialog();
            } else {
                reloadCurrentCategory();
            }
            MobclickAgent.onResume(getActivity());
            trackButtons();
            // The maintenance check runs on every qualifying resume, and the stored signatures
            // keep the same notice from showing twice.
            checkMaintenance();
        }

    }


}

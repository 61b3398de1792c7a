/*
 * Shows the user's lending records for one state at a time, paged from a POST endpoint. onCreate
 * builds the views and loads page 1 for state "2". It then attaches the refresh, load-more and
 * retry listeners to the list and the loading view. Each request sends the fields pageIndex and
 * stateType. The response handler replaces dataList on a refresh and appends to it on load-more,
 * and the adapter shows that same list. The three tab texts change stateType, reset paging and
 * reload.
 */
package com.mimetix.finance.activity;

import com.android.volley.Request;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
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
import com.mimetix.finance.utils.LoadingDialogUtils;
import com.mimetix.finance.widget.LoadMoreListView;
import com.mimetix.finance.widget.LoadingPreView;
import com.mimetix.finance.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @describe 我的出借 - 出借成功的项目
 */
public class InvestmentActivity extends BaseActivity implements View.OnClickListener {

    private LoadMoreListView  listView;
    private LoadingPreView    loadingView;
    private TextView          emptyContentText;
    private LinearLayout      emptyLayout;
    private View              emptyView;

    private TextView          raiseText;
    private TextView          repaymentText;
    private TextView          endInvestmentText;

    
    /**
     * Sent as the "state" parameter and changed only by the tab taps in onClick. The default "2"
     * matches the styling from initErrorDialog, where the repayment tab has white text.
     */
    private String            stateType = "2";             // 1:出借中，2：计息中，4：已经结束
    /**
     * One-based page number. It is reset to 1 on refresh, retry and tab switch, raised before a
     * load-more, and lowered again when that load-more fails.
     */
    private int               pageIndex = 1;

    private ProductInvest     productInvest;
    private ProductInvestAdapter   adapter;
    /**
     * The adapter is built once around this instance, so later clear and addAll calls change what
     * the list shows. The field must not be replaced with a new list.
     */
    private List<ProductInvestList> dataList = new ArrayList<ProductInvestList>();
    
    private Button investButton;

    /** 获取拥资产项目列表 */
    private void loadInvestList(final boolean isRefresh, int pageIndex) {
        if (!isNetworkAvailable()) {
            showErrorDialog();
        }
        ParamMap param = new ParamMap();
        // The page sent is the field this.pageIndex, not the method parameter. Every caller here
        // sets the field before calling, so both hold the same value.
        param.addParam("p", String.valueOf(this.pageIndex));
        param.addParam("state", stateType);

        RequestData requestData = new RequestData("https://api.lending.example//user/product/list", Request.Method.POST, param, this);

        ResultHandler handler = new ResultHandler(this) {

            @Override
            public void onResponse(JSONObject response) {
				// A null parse result, a missing data object, a missing list and an empty list all
				// count as an empty page in both checks below.
				productInvest = GsonUtils.fromJson(response.toString(), ProductInvest.class);

				// This block only ends the list's spinner state and sets the invest button. A
				// refresh ends with onRefreshComplete, a load-more that got rows ends with
				// onLoadDataComplete, and an empty load-more page ends with onLoadMoreComplete.
				if(productInvest == null || productInvest.data == null ||
						productInvest.data.list == null || productInvest.data.list.isEmpty()){
					investButton.setVisibility(View.INVISIBLE);
                    finishLoad(isRefresh,false);
				}else{
					investButton.setVisibility(View.VISIBLE);
                    finishLoad(isRefresh,true);
				}
                // An empty page clears the rows and shows the empty layout only on a refresh. On
                // load-more, an empty page 3 leaves the rows from pages 1 and 2 in place.
                if (productInvest == null || productInvest.data == null || productInvest.data.list == null || productInvest.data.list.isEmpty()){
                	investButton.setVisibility(View.INVISIBLE);
                    if(isRefresh){
                        emptyLayout.setVisibility(View.VISIBLE);
                        dataList.clear();
                        refreshAdapter();
                    }
                } else {
                	List<ProductInvestList> list = productInvest.data.list;
                	investButton.setVisibility(View.VISIBLE);
                    // A refresh replaces the rows with this page and hides both the loading and
                    // empty views.
                    if (isRefresh) {
                        loadingView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.GONE);
                        dataList.clear();
                        dataList.addAll(list);
                        refreshAdapter();
                    } else {
                        // Load-more appends this page after the rows already shown and redraws
                        // through the existing adapter.
                        dataList.addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void getErrorCode(int errorCode) {
                // Undoes the increment from onLoadMore. For example, 2 becomes 3 before the call,
                // a failure brings it back to 2, and the next load-more asks for page 3 again.
                if (!isRefresh) InvestmentActivity.this.pageIndex--;
	        	LoadingDialogUtils.dismiss();
                if (isRefresh) {
                    // A failed refresh keeps any rows already shown and only stops the spinner.
                    // The failed status with its retry button appears only when there is nothing
                    // to show.
                    if (dataList != null && !dataList.isEmpty()) {
                        listView.onRefreshComplete();
                    } else {
                        showLoadFailed();
                    }
                } else {
                    listView.onLoadMoreComplete();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Same handling as getErrorCode, for transport-level Volley errors.
                if (!isRefresh) InvestmentActivity.this.pageIndex--;
	        	LoadingDialogUtils.dismiss();
                if (isRefresh) {
                    if (dataList != null && !dataList.isEmpty()) {
                        listView.onRefreshComplete();
                    } else {
                        showLoadFailed();
                    }
                } else {
                    listView.onLoadMoreComplete();
                }
            }

            @Override
            public void onNetFinish(Message msg) {
                super.onNetFinish(msg);
            	// Dismisses the loading dialog once the request finishes, alongside the base
            	// handler's own work.
            	LoadingDialogUtils.dismiss();
            }

            @Override
            public void onServerBusy() {
            	LoadingDialogUtils.dismiss();
            }
        };
        startLoader(requestData, handler);
    }

    /** 结束刷新或加载更多 */
    private void finishLoad(boolean isRefresh, boolean hasData){
    	// Maps the two flags to the list's end-of-load calls. isRefresh takes priority, and
    	// hasData only matters for load-more.
    	if(isRefresh){
    		listView.onRefreshComplete();
    	}else if(hasData){
    		listView.onLoadDataComplete();
    	}else{
    		listView.onLoadMoreComplete();
    	}
    }


    /** 跳转TabIndex */
	private void gotoMainTab(int tabIndex) {
		// Opens MainActivity on the tab given in the "selection" extra and closes this screen. The
		// invest button passes tab 1.
		Intent intent = new Intent();
		intent.putExtra("selection", tabIndex);
		intent.setClass(this, MainActivity.class);
		startActivity(intent);
		finishWithAnimation();
	}
    
    private void registerScreenshotObservers() {
        // Pull-to-refresh restarts from page 1. When offline it only stops the spinner and keeps
        // the current rows.
        listView.setonRefreshListener(new LoadMoreListView.OnUpdateListListener() {
            @Override
            public void onRefresh() {
                if (!isNetworkAvailable()) {
                    listView.onRefreshComplete();
                } else {
                    pageIndex = 1;
                    loadInvestList(true,pageIndex);
                }
            }

            @Override
            public void onLoadMore() {
                // When offline the page number is left unchanged, so a later load-more still asks
                // for the next page.
                if (!isNetworkAvailable()) {
                    listView.onLoadMoreNetError();
                } else {
                    pageIndex++;
                    loadInvestList(false, pageIndex);
                }
            }
        });
        // Retry from the failed status reloads from page 1, or shows a toast when still offline.
        loadingView.setOnRetryClickListener(new LoadingPreView.OnRetryClickListener() {
            @Override
            public void onRetryClickListener(View view) {
                if (!isNetworkAvailable()) {
                    showShortToastResId(R.string.net_work_error);
                } else {
                    pageIndex = 1;
                    loadInvestList(true,pageIndex);
                }
            }
        });
    }

    private void loadData() {
        // When offline it shows the failed status instead of sending a request. Otherwise it
        // refreshes with the current pageIndex, which is 1 at start and after a tab switch.
        if (!isNetworkAvailable()) {
            showLoadFailed();
        } else {
            loadingView.setVisibility(View.GONE);
            loadInvestList(true,pageIndex);
        }
    }

    private void showLoadFailed() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showLoadFailedStatus();
    }

    /** 刷新 Adapter */
    private void refreshAdapter() {
        // Creates the adapter on the first refresh and attaches it. Later calls only notify it,
        // because it already wraps dataList.
        if(adapter == null){
            adapter = new ProductInvestAdapter(this,dataList);
            listView.setAdapter(adapter);
		}else {
			adapter.notifyDataSetChanged();
		}
    }

    private void initViews() {
		new TitleBar(this).setTitleName("出借记录")
        		.setLeftIconClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finishWithAnimation();
					}
				}).setRightIconVIsibility(View.VISIBLE)
				.setRightIcon(R.mipmap.activity_calendar)
				.setRightIconClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openActivity(RepaymentCalendarActivity.class);
					}
				});
        listView = findView(R.id.ll_record_success_content);
        loadingView = findView(R.id.view_invest_success_loading);
        emptyContentText = findView(R.id.tv_listview_empty_content);
        emptyLayout = findView(R.id.ll_listview_empty_rootview);
        emptyView = LayoutInflater.from(this).inflate(R.layout.listview_empty_product, null);
        
        raiseText = findView(R.id.text_raise);
        raiseText.setOnClickListener(this);
        repaymentText = findView(R.id.text_repayment);
        repaymentText.setOnClickListener(this);
        endInvestmentText = findView(R.id.text_endinvestment);
        endInvestmentText.setOnClickListener(this);
        investButton = findView(R.id.btn_investment);
        investButton.setOnClickListener(this);
        // Applies the default tab styling, which marks the repayment tab as selected.
        initErrorDialog();
    }

    @Override
    public String getPageName() {
        return "我的投资";
    }

    public void initErrorDialog() {
    	// Resets all three tabs to the default look, with the repayment tab highlighted. onClick
    	// calls this first and then each tab case sets its own colours.
    	raiseText.setBackgroundResource(R.mipmap.activity_croled2);
    	repaymentText.setBackgroundResource(R.mipmap.activity_croled3);
    	endInvestmentText.setBackgroundResource(R.mipmap.activity_croled6);
    	raiseText.setTextColor(getResources().getColor(R.color.mains_red));
    	repaymentText.setTextColor(getResources().getColor(R.color.white));
    	endInvestmentText.setTextColor(getResources().getColor(R.color.mains_red));
    }

    @Override
    @Instrumented
    public void onClick(View v) {
    	// Runs before every branch, including the invest button and unknown ids, so the tabs first
    	// return to the default look.
    	initErrorDialog();
    	switch (v.getId()) {
		case R.id.btn_investment:
			gotoMainTab(1);
			break;
		case R.id.text_raise:
			raiseText.setTextColor(getResources().getColor(R.color.white));
        	raiseText.setBackgroundResource(R.mipmap.activity_croled1);
        	
        	repaymentText.setTextColor(getResources().getColor(R.color.mains_red));
        	repaymentText.setBackgroundResource(R.mipmap.activity_croled4);
        	
        	endInvestmentText.setTextColor(getResources().getColor(R.color.mains_red));
        	endInvestmentText.setBackgroundResource(R.mipmap.activity_croled6);
			// Switches to state "1", empties the rows, returns to page 1 and reloads. The other
			// two tab cases do the same with "2" and "4".
			stateType = "1";
			
			if(dataList != null){
				dataList.clear();
				pageIndex = 1;
			}
			loadData();
			break;
		case R.id.text_repayment:
			repaymentText.setTextColor(getResources().getColor(R.color.white));
			repaymentText.setBackgroundResource(R.mipmap.activity_croled3);
			raiseText.setTextColor(getResources().getColor(R.color.mains_red));
			raiseText.setBackgroundResource(R.mipmap.activity_croled2);
			endInvestmentText.setTextColor(getResources().getColor(R.color.mains_red));
			endInvestmentText.setBackgroundResource(R.mipmap.activity_croled6);
			stateType = "2";
			
			if(dataList != null){
				dataList.clear();
				pageIndex = 1;
			}
			loadData();
			break;
		case R.id.text_endinvestment:
			raiseText.setTextColor(getResources().getColor(R.color.mains_red));
        	raiseText.setBackgroundResource(R.mipmap.activity_croled2);
        	
        	repaymentText.setTextColor(getResources().getColor(R.color.mains_red));
        	repaymentText.setBackgroundResource(R.mipmap.activity_croled4);
        	
        	endInvestmentText.setTextColor(getResources().getColor(R.color.white));
        	endInvestmentText.setBackgroundResource(R.mipmap.activity_croled5);
			stateType = "4";
			
			if(dataList != null){
				dataList.clear();
				pageIndex = 1;
			}
			loadData();
			break;
		default:
			break;
		}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the page name with the GrowingIO analytics SDK.
        GrowingIO.getInstance().setPageName(this, "InvestmentActivity");
        setContentView(R.layout.app_investment);
        initViews();
        // initViews must run first because loadData uses loadingView. The list listeners are
        // attached after the first request has started.
        loadData();
        registerScreenshotObservers();
    }

}

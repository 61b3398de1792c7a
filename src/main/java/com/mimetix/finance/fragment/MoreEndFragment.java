/*
 * Lists finished activities in a pull-to-refresh, load-more list backed by moreList. onCreateView
 * binds the views and starts loading, or shows the failed state when offline. It then attaches the
 * refresh, load-more, retry and item-click listeners. loadData posts the page number; its
 * callbacks replace moreList on a refresh or append to it on a load-more, then tell the list which
 * loading state has ended. The page field is shared by all paths: refresh and retry reset it to 1,
 * and load-more increments it before requesting.
 */
package com.mimetix.finance.fragment;

import com.android.volley.Request;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mimetix.finance.BaseFragment;
import com.mimetix.finance.R;
import com.mimetix.finance.activity.APPWebviewActivity;
import com.mimetix.finance.adapter.MoreAdapter;
import com.mimetix.finance.bean.FragemtMore;
import com.mimetix.finance.bean.More;
import com.mimetix.finance.network.ParamMap;
import com.mimetix.finance.network.RequestData;
import com.mimetix.finance.network.ResultHandler;
import com.mimetix.finance.utils.GsonUtils;
import com.mimetix.finance.utils.LoadingDialogUtils;
import com.mimetix.finance.widget.LoadMoreListView;
import com.mimetix.finance.widget.LoadingPreView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MoreEndFragment extends BaseFragment {
	private LoadMoreListView listView;
	private View emptyProductView;
	private MoreAdapter adapter; // Listview 适配器
	private LoadingPreView loadingView;
	private LinearLayout emptyView;
	private TextView emptyText;
	private FragemtMore fragmentData;
	/**
	 * One list instance shared with the adapter. It is cleared and refilled in place, never
	 * reassigned, so notifyDataSetChanged sees every change.
	 */
	private List<More> moreList = new ArrayList<More>();;

	private void loadData(final boolean isRefresh, int page) {
		LoadingDialogUtils.show(getActivity(), "数据加载中");
		ParamMap params = new ParamMap();
		// Sends the page field as the p parameter, so callers set the field before calling
		// loadData.
		params.addParam("p", String.valueOf(this.page));
		RequestData rd = new RequestData("https://app.lender.example//Activities", Request.Method.POST, params, this);
		startLoader(rd, new ResultHandler(getActivity()) {
			@Override
			public void onServerBusy() {
				LoadingDialogUtils.dismiss();
			}

			@Override
			public void getErrorCode(int errorcode) {
				LoadingDialogUtils.dismiss();
				// On an error during a refresh, an empty list gets the retry view and a filled
				// list just ends the refresh. During load-more, only the footer state is ended.
				if (isRefresh) {
					if (moreList == null || moreList.isEmpty()) {
						showLoadFailed();
					} else {
						listView.onRefreshComplete();
					}
				} else {
					listView.onLoadMoreComplete();
				}
			}

			@Override
			public void onResponse(JSONObject result) {
				// The parse result may be null. Both checks below treat a null result, null data,
				// a null list and an empty list the same way.
				fragmentData = GsonUtils.fromJson(result.toString(), FragemtMore.class);
				if (fragmentData == null || fragmentData.data == null || fragmentData.data.list == null || fragmentData.data.list.isEmpty()) {
					//加载空数据
					finishRefresh(isRefresh, false);
				} else {
					//加载有数据
					finishRefresh(isRefresh, true);
				}

				if (fragmentData != null && fragmentData.data != null && fragmentData.data.list != null && !fragmentData.data.list.isEmpty()) {

					List<More> list = fragmentData.data.list;
					//下拉刷新或者第一次进入页面，设置第一次加载的数据逻辑，加载全部数据
					if (isRefresh) {
						// A refresh with results hides the loading and empty views and replaces
						// the rows.
						loadingView.setVisibility(View.GONE);
						emptyView.setVisibility(View.GONE);
						moreList.clear();
						moreList.addAll(list);
						updateAdapter();
					} else {
						// A load-more appends the new page after the rows already shown.
						moreList.addAll(list);
						adapter.notifyDataSetChanged();
					}
				} else {
					// An empty refresh shows the empty view and clears the rows. An empty
					// load-more changes nothing here, because finishRefresh has already ended the
					// footer state.
					if (isRefresh) {
						//获取的数据为null
						emptyView.setVisibility(View.VISIBLE);
						moreList.clear();
						updateAdapter();
					}
				}
			}

			@Override
			public void onNetFinish(Message msg) {
				super.onNetFinish(msg);
				LoadingDialogUtils.dismiss();
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				LoadingDialogUtils.dismiss();
				// Same state handling as getErrorCode.
				if (isRefresh) {
					if (moreList == null || moreList.isEmpty()) {
						showLoadFailed();
					} else {
						listView.onRefreshComplete();
					}
				} else {
					listView.onLoadMoreComplete();
				}
			}
		});
	}

	//完成刷新和加载更多
	private void finishRefresh(boolean isRefresh, boolean hasLoadingMore) {
		// A refresh always ends with onRefreshComplete. For load-more, a non-empty page ends with
		// onLoadDataComplete and an empty page with onLoadMoreComplete.
		if (isRefresh) {
			//下拉刷新
			listView.onRefreshComplete();
		} else {
			if (hasLoadingMore) {
				//上拉加载更多
				listView.onLoadDataComplete();
			} else {
				listView.onLoadMoreComplete();
			}
		}
	}

	private void initErrorDialog() {
		listView.setonRefreshListener(new LoadMoreListView.OnUpdateListListener() {
			@Override
			public void onRefresh() {
				// An offline refresh only closes the pull indicator and leaves page unchanged.
				if (!isNetworkAvailable()) {
					listView.onRefreshComplete();
					return;
				}
				page = 1;
				loadData(true, page);
			}

			@Override
			public void onLoadMore() {
				//网络不可用
				if (!isNetworkAvailable()) {
					listView.onLoadMoreNetError();
					return;
				}
				// page is incremented before the request, for example from 1 to 2 for the second
				// load.
				page++;
				loadData(false, page);
			}
		});

		loadingView.setOnRetryClickListener(new LoadingPreView.OnRetryClickListener() {
			//点击重试按钮重新加载第一页数据
			@Override
			public void onRetryClickListener(View v) {
				// Retry does nothing while offline.
				if (isNetworkAvailable()) {
					page = 1;
					loadData(true, page);
				}
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				VdsAgent.onItemClick(this, parent, view, position, id);
				// The click position is shifted by one to index moreList, so row 1 maps to the
				// first activity. Only state "2" opens the item's app_addr in a web view, and the
				// host activity is finished after starting it.
				String state = moreList.get(position - 1).state;
				if("2".equals(state)) {
					Intent intent = new Intent(getActivity(), APPWebviewActivity.class);
					intent.putExtra("url", moreList.get(position - 1).app_addr);
					startActivity(intent);
					getActivity().finish();
				}
			}
		});
	}

	private void registerScreenshotObservers() {
		// First load: offline shows the retry view; online hides it and requests the current page
		// as a refresh.
		if (!isNetworkAvailable()) {
			showLoadFailed();
		} else {
			loadingView.setVisibility(View.GONE);
			loadData(true, page);
		}
	}

	private void showLoadFailed() {
		loadingView.setVisibility(View.VISIBLE);
		loadingView.showLoadFailedStatus();
	}

	/**
	 * Creates the adapter on the first call and binds it to the list. Later calls only notify,
	 * since the adapter shares moreList.
	 */
	private void updateAdapter() {
		if (adapter == null) {
			adapter = new MoreAdapter(getActivity(), moreList);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Must run before the other setup methods, which all use these fields.
	 */
	private void initViews(View view) {
		listView = findView(view, R.id.ll_record_success_content);
		loadingView = findView(view, R.id.view_invest_success_loading);
		emptyText = findView(view, R.id.tv_listview_empty_content);
		emptyView = findView(view, R.id.ll_listview_empty_rootview);
		emptyProductView = LayoutInflater.from(getActivity()).inflate(R.layout.listview_empty_product, null);
	}

	//如果是刷新，重新加载第一页，那么page=1,如果是上拉加载更多，加载下一页
	int page = 1;

	@Override
	public String getPageName() {
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		GrowingIO.getInstance().setPageName(MoreEndFragment.this, "MoreEndFragment");
		// Views are bound before the first load and before the listeners are attached, since both
		// use them.
		View view = inflater.inflate(R.layout.fragmentend_more, container, false);
		initViews(view);
		registerScreenshotObservers();
		initErrorDialog();
		return view;
	}
}

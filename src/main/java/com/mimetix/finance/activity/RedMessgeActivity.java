/*
 * Lists red-packet push messages page by page. A pull-down resets pageNo and reloads the first
 * page, replacing the list, while a pull-up requests the next page and appends to it. loadMessages
 * POSTs p, limit 6 and category 2, turns data.list into NewsBean objects and hands them to
 * showList. showList advances pageNo and updates the shared newsList, the adapter and the empty
 * view. Tapping a row marks it read locally and on the server, then opens MyRedEnvelopesActivity
 * on the tab matching couponType.
 */
package com.mimetix.finance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mimetix.finance.BaseActivity;
import com.mimetix.finance.R;
import com.mimetix.finance.adapter.NewsAdapter2;
import com.mimetix.finance.bean.NewsBean;
import com.mimetix.finance.network.ParamMap;
import com.mimetix.finance.network.RequestData;
import com.mimetix.finance.network.ResultHandler;
import com.mimetix.finance.utils.LoadingDialogUtils;
import com.mimetix.finance.widget.CustomTextView;
import com.mimetix.finance.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import pulltorefresh.library.PullToRefreshBase;
import pulltorefresh.library.PullToRefreshListView;

/**
 * 红包消息
 */
public class RedMessgeActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	/**
	 * A new intent is built on each row tap; the field keeps only the latest one.
	 */
	Intent pendingIntent;
	private PullToRefreshListView listView;
	private LinearLayout emptyView;
	private CustomTextView emptyText;
	/**
	 * Holds the next page to request. It is reset to 0 on pull-down and raised by showList after
	 * each response, even an empty one. For example, the first load sends p=0 and leaves 1, and
	 * the next pull-up sends p=1 and leaves 2.
	 */
	int pageNo = 0;
	/**
	 * Serves as the adapter's backing list; it is changed in place so that notifyDataSetChanged
	 * picks up the change.
	 */
	private List<NewsBean> newsList = new ArrayList<NewsBean>();
	private NewsAdapter2 adapter;

	/**
	 * Shows the "no more" footer. getErrorCode adds it once 6 or more items are loaded, and
	 * onPullDownToRefresh removes it.
	 */
	private View footerView;

	private void showList(Boolean isRefresh, List<NewsBean> newsArray) {
		pageNo++;
		if (newsArray != null && newsArray.size() > 0) {
			finishRefresh(isRefresh, true);

		} else {
			finishRefresh(isRefresh, false);

		}
		if (newsArray != null && newsArray.size() > 0) {
			// A refresh builds a new adapter over the same newsList. A load-more appends and
			// notifies the existing adapter.
			if (isRefresh) {
				emptyView.setVisibility(View.GONE);
				newsList.clear();
				newsList.addAll(newsArray);
				adapter = new NewsAdapter2(RedMessgeActivity.this,
						newsList);
				listView.setAdapter(adapter);
			} else {
				newsList.addAll(newsArray);
				adapter.notifyDataSetChanged();
			}
		} else {
			// An empty refresh clears the list and shows the empty view. An empty load-more leaves
			// the current rows as they are.
			if (isRefresh) {
				emptyView.setVisibility(View.VISIBLE);
				newsList.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}

	}

	/**
	 * 刷新完成
	 */
	private void finishRefresh(boolean isRefresh, boolean hasMoreData) {
		// Every branch calls onRefreshComplete, so hasMoreData does not change the result.
		if (isRefresh) {
			listView.onRefreshComplete();
		} else {
			if (hasMoreData) {
				listView.onRefreshComplete();
			} else {
				listView.onRefreshComplete();
			}
		}
	}

	/**
	 * 加载消息
	 * 
	 * @param isRefresh
	 */
	private void loadMessages(final boolean isRefresh) {
		if (!isNetworkAvailable()) {
			showErrorDialog();
		}
		ParamMap paramMap = new ParamMap();
		// p is the current pageNo, each page holds up to 6 messages, and category "2" selects this
		// message type.
		paramMap.addParam("p", String.valueOf(pageNo))
				.addParam("limit", String.valueOf(6)).addParam("category", "2");
		RequestData requestData = new RequestData("https://app.finance.example//user/pushList",
				Request.Method.POST, paramMap, this);
		startLoader(requestData, new ResultHandler(this) {

			@Override
			public void onResponse(JSONObject response) {
				LoadingDialogUtils.dismiss();

				if (response != null) {
					JSONObject dataObject = response.optJSONObject("data");
					NewsBean newsBean;
					// This local list hides the field of the same name; showList merges it into
					// the field.
					List<NewsBean> newsList = new ArrayList<NewsBean>();
					JSONArray array = dataObject.optJSONArray("list");
					// Each element of data.list becomes one NewsBean in server order.
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.optJSONObject(i);
						newsBean = new NewsBean(obj);
						newsList.add(newsBean);
					}
					// 页面逻辑
					showList(isRefresh, newsList);
				} else {

					// A null response only sets the empty text; the empty view's visibility is
					// left as it was.
					emptyText.setText("暂无消息");
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {

			}

			@Override
			public void getErrorCode(int code) {
				if (listView != null) {
					// Stops the pull spinner whatever the code is.
					listView.onRefreshComplete();
				}
				// Any code other than 200 shows the empty view when no items are listed.
				if (code != 200 && newsList.size() == 0) {
					emptyView.setVisibility(View.VISIBLE);
					emptyText.setText("暂无消息");
				}
				// Code 2800 with no items gives the same empty state. Otherwise, with 6 or more
				// items loaded (for example 12 after two pages), the footer is added and further
				// loading is marked as done.
				if (code == 2800 && newsList.size() == 0) {
					emptyView.setVisibility(View.VISIBLE);
					emptyText.setText("暂无消息");
				} else if (newsList.size() >= 6) {
					((ListView) listView.getRefreshableView())
							.addFooterView(footerView);
					listView.setIsNoMore(true);
				}
			}

			@Override
			public void onServerBusy() {
				LoadingDialogUtils.dismiss();
			}

			@Override
			public void onNetFinish(Message msg) {
				super.onNetFinish(msg);
				LoadingDialogUtils.dismiss();
			}
		});
	}

	/**
	 * 刷新数据
	 * 
	 * @param isRefresh
	 */
	private void reloadData(boolean isRefresh) {
		loadMessages(isRefresh);
	}

	/**
	 * The row is set to read ("1") and redrawn first, so the change shows at once. The id is then
	 * POSTed, and the response is ignored.
	 */
	private void markAsRead(int position) {
		newsList.get(position).setState("1");// 将对应的状态改为已读的状态

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

		String id = newsList.get(position).id;
		ParamMap paramMap = new ParamMap();
		paramMap.put("id", id);
		RequestData requestData = new RequestData(
				"https://app.finance.example//readPushMessage", Request.Method.POST,
				paramMap, this);
		startLoader(requestData, new ResultHandler(this) {
			@Override
			public void onResponse(JSONObject response) {
			}

			@Override
			public void onErrorResponse(VolleyError error) {

			}

			@Override
			public void onServerBusy() {

			}

			@Override
			public void getErrorCode(int code) {

			}
		});
	}

	/**
	 * 初始化标题栏和列表
	 */
	private void initErrorDialog() {
		TitleBar titleBar = new TitleBar(this);
		titleBar.setTitleName("红包消息").setLeftIconClickListener(
				new View.OnClickListener() {

					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						finishWithAnimation();

					}

				});
		listView = findView(R.id.activity_red_messge);
		emptyView = findView(R.id.ll_listview_empty_rootview);
		emptyText = findView(R.id.tv_listview_empty_content);
		listView.setOnRefreshListener(this);
		// Mode.BOTH enables both onPullDownToRefresh and onPullUpToRefresh.
		listView.setMode(PullToRefreshBase.Mode.BOTH);

		// The footer is inflated once with no parent, so it can be added and removed later.
		footerView = LayoutInflater.from(this).inflate(
				R.layout.layout_footer_no_more, null);
	}

	private void registerScreenshotObservers() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				VdsAgent.onItemClick(this, parent, view, position, id);
				// Rows are counted from 1 here, so position - 1 is the newsList index. In a list
				// of 6, the last row gives position 6 and index 5.
				if (position <= newsList.size()) {
					pendingIntent = new Intent(RedMessgeActivity.this,
							MyRedEnvelopesActivity.class);
					// An empty couponType does nothing. A value other than "1" to "3" opens the
					// list without marking the row read or choosing a tab.
					if (!TextUtils.isEmpty(newsList.get(position - 1).couponType)) {
						if (newsList.get(position - 1).couponType.equals("1")) {
							markAsRead(position - 1);
							pendingIntent.putExtra("select_type_intent", 1);
						} else if (newsList.get(position - 1).couponType
								.equals("2")) {
							markAsRead(position - 1);
							pendingIntent.putExtra("select_type_intent", 2);
						} else if (newsList.get(position - 1).couponType
								.equals("3")) {
							markAsRead(position - 1);
							pendingIntent.putExtra("select_type_intent", 3);
						}
						startActivityWithTransition(pendingIntent);
					}
				}

			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// When offline, only the spinner is stopped and the current rows stay. Otherwise the
		// footer is removed and pageNo is reset before reloading page 0.
		if (!isNetworkAvailable() && listView != null) {

			listView.onRefreshComplete();
		} else {

			((ListView) listView.getRefreshableView())
					.removeFooterView(footerView);
			pageNo = 0;
			reloadData(true);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// There is no network check here; the page requested is whatever pageNo holds now.
		reloadData(false);
	}

	@Override
	public String getPageName() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GrowingIO.getInstance().setPageName(this, "RedMessgeActivity");
		setContentView(R.layout.activity_red_messge);
		initErrorDialog();

		// setRefreshing is used when the list exists and is idle. Only when it is null or already
		// refreshing does loadMessages(true) run directly.
		if (listView != null && !listView.isRefreshing()) {
			listView.setRefreshing();
		} else {
			loadMessages(true);
		}

		// The item listener is attached after the first load has been started.
		registerScreenshotObservers();
	}

}

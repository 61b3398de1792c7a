/*
 * Shows a paged list of activities from the server, where pulling down reloads page one and
 * pulling up appends the next page. The pull callbacks set the page counter and call
 * requestActivities. Its response is parsed into a FragemtMore and passed to setListData, which
 * replaces or extends moreList and shows or hides the empty layout. The page field is shared
 * between the pull handlers and the error callback, which steps it back when an append fails.
 * Tapping a row whose state is "2" opens a web page, and both the back key and the title bar's
 * left icon return to MainActivity.
 */
package com.mimetix.finance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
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
import com.mimetix.finance.adapter.MoreAdapter;
import com.mimetix.finance.bean.FragemtMore;
import com.mimetix.finance.bean.More;
import com.mimetix.finance.network.ResultHandler;
import com.mimetix.finance.network.ParamMap;
import com.mimetix.finance.network.RequestData;
import com.mimetix.finance.utils.GsonUtils;
import com.mimetix.finance.utils.LoadingDialogUtils;
import com.mimetix.finance.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import pulltorefresh.library.PullToRefreshBase;
import pulltorefresh.library.PullToRefreshListView;

/**
 * 最新开始
 * 
 */
public class MoreStartActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

	private FragemtMore response;
	// 分页
	private int page = 1;
	private PullToRefreshListView listView;
	private LinearLayout emptyLayout;
	private View emptyView;
	/**
	 * The adapter is built on this same list, which is changed in place so that
	 * notifyDataSetChanged shows the added or cleared rows.
	 */
	private List<More> moreList = new ArrayList<More>();
	private MoreAdapter adapter;

	/**
	 * A non-empty refresh replaces the rows and rebuilds the adapter, and a non-empty append adds
	 * rows and notifies the adapter. An empty refresh clears the rows and shows the empty layout,
	 * while an empty append leaves the list untouched. The pull indicator is stopped first in
	 * every case.
	 */
	private void setListData(Boolean refresh, List<More> moreList2) {
		if (moreList2 != null && moreList2.size() > 0) {
			finishRefresh(refresh.booleanValue(), true);
		} else {
			finishRefresh(refresh.booleanValue(), false);
		}
		if (moreList2 != null && moreList2.size() > 0) {
			if (refresh) {
				emptyLayout.setVisibility(View.GONE);
				this.moreList.clear();
				this.moreList.addAll(moreList2);
				adapter = new MoreAdapter(MoreStartActivity.this, moreList);
				listView.setAdapter(adapter);
			} else {
				this.moreList.addAll(moreList2);
				// An append can arrive before any refresh has filled the list, so the adapter is
				// created on demand.
				if (adapter == null) {
					adapter = new MoreAdapter(MoreStartActivity.this, moreList);
					listView.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
			}

		} else {

			if (refresh) {
				emptyLayout.setVisibility(View.VISIBLE);
				moreList.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}

		}
	}

	private void finishRefresh(boolean refresh, boolean notEmpty) {

		// listView.onRefreshComplete() is called whatever the refresh flag and the result are.
		if (refresh) {
			listView.onRefreshComplete();
		} else {
			if (notEmpty) {
				listView.onRefreshComplete();
			} else {
				listView.onRefreshComplete();
			}
		}
	}

	private void loadData(boolean refresh) {
		requestActivities(refresh);
	}

	private void requestActivities(final boolean refresh) {

		ParamMap params = new ParamMap();
		// The limit is fixed at 6 rows per page.
		params.addParam("p", String.valueOf(page)).addParam("limit", String.valueOf(6));
		startLoader(new RequestData("https://app.finance.example//Activities", Request.Method.POST, params, this), new ResultHandler(this) {

			@Override
			public void onResponse(JSONObject result) {
				// The JSON result is turned back into a string and mapped onto FragemtMore, whose
				// data.list holds the rows for this page.
				response = GsonUtils.fromJson(result.toString(), FragemtMore.class);
				setListData(refresh, response.data.list);
			}

			@Override
			public void onNetFinish(Message msg) {
				super.onNetFinish(msg);
				// The loading dialog is dismissed after the base handling once the network call
				// finishes.
				LoadingDialogUtils.dismiss();
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				if (listView != null) {
					listView.onRefreshComplete();
				}
				// A failed pull-up has already advanced page, so it is rolled back. For example,
				// failing on page 3 returns page to 2, and the next pull-up asks for page 3 again.
				if (!refresh && page > 1) {
					page--;
				}
			}

			@Override
			public void getErrorCode(int errorCode) {
				if (listView != null) {
					listView.onRefreshComplete();
				}

			};

			@Override
			public void onServerBusy() {
				LoadingDialogUtils.dismiss();
			}
		});
	}

	// 跳到首页
	private void goToMain(int index) {
		Intent intent = new Intent();
		intent.putExtra("selection", index);
		intent.setClass(MoreStartActivity.this, MainActivity.class);
		startActivity(intent);
		finishWithAnimation();

	}

	private void initErrorDialog() {

		// emptyLayout and emptyView are looked up from the same view id.
		listView = findView(R.id.lv_my_morestart_envelopes);
		emptyLayout = findView(R.id.ll_listview_empty_rootview);
		emptyView = findView(R.id.ll_listview_empty_rootview);
		listView.setOnRefreshListener(this);
		// Mode BOTH enables both pull directions, which lead to onPullDownToRefresh and
		// onPullUpToRefresh.
		listView.setMode(PullToRefreshBase.Mode.BOTH);

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Without a network connection no request is sent, so the indicator is stopped here and
		// page is left unchanged.
		if (!isNetworkAvailable() && listView != null) {
			listView.onRefreshComplete();
			return;
		}
		page = 1;
		loadData(true);

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!isNetworkAvailable() && listView != null) {
			listView.onRefreshComplete();
			return;
		}
		// The page is advanced before the request so that requestActivities sends the next page
		// number.
		page++;
		loadData(false);

	}

    private void registerScreenshotObservers() {

        // 点击活动项打开活动网页
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // Rows are read at position - 1, so list position 1 maps to moreList index 0. Only
                // rows whose state is "2" respond to a tap.
                if ("2".equals(moreList.get(position - 1).state)) {
                    // The extras carry the row's app address plus its share description, name and
                    // address.
                    Intent i = new Intent(MoreStartActivity.this, APPWebviewActivity.class);
                    i.putExtra("url", moreList.get(position - 1).app_addr);
                    i.putExtra("flag", "1");
                    i.putExtra("sharedre", moreList.get(position - 1).share_desc);
                    i.putExtra("sharename", moreList.get(position - 1).share_name);
                    i.putExtra("shareurl", moreList.get(position - 1).share_addr);
                    startActivity(i);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                }

            }
        });

    }

    /**
     * 初始化头部
     */
    private void initTitleBar() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitleName("最新活动");

        titleBar.setLeftIconClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The "selection" extra is set to 2, the same value the back key uses.
                goToMain(2);
            }
        });
    }

	@Override
	public String getPageName() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers the page name with the analytics SDK before the layout is set.
		GrowingIO.getInstance().setPageName(this, "MoreStartActivity");
		setContentView(R.layout.activity_morestart);

		initErrorDialog();
		initTitleBar();

		// listView.setRefreshing() runs only when listView.isRefreshing() is false. Otherwise the first page is requested
		// directly as a refresh.
		if (listView != null && !listView.isRefreshing()) {
			listView.setRefreshing();
		}

		else {
			requestActivities(true);
		}

		// The click listener reads moreList at tap time, so it sees whatever rows the latest load
		// left.
		registerScreenshotObservers();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// The back key goes to MainActivity with selection 2, the same as the title bar's left
			// icon.
			goToMain(2);

		}

		return false;
	}
}

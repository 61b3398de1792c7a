/*
 * Lists repayment reminder messages fetched page by page, and opens a detail screen for items that
 * carry event "9" or "10". onCreate builds the views and either asks the list to enter its
 * refreshing state, so the first load comes from the refresh callback, or calls fetchNews
 * directly. Each fetchNews response is parsed into NewsBean objects and passed to updateList.
 * updateList replaces or appends newsList and advances pageIndex. Server error codes choose
 * between showing the empty view and adding a no-more footer. Tapping an item marks it read
 * locally at once and then tells the server.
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
import com.mimetix.finance.adapter.NewsAdapter;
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
 * Repayment-reminder messages in a list that pages in both directions. onPullDownToRefresh() reloads from the first
 * page and onPullUpToRefresh() appends the next page.
 */
public class NewsActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView refreshListView;
    private LinearLayout emptyLayout;
    private CustomTextView emptyText;
    private NewsAdapter newsAdapter;
    private String selection;
    /**
     * Inflated once in initErrorDialog. It is added under the list when no more pages remain and
     * removed at the start of each pull-down refresh.
     */
    private View footerView;
    /**
     * Zero-based page number sent as "p". updateList advances it after every response and onPullDownToRefresh()
     * resets it to 0.
     */
    int pageIndex = 0;
    /**
     * Backing list shared with newsAdapter. It is cleared and refilled on refresh and appended to
     * on load-more; item clicks index into it.
     */
    private List<NewsBean> newsList = new ArrayList<NewsBean>();

    /**
     * Runs for every parsed page. pageIndex advances even when the page is empty. For example, the
     * first refresh sends p=0 and leaves pageIndex at 1, so the next pull-up sends p=1 and leaves
     * it at 2.
     */
    private void updateList(Boolean isRefresh, List<NewsBean> list) {
        pageIndex++;
        if (list != null && list.size() > 0) {
            finishRefresh(isRefresh, true);
        } else {
            finishRefresh(isRefresh, false);
        }
        if (list != null && list.size() > 0) {
            // A refresh with items hides the empty view, replaces the contents and installs a
            // fresh adapter. Load-more appends and redraws the adapter created by the last
            // non-empty refresh.
            if (isRefresh) {
                emptyLayout.setVisibility(View.GONE);
                newsList.clear();
                newsList.addAll(list);
                newsAdapter = new NewsAdapter(this, newsList);
                refreshListView.setAdapter(newsAdapter);
            } else {
                newsList.addAll(list);
                newsAdapter.notifyDataSetChanged();
            }
        } else {
            // An empty refresh clears the list and shows the empty view. An empty load-more
            // changes nothing here apart from the spinner already stopped above.
            if (isRefresh) {
                emptyLayout.setVisibility(View.VISIBLE);
                newsList.clear();
                if (newsAdapter != null) {
                    newsAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Stops the list's refreshing indicator. Every branch ends in the same onRefreshComplete()
     * call, whatever the two flags are.
     */
    private void finishRefresh(boolean isRefresh, boolean dataIsAvailable) {
        if (isRefresh) {
            refreshListView.onRefreshComplete();
        } else {
            if (dataIsAvailable) {
                refreshListView.onRefreshComplete();
            } else {
                refreshListView.onRefreshComplete();
            }
        }
    }

    /**
     * 获取推送消息
     */
    private void fetchNews(boolean isRefresh) {
        // When offline this shows the error dialog; the request below is started either way.
        if (!isNetworkAvailable()) {
            showErrorDialog();
        }
        ParamMap paramMap = new ParamMap();
        // Asks for page pageIndex with six items in category "1". The six matches the >= 6 checks
        // in getErrorCode that decide when to add the no-more footer.
        paramMap.addParam("p", String.valueOf(pageIndex)).addParam("limit", String.valueOf(6)).addParam("category", "1");
        startLoader(new RequestData("https://app.lending.example//user/pushList", Request.Method.POST, paramMap, this),
                new ResultHandler(this) {
                    @Override
                    public void onServerBusy() {
                        LoadingDialogUtils.dismiss();
                    }

                    @Override
                    public void onNetFinish(Message msg) {
                        super.onNetFinish(msg);
                        LoadingDialogUtils.dismiss();
                    }

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // The loading dialog is dismissed in onResponse, onNetFinish and
                        // onServerBusy, so it closes on each of those paths.
                        LoadingDialogUtils.dismiss();
                        if (jsonObject != null) {
                            // Expects data.list as a JSON array; each element becomes one NewsBean
                            // in order. A null response object skips the update entirely.
                            JSONObject json = jsonObject.optJSONObject("data");
                            List<NewsBean> newsBeansList = new ArrayList<NewsBean>();
                            JSONArray jsonArray = json
                                    .optJSONArray("list");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject newsJson = jsonArray
                                        .optJSONObject(i);
                                NewsBean newsBean = new NewsBean(newsJson);
                                newsBeansList.add(newsBean);
                            }
                            // isRefresh is the value fetchNews was called with, so a pull-up
                            // response appends and a pull-down response replaces.
                            updateList(isRefresh, newsBeansList);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure only sets the empty-view text. The spinner and the
                        // empty view's visibility are left as they are.
                        emptyText.setText("暂无消息");
                    }

                    // Any code other than 200 shows the empty view with its text when no items
                    // are shown. 2800 with no
                    // items keeps it. With at least 6 items, 2800 and every other code add the
                    // no-more footer and stop further loading.
                    @Override
                    public void getErrorCode(int code) {
                        if (refreshListView != null) {
                            refreshListView.onRefreshComplete();
                        }
                        if (code != 200 && newsList.size() == 0) {
                            emptyLayout.setVisibility(View.VISIBLE);
                            emptyText.setText("暂无消息");
                        }

                        if (code == 2800) {
                            if (newsList.size() == 0) {
                                emptyLayout.setVisibility(View.VISIBLE);
                                emptyText.setText("暂无消息");
                            } else {
                                if (newsList.size() >= 6) {
                                    refreshListView.getRefreshableView().addFooterView(footerView);
                                    refreshListView.setIsNoMore(true);
                                }
                            }
                        } else {
                            if (newsList.size() >= 6) {
                                refreshListView.getRefreshableView().addFooterView(footerView);
                                refreshListView.setIsNoMore(true);
                            }
                        }
                    }
                });
    }

    /**
     * Both pull callbacks load through this single path.
     */
    private void reloadNews(boolean refresh) {
        fetchNews(refresh);
    }

    /**
     * 消息标记为已读
     */
    private void markAsRead(int position) {
        // The item is set to state "1" and redrawn before the request, so it shows as read
        // whatever the server replies. Every callback below ignores the reply.
        newsList.get(position).setState("1");
        if (newsAdapter != null) {
            newsAdapter.notifyDataSetChanged();
        }
        // The item's id is the only parameter sent.
        String id = newsList.get(position).id;
        ParamMap paramMap = new ParamMap();
        paramMap.put("id", id);
        startLoader(new RequestData("https://app.lending.example//readPushMessage", Request.Method.POST, paramMap, this),
                new ResultHandler(this) {
                    @Override
                    public void onServerBusy() {
                    }

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }

                    @Override
                    public void getErrorCode(int code) {
                    }
                });
    }

    /**
     * Called from onCreate after setContentView. Reads the "selection" extra, builds the title bar
     * whose back icon closes the screen, finds the list and empty views, and enables pulling from
     * both ends. It also inflates the no-more footer without a parent so it can be attached to the
     * list later.
     */
    private void initErrorDialog() {
        selection = getIntent().getStringExtra("selection");
        final TitleBar titleBar = new TitleBar(this);
        titleBar.setTitleName("回款提醒")
                .setLeftIconClickListener(new View.OnClickListener() {

                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        finishWithAnimation();
                    }
                });
        refreshListView = findView(R.id.news_pulltorefresh);
        emptyLayout = findView(R.id.ll_listview_empty_rootview);
        emptyText = findView(R.id.tv_listview_empty_content);
        refreshListView.setOnRefreshListener(this);
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        footerView = LayoutInflater.from(this).inflate(
                R.layout.layout_footer_no_more, null);
    }

    /**
     * Called from onCreate once refreshListView has been found; installs the item click handler.
     */
    private void registerScreenshotObservers() {
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view,
                                    int pos, long id) {
                VdsAgent.onItemClick(this, parent, view, pos, id);
                // pos is offset by one from newsList: pos 1 maps to newsList.get(0). Items whose
                // event is empty are ignored.
                if (pos <= newsList.size() && !TextUtils.isEmpty(newsList.get(pos - 1).event)) {
                    Intent intent = null;
                    // Event "9" opens the repayment plan with the item's investment_id, and "10"
                    // opens the subscription screen with its transferId. Any other non-empty event
                    // leaves intent null, and the item is still marked read.
                    if (newsList.get(pos - 1).event.equals("9")) {
                        intent = new Intent(NewsActivity.this, Repaymentplan.class);
                        intent.putExtra("investment_id", newsList.get(pos - 1).investmentId);
                    } else if (newsList.get(pos - 1).event.equals("10")) {
                        intent = new Intent(NewsActivity.this, SubscriptionActivity.class);
                        intent.putExtra("transferId", newsList.get(pos - 1).transferId);
                    }
                    markAsRead(pos - 1);
                    startActivityWithTransition(intent);
                }
            }
        });
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Offline, this only stops the spinner. Online, it removes the no-more footer, restarts
        // from page 0 and reloads as a refresh.
        if (!isNetworkAvailable() && refreshListView != null) {
            refreshListView.onRefreshComplete();
        } else {
            ((ListView) refreshListView.getRefreshableView()).removeFooterView(footerView);
            pageIndex = 0;
            reloadNews(true);
        }
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Unlike onPullDownToRefresh(), this neither checks the network nor touches pageIndex. updateList already
        // advanced it after the previous response.
        reloadNews(false);
    }

    @Override
    public String getPageName() {
        return "回款消息通知";
    }

    /**
     * If the list is not already refreshing, setRefreshing() puts it into that state and the
     * refresh callback does the first load. Otherwise fetchNews(true) loads directly. The item
     * click handler is registered last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GrowingIO.getInstance().setPageName(this, "NewsActivity");
        setContentView(R.layout.activity_newsb);
        initErrorDialog();
        if (refreshListView != null && !refreshListView.isRefreshing()) {
            refreshListView.setRefreshing();
        } else {
            fetchNews(true);
        }
        registerScreenshotObservers();
    }
}

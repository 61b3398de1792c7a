/*
 * Shows official announcements in a paged pull-to-refresh list; tapping an item opens its link in
 * a web view screen. Pulling down resets pageIndex to 1 and reloads through fetchNotices, and
 * pulling up increments it first. Each response is parsed with Gson into MoreNotice and passed to
 * updateList, which replaces or appends noticeList. Server error codes add a no-more footer once
 * at least six notices are loaded. When the screen is opened with selection "2", the back icon
 * opens the main screen on tab 2 instead of only closing.
 */
package com.mimetix.finance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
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
import com.mimetix.finance.adapter.NoticeAdapter;
import com.mimetix.finance.bean.MoreNotice;
import com.mimetix.finance.bean.Notice;
import com.mimetix.finance.network.ParamMap;
import com.mimetix.finance.network.RequestData;
import com.mimetix.finance.network.ResultHandler;
import com.mimetix.finance.utils.GsonUtils;
import com.mimetix.finance.utils.Logger;
import com.mimetix.finance.utils.LoadingDialogUtils;
import com.mimetix.finance.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import pulltorefresh.library.PullToRefreshBase;
import pulltorefresh.library.PullToRefreshListView;

public class NoticeActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView refreshListView;
    private LinearLayout emptyLayout;
    /**
     * Found by the same id as emptyLayout, so both refer to one view.
     */
    private View emptyView;
    private NoticeAdapter noticeAdapter;
    /**
     * Latest parsed page, replaced on each response.
     */
    private MoreNotice moreNotice;
    private String selection;
    /**
     * Inflated once in initErrorDialog. It is added when no more notices remain and removed at the
     * start of each pull-down refresh.
     */
    private View footerView;
    /**
     * One-based here, unlike NewsActivity. It is advanced in onPullUpToRefresh() before the request and reset to 1
     * in onPullDownToRefresh(). Responses do not change it.
     */
    int pageIndex = 1;

    /**
     * Backing list shared with noticeAdapter; item clicks index into it.
     */
    private List<Notice> noticeList = new ArrayList<Notice>();

    /**
     * Unlike NewsActivity's version, this leaves pageIndex alone. A refresh with items replaces
     * the list and installs a new adapter, and load-more appends. An empty refresh clears the list
     * and shows the empty view. An empty load-more keeps the list as it was, and pageIndex still
     * points at the page that came back empty.
     */
    private void updateList(Boolean isRefresh, List<Notice> list) {
        if (list != null && list.size() > 0) {
            finishRefresh(isRefresh, true);
        } else {
            finishRefresh(isRefresh, false);
        }
        if (list != null && list.size() > 0) {
            if (isRefresh) {
                emptyLayout.setVisibility(View.GONE);
                noticeList.clear();
                noticeList.addAll(list);
                noticeAdapter = new NoticeAdapter(this, noticeList);
                refreshListView.setAdapter(noticeAdapter);
            } else {
                noticeList.addAll(list);
                noticeAdapter.notifyDataSetChanged();
            }
        } else {
            if (isRefresh) {
                emptyLayout.setVisibility(View.VISIBLE);
                noticeList.clear();
                if (noticeAdapter != null) {
                    noticeAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Stops the list's refreshing indicator. Every branch makes the same onRefreshComplete() call.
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
     * Sends no network check of its own. onPullDownToRefresh() and onPullUpToRefresh() check before calling.
     */
    private void fetchNotices(boolean isRefresh) {
        ParamMap paramMap = new ParamMap();
        // Asks for one-based page pageIndex with six notices. The six matches the >= 6 checks in
        // getErrorCode that decide when to add the no-more footer.
        paramMap.addParam("p", String.valueOf(pageIndex)).addParam("limit", String.valueOf(6));
        startLoader(new RequestData("https://app.lending.example//Notices", Request.Method.POST, paramMap, this),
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
                        // Logs the raw response before parsing.
                        Logger.log(jsonObject.toString());
                        moreNotice = GsonUtils.fromJson(
                                jsonObject.toString(), MoreNotice.class);
                        // The parsed data.list goes straight to updateList, which treats a null
                        // list the same as an empty one.
                        updateList(isRefresh, moreNotice.data.list);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure only stops the spinner. pageIndex was already advanced
                        // by a pull-up, so a failed pull-up still moves the page number on: after
                        // loading p=2, a failed request for p=3 makes the next pull-up send p=4.
                        if (refreshListView != null) {
                            refreshListView.onRefreshComplete();
                        }
                    }

                    @Override
                    public void getErrorCode(int code) {
                        if (refreshListView != null) {
                            refreshListView.onRefreshComplete();
                        }
                        // Code 2406 and every other code take the same step. With six or more
                        // notices loaded, the footer is added and the list is marked as having no
                        // more. With fewer, only the spinner stops.
                        if (code == 2406) {
                            if (noticeList.size() >= 6) {
                                refreshListView.getRefreshableView().addFooterView(footerView);
                                refreshListView.setIsNoMore(true);
                            }
                        } else {
                            if (noticeList.size() >= 6) {
                                refreshListView.getRefreshableView().addFooterView(footerView);
                                refreshListView.setIsNoMore(true);
                            }
                        }
                    }
                });
    }

    private void reloadNotices(boolean isRefresh) {
        fetchNotices(isRefresh);
    }

    /**
     * Opens MainActivity with the tab index in the "selection" extra, stored as an int, then
     * closes this screen with an animation.
     */
    private void openMainTab(int tabPosition) {
        Intent intent = new Intent();
        intent.putExtra("selection", tabPosition);
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        finishWithAnimation();
    }

    /**
     * The "selection" extra is read as a String here. Only the value "2" sends the back icon to
     * the main screen's tab 2.
     */
    private void initErrorDialog() {
        selection = getIntent().getStringExtra("selection");
        final TitleBar titleBar = new TitleBar(this);
        titleBar.setTitleName("官方公告")
                .setLeftIconClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if ("2".equals(selection)) {
                            openMainTab(2);
                        } else {
                            finishWithAnimation();
                        }
                    }
                });
        refreshListView = findView(R.id.notice_pulltorefresh);
        emptyLayout = findView(R.id.ll_listview_empty_rootview);
        emptyView = findView(R.id.ll_listview_empty_rootview);
        refreshListView.setOnRefreshListener(this);
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        footerView = LayoutInflater.from(this).inflate(
                R.layout.layout_footer_no_more, null);
    }

    private void registerScreenshotObservers() {

        // position minus one indexes noticeList. The tapped notice's href is passed as "url" to
        // the web view screen.
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                if (position <= noticeList.size()) {

                    Intent intent = new Intent(NoticeActivity.this, APPWebviewActivity.class);
                    intent.putExtra("url", noticeList.get(position - 1).href);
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
        // Offline, this only stops the spinner. Online, it removes the no-more footer, resets to
        // page 1 and reloads as a refresh.
        if (!isNetworkAvailable() && refreshListView != null) {
            refreshListView.onRefreshComplete();
        } else {
            ((ListView) refreshListView.getRefreshableView()).removeFooterView(footerView);
            pageIndex = 1;
            reloadNotices(true);
        }
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Offline, this stops the spinner and leaves pageIndex unchanged. Online, it advances
        // pageIndex before the request. For example, after the first load sent p=1, the first
        // pull-up sends p=2.
        if (!isNetworkAvailable() && refreshListView != null) {
            refreshListView.onRefreshComplete();
        } else {
            pageIndex++;
            reloadNotices(false);
        }
    }

    @Override
    public String getPageName() {
        return null;
    }

    /**
     * The layout is set before initErrorDialog looks up views. The first load then comes from the
     * list's refresh callback, or from a direct fetchNotices(true) if the list is already
     * refreshing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GrowingIO.getInstance().setPageName(this, "NoticeActivity");
        setContentView(R.layout.activity_notice);

        initErrorDialog();
        if (refreshListView != null && !refreshListView.isRefreshing()) {
            refreshListView.setRefreshing();
        } else {
            fetchNotices(true);
        }
        registerScreenshotObservers();
    }

}

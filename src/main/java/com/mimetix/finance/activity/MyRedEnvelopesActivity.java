/*
 * Shows the user's coupons in a pull-to-refresh list filtered by a type radio group (experience
 * gold, principal, interest) and, for principal and interest, a status radio group (unused, used,
 * expired). Changing type or status clears the shared list and starts a pull-down load. The load
 * either goes through the list's refresh state or calls loadCoupons(true) directly. loadCoupons
 * picks one of three loaders from selectType, and each loader posts page and a limit of 8 (plus
 * state for two of them). Answers still matching the current selection go to showCoupons, which
 * rebuilds or extends redEnvelopes and advances page for the next pull-up.
 */
package com.mimetix.finance.activity;

import com.umeng.analytics.MobclickAgent;
import com.android.volley.Request;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.volley.VolleyError;
import com.growingio.android.sdk.collection.GrowingIO;
import com.mimetix.finance.BaseActivity;
import com.mimetix.finance.R;
import com.mimetix.finance.adapter.RedEnvelopeAdapter;
import com.mimetix.finance.bean.RedEnvel;
import com.mimetix.finance.bean.RedEnvelBean;
import com.mimetix.finance.network.ParamMap;
import com.mimetix.finance.network.RequestData;
import com.mimetix.finance.network.ResultHandler;
import com.mimetix.finance.utils.GsonUtils;
import com.mimetix.finance.utils.LoadingDialogUtils;
import com.mimetix.finance.widget.CustomTextView;
import com.mimetix.finance.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import pulltorefresh.library.PullToRefreshBase;
import pulltorefresh.library.PullToRefreshListView;

/**
 * <pre>
 * 我的红包
 */
public class MyRedEnvelopesActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private RadioGroup typeGroup;
    private RadioGroup statusGroup;
    private RadioButton experienceButton;
    private RadioButton principalButton;
    private RadioButton interestButton;
    private RadioButton usedButton;
    private RadioButton noUseButton;
    private RadioButton expiredButton;
    /**
     * Type code: 1 experience gold, 2 principal, 3 interest. It is 2 unless initViews reads an
     * intent extra. Listeners and response handlers compare against it to pick a loader or drop
     * late answers.
     */
    private int selectType = 2;
    private Button investButton;

    private PullToRefreshListView listView;
    /**
     * Page number sent as "p". Pull-down and type changes reset it to 1. showCoupons increments it
     * after every answer, so after loading page 1 the next pull-up asks for page 2.
     */
    int page = 1;
    /**
     * Status sent to the principal and interest endpoints: "0" unused (the default, matching
     * rbt_no_use), "1" used, "2" expired.
     */
    private String state = "0";
    /**
     * Backing list handed to every adapter instance. It is cleared and refilled in place, so
     * notifyDataSetChanged reflects changes without a new adapter.
     */
    private List<RedEnvelBean> redEnvelopes = new ArrayList<>();
    private RedEnvelopeAdapter adapter;
    private RedEnvel redEnvel;
    private LinearLayout emptyLayout;
    private View emptyRootView;
    private ImageView emptyImage;
    private CustomTextView emptyText;

    private View footerView;//无更多

    /**
     * Each type keeps its own last status so the status row can be restored when the type is
     * selected again.
     */
    private int cashStatusId = R.id.rbt_no_use;//本金券最后选中的状态按钮
    private int increaseStatusId = R.id.rbt_no_use;//加息券最后选中的状态按钮

    /**
     * Applies one page of results. down marks a pull-down (replace) versus a pull-up (append), and
     * index is the type code passed to the adapter. page is incremented even when the page is
     * empty.
     */
    private void showCoupons(Boolean down, List<RedEnvelBean> couponBeanList, int index) {
        page++;
        if (couponBeanList != null && couponBeanList.size() > 0)
            finishRefresh(down, true);
        else {
            finishRefresh(down, false);
        }
        // A non-empty pull-down builds a new adapter for the current type. A pull-up only appends
        // and notifies, so it depends on an adapter left by an earlier non-empty pull-down.
        if (couponBeanList != null && couponBeanList.size() > 0) {//数据不为空
            if (down) {//下拉刷新
                emptyLayout.setVisibility(View.GONE);
                redEnvelopes.clear();
                redEnvelopes.addAll(couponBeanList);
                adapter = new RedEnvelopeAdapter(this, index, redEnvelopes);
                listView.setAdapter(adapter);
            } else {//上拉加载
                redEnvelopes.addAll(couponBeanList);
                adapter.notifyDataSetChanged();
            }
        } else {
            // An empty pull-down shows the empty layout and clears old rows. An empty pull-up
            // leaves the list unchanged.
            if (down) {
                emptyLayout.setVisibility(View.VISIBLE);
                redEnvelopes.clear();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Every branch calls onRefreshComplete, so the two flags do not change the outcome; the
     * refresh indicator is always ended.
     */
    private void finishRefresh(boolean down, boolean infoOrWrong) {
        if (down)
            listView.onRefreshComplete();
        else
            if (infoOrWrong)
                listView.onRefreshComplete();
            else
                listView.onRefreshComplete();
    }


    /**
     * Dispatches on selectType. Any value other than 1, 2 or 3 sends no request.
     */
    private void loadCoupons(boolean down) {
        if (1 == selectType) {//体验金
            loadExperienceCoupons(down);
        } else if (2 == selectType) {//本金券
            loadCashCoupons(down);
        } else if (3 == selectType) {//加息券
            loadIncreaseCoupons(down);
        }
    }


    /**
     * Loads experience-gold coupons with page and limit only, no state. If the network check
     * fails, the toast is shown and the request is still started.
     */
    private void loadExperienceCoupons(final boolean down) {
        if (!isNetworkAvailable()) {
            showShortToastResId(R.string.net_work_error);
        }
        ParamMap params = new ParamMap();
        params.addParam("p", String.valueOf(page)).addParam("limit", String.valueOf(8));

        RequestData requestData = new RequestData("https://app.rewards-api.example//ExperienceCoupon", Request.Method.POST, params, this);

        startLoader(requestData, new ResultHandler(this) {
            @Override
            public void onResponse(JSONObject response) {
                // Drops the answer if the user switched type after the request went out, so a late
                // reply cannot overwrite another type's list.
                if (selectType != 1)
                    return;
                redEnvel = GsonUtils.fromJson(response.toString(), RedEnvel.class);
                showCoupons(down, redEnvel.data, 1);
            }

            @Override
            public void getErrorCode(int errorCode) {
                if (listView != null)
                    listView.onRefreshComplete();
                // Error code 2370 with nothing loaded shows this type's empty picture and hides
                // the empty text. Any other code, when at least 3 rows are shown, adds the no-more
                // footer and sets the list's no-more flag.
                if (errorCode == 2370 && redEnvelopes.size() == 0) {
                    emptyRootView.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.GONE);
                    emptyImage.setVisibility(View.VISIBLE);
                    emptyImage.setBackgroundDrawable(getResources().getDrawable(R.mipmap.red_packet_nothing));
                } else {
                    if (redEnvelopes.size() >= 3) {
                        ((ListView) listView.getRefreshableView()).addFooterView(footerView);
                        listView.setIsNoMore(true);
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (listView != null)
                    listView.onRefreshComplete();
            }

            @Override
            public void onServerBusy() {

            }

            // Of the three loaders, only this one dismisses the loading dialog when the request
            // finishes.
            @Override
            public void onNetFinish(Message msg) {
                LoadingDialogUtils.dismiss();
            }
        });
    }

    /**
     * Loads principal coupons with page, the current state and limit 8.
     */
    private void loadCashCoupons(final boolean down) {
        if (!isNetworkAvailable()) {
            showShortToastResId(R.string.net_work_error);
        }
        ParamMap params = new ParamMap();
        params.addParam("p", String.valueOf(page)).addParam("state", state).addParam("limit", String.valueOf(8));
        RequestData requestData = new RequestData("https://app.rewards-api.example//CashCoupon", Request.Method.POST, params, this);
        // Captures the state used by this request. Example: a request goes out with "0", then the
        // user taps used so state becomes "1"; when the "0" answer arrives the check fails and it
        // is ignored.
        final String requestState = state;
        startLoader(requestData, new ResultHandler(this) {
            @Override
            public void onResponse(JSONObject response) {
                if (selectType != 2 || !requestState.equals(state))
                    return;
                redEnvel = GsonUtils.fromJson(response.toString(), RedEnvel.class);
                showCoupons(down, redEnvel.data, 2);
            }

            @Override
            public void getErrorCode(int errorCode) {
                if (listView != null)
                    listView.onRefreshComplete();
                // Same handling as the experience loader, with the principal empty picture.
                if (errorCode == 2370 && redEnvelopes.size() == 0) {
                    emptyRootView.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.GONE);
                    emptyImage.setVisibility(View.VISIBLE);
                    emptyImage.setBackgroundDrawable(getResources().getDrawable(R.mipmap.red_packet_nothing_capital));
                } else {
                    if (redEnvelopes.size() >= 3) {
                        ((ListView) listView.getRefreshableView()).addFooterView(footerView);
                        listView.setIsNoMore(true);
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (listView != null)
                    listView.onRefreshComplete();
            }

            @Override
            public void onServerBusy() {

            }

            @Override
            public void onNetFinish(Message msg) {
            }
        });
    }


    /**
     * Loads interest coupons with page, the current state and limit 8. It mirrors loadCashCoupons
     * except for the endpoint, the type check (3) and the empty picture.
     */
    private void loadIncreaseCoupons(final boolean down) {
        if (!isNetworkAvailable()) {
            showShortToastResId(R.string.net_work_error);
        }
        ParamMap params = new ParamMap();
        params.addParam("p", String.valueOf(page)).addParam("state", state).addParam("limit", String.valueOf(8));
        RequestData requestData = new RequestData("https://app.rewards-api.example//IncreaseCoupon", Request.Method.POST, params, this);
        final String requestState = state;
        startLoader(requestData, new ResultHandler(this) {
            @Override
            public void onResponse(JSONObject response) {
                if (selectType != 3 || !requestState.equals(state))
                    return;
                redEnvel = GsonUtils.fromJson(response.toString(), RedEnvel.class);
                showCoupons(down, redEnvel.data, 3);
            }

            @Override
            public void getErrorCode(int errorCode) {
                if (listView != null)
                    listView.onRefreshComplete();
                // Error code 2370 with no rows shows the interest empty picture; otherwise 3 or
                // more rows get the no-more footer.
                if (errorCode == 2370 && redEnvelopes.size() == 0) {
                    emptyRootView.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.GONE);
                    emptyImage.setVisibility(View.VISIBLE);
                    emptyImage.setBackgroundDrawable(getResources().getDrawable(R.mipmap.red_packet_nothing_hike));
                } else {
                    if (redEnvelopes.size() >= 3) {
                        ((ListView) listView.getRefreshableView()).addFooterView(footerView);
                        listView.setIsNoMore(true);
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (listView != null)
                    listView.onRefreshComplete();
            }

            @Override
            public void onServerBusy() {

            }

            @Override
            public void onNetFinish(Message msg) {

            }
        });
    }

    /**
     * Builds the title bar. The left icon closes the screen with the transition animation, and the
     * right icon opens RedEnvelopesExchangeActivity.
     */
    private void initErrorDialog() {
        final TitleBar titleBar = new TitleBar(this);
        titleBar.setTitleName("我的红包");
        titleBar.setLeftIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithAnimation();
            }
        });

        titleBar.setRightIcon(R.mipmap.red_envelopes_right);
        titleBar.setRightIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MyRedEnvelopesActivity.this, RedEnvelopesExchangeActivity.class);
                startActivityWithTransition(intent);
            }
        });
    }

    /**
     * Page name reported to BaseActivity; it matches the title bar text.
     */
    @Override
    public String getPageName() {
        return "我的红包";
    }


    /**
     * Registers the same five view names with MobclickAgent. Pause and resume register them again
     * after their own calls.
     */
    private void registerScreenshotObservers() {
        MobclickAgent.onEvent(this, "rbt_principal_certificate");
        MobclickAgent.onEvent(this, "rbt_interest_rate_coupon");
        MobclickAgent.onEvent(this, "rbt_used");
        MobclickAgent.onEvent(this, "rbt_no_use");
        MobclickAgent.onEvent(this, "rbt_expired");
    }

    /**
     * initViews must run before the listeners are attached. That way the setChecked call driven by
     * the intent extra does not trigger a type change or a load before the first load below.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GrowingIO.getInstance().setPageName(this, "MyRedEnvelopesActivity");

        setContentView(R.layout.activity_my_red_envelopes);
        initErrorDialog();
        initViews();
        initTypeListeners();
        // The first load takes one of two paths chosen by listView.isRefreshing(). The direct path always
        // loads as a pull-down.
        if (listView != null && !listView.isRefreshing()) {
            listView.setRefreshing();
        } else {
            loadCoupons(true);
        }
        // The status listener is attached only after the first load. From then on, type changes
        // that call setChecked on a status button reach it.
        initStatusListeners();

        registerScreenshotObservers();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        registerScreenshotObservers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        registerScreenshotObservers();
    }

    /**
     * Looks up the views and configures the list for both pull directions. It also applies the
     * requested type from the intent.
     */
    private void initViews() {
        typeGroup = (RadioGroup) findViewById(R.id.rdg_select_type);
        experienceButton = (RadioButton) findViewById(R.id.rbt_experience_gold);
        principalButton = (RadioButton) findViewById(R.id.rbt_principal_certificate);
        interestButton = (RadioButton) findViewById(R.id.rbt_interest_rate_coupon);
        statusGroup = (RadioGroup) findViewById(R.id.rdg_select_status);
        usedButton = (RadioButton) findViewById(R.id.rbt_used);
        noUseButton = (RadioButton) findViewById(R.id.rbt_no_use);
        expiredButton = (RadioButton) findViewById(R.id.rbt_expired);

        // emptyRootView and emptyLayout come from the same id, so showCoupons and the error
        // handlers toggle the same view.
        emptyRootView = findView(R.id.ll_listview_empty_rootview);
        emptyText = findView(R.id.tv_listview_empty_content);
        emptyImage = findView(R.id.img_listview_empty_content);
        emptyLayout = findView(R.id.ll_listview_empty_rootview);
        investButton = (Button) findViewById(R.id.btn_investment);
        investButton.setOnClickListener(new InvestClickListener());
        listView = (PullToRefreshListView) findViewById(R.id.lv_my_red_envelopes);
        listView.setOnRefreshListener(this);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        footerView = LayoutInflater.from(this).inflate(R.layout.layout_footer_no_more, null);
        Bundle extras = getIntent().getExtras();
        // Without extras selectType stays 2. With extras but no "select_type_intent" key it
        // becomes 1. Example: a bundle holding only other keys selects experience gold. The chosen
        // button is checked and drawn white; the other two are drawn in mains_red.
        if (extras != null) {
            selectType = extras.getInt("select_type_intent", 1);
            if (1 == selectType) {//体验金
                experienceButton.setChecked(true);
                experienceButton.setTextColor(getResources().getColor(R.color.white));
                principalButton.setTextColor(getResources().getColor(R.color.mains_red));
                interestButton.setTextColor(getResources().getColor(R.color.mains_red));
            } else if (2 == selectType) {//本金券
                principalButton.setChecked(true);
                experienceButton.setTextColor(getResources().getColor(R.color.mains_red));
                principalButton.setTextColor(getResources().getColor(R.color.white));
                interestButton.setTextColor(getResources().getColor(R.color.mains_red));
            } else if (3 == selectType) {//加息券
                interestButton.setChecked(true);
                experienceButton.setTextColor(getResources().getColor(R.color.mains_red));
                principalButton.setTextColor(getResources().getColor(R.color.mains_red));
                interestButton.setTextColor(getResources().getColor(R.color.white));
            }
        }
    }

    /**
     * A type change clears the rows, resets paging and the no-more flag, and limits the list to
     * pull-from-start until a refresh resets it.
     */
    private void initTypeListeners() {
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                emptyRootView.setVisibility(View.GONE);
                redEnvelopes.clear();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
                experienceButton.setTextColor(getResources().getColor(R.color.mains_red));
                principalButton.setTextColor(getResources().getColor(R.color.mains_red));
                interestButton.setTextColor(getResources().getColor(R.color.mains_red));
                if (experienceButton.getId() == checkedId) {
                    listView.setIsNoMore(false);
                    selectType = 1;
                    page = 1;
                    listView.setCuMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    if (listView != null && !listView.isRefreshing()) {
                        listView.setRefreshing();
                    } else {
                        loadExperienceCoupons(true);
                    }
                    experienceButton.setTextColor(getResources().getColor(R.color.white));
                } else if (principalButton.getId() == checkedId) {
                    listView.setIsNoMore(false);
                    selectType = 2;
                    page = 1;
                    listView.setCuMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    // Restores the last status chosen for principal coupons. If that button is
                    // already checked, the load starts here. Otherwise checking it fires the
                    // status listener, which sets state and loads, so the load runs once either
                    // way.
                    RadioButton cashButton = (RadioButton) findViewById(cashStatusId);
                    if (cashButton.isChecked()) {
                        if (listView != null && !listView.isRefreshing()) {
                            listView.setRefreshing();
                        } else {
                            loadCashCoupons(true);
                        }
                    } else {
                        cashButton.setChecked(true);
                    }
                    principalButton.setTextColor(getResources().getColor(R.color.white));
                } else if (interestButton.getId() == checkedId) {
                    listView.setIsNoMore(false);
                    selectType = 3;
                    page = 1;
                    listView.setCuMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    // Same restore for interest coupons, using increaseStatusId. A status that was
                    // already checked loads here, and any other is selected so the status listener
                    // loads it.
                    RadioButton increaseButton = (RadioButton) findViewById(increaseStatusId);
                    if (increaseButton.isChecked()) {
                        if (listView != null && !listView.isRefreshing()) {
                            listView.setRefreshing();
                        } else {
                            loadIncreaseCoupons(true);
                        }
                    } else {
                        increaseButton.setChecked(true);
                    }
                    interestButton.setTextColor(getResources().getColor(R.color.white));
                }
            }
        });
    }

    /**
     * A status change recolours the three buttons, remembers the choice for the current type, and
     * maps the button to state. It then clears the rows and reloads the current type as a
     * pull-down.
     */
    private void initStatusListeners() {
        statusGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                usedButton.setTextColor(getResources().getColor(R.color.experience));
                noUseButton.setTextColor(getResources().getColor(R.color.experience));
                expiredButton.setTextColor(getResources().getColor(R.color.experience));

                // Only principal and interest remember a status. While experience gold is
                // selected, state still changes but neither remembered id does.
                if (2 == selectType) {
                    cashStatusId = checkedId;
                } else if (3 == selectType) {
                    increaseStatusId = checkedId;
                }

                if (usedButton.getId() == checkedId) {
                    state = "1";
                    usedButton.setTextColor(getResources().getColor(R.color.app_red));
                } else if (noUseButton.getId() == checkedId) {
                    state = "0";
                    noUseButton.setTextColor(getResources().getColor(R.color.app_red));
                } else if (expiredButton.getId() == checkedId) {
                    state = "2";
                    expiredButton.setTextColor(getResources().getColor(R.color.app_red));
                }
                // The rows are cleared before the reload so the old status's coupons are not shown
                // while the request runs.
                redEnvelopes.clear();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
                if (listView != null && !listView.isRefreshing()) {
                    listView.setRefreshing();
                } else {
                    loadCoupons(true);
                }
            }
        });
    }

    /**
     * Pull-down. When offline it only ends the refresh and keeps the current rows. Otherwise it
     * removes the no-more footer added by an error handler and restarts from page 1.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (!isNetworkAvailable() && listView != null) {
            listView.onRefreshComplete();
        } else {
            ((ListView) listView.getRefreshableView()).removeFooterView(footerView);
            page = 1;
            loadCoupons(true);
        }
    }


    /**
     * Sends the user to MainActivity with "selection" 1 and closes this screen.
     */
    class InvestClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.putExtra("selection", 1);
            intent.setClass(MyRedEnvelopesActivity.this, MainActivity.class);
            startActivity(intent);
            finishWithAnimation();
        }

    }

    /**
     * Pull-up. When offline it ends the refresh. Otherwise it asks for the page that showCoupons
     * already advanced to.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        if (!isNetworkAvailable() && listView != null) {
            listView.onRefreshComplete();
        } else {
            loadCoupons(false);
        }
    }
}

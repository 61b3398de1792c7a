/*
 * Drives the account home screen: it shows cached balance figures at once, then refreshes them
 * from the user-center endpoint and sends each tile tap to the matching dialog or screen. Network
 * work goes through startLoader with a ResultHandler callback in three flows: the user-center
 * refresh (initErrorDialog into applyUserCenter), the activity pop-up chain (fetchPopActivity,
 * then checkSpaceObtain, then postSpaceSet and showPopDialog) and the maintenance-notice check
 * (checkMaintenance). State strings filled by applyUserCenter, chiefly openState, hasBankCard,
 * autoBidSignState and transferSignState, are what onClick reads to pick a target, so a tap before
 * the first successful refresh finds them null and no state-gated branch matches. Which notices
 * were already shown is kept in AppPreferences, so a notice reappears only when its key changes.
 */
package com.mimetix.finance.fragment;

import com.android.volley.Request;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.collection.GrowingIO;
import com.mimetix.finance.BaseFragment;
import com.mimetix.finance.R;
import com.mimetix.finance.activity.APPWebviewActivity;
import com.mimetix.finance.activity.BankCardBinderActivity;
import com.mimetix.finance.activity.BankCardManagementTwoActivity;
import com.mimetix.finance.activity.ContractActivity;
import com.mimetix.finance.activity.ContractSuccessActivity;
import com.mimetix.finance.activity.HeandAccountActivity;
import com.mimetix.finance.activity.InvestmentOneActivity;
import com.mimetix.finance.activity.InviteFriendsActivity;
import com.mimetix.finance.activity.MainActivity;
import com.mimetix.finance.activity.MainAssetsActivity;
import com.mimetix.finance.activity.MyRecordActivity;
import com.mimetix.finance.activity.MyRedEnvelopesActivity;
import com.mimetix.finance.activity.NewMessgListActivity;
import com.mimetix.finance.activity.RechargeActivity;
import com.mimetix.finance.activity.RepaymentCalendarActivity;
import com.mimetix.finance.activity.SignTreeActivity;
import com.mimetix.finance.activity.SignTreeAutoActivity;
import com.mimetix.finance.activity.WithdrawalsNewActivity;
import com.mimetix.finance.bean.ObtainBean;
import com.mimetix.finance.bean.Pop;
import com.mimetix.finance.bean.UserCenter2;
import com.mimetix.finance.network.ParamMap;
import com.mimetix.finance.network.RequestData;
import com.mimetix.finance.network.ResultHandler;
import com.mimetix.finance.utils.AppPreferences;
import com.mimetix.finance.utils.CommonUtils;
import com.mimetix.finance.utils.GsonUtils;
import com.mimetix.finance.widget.CustomTextView;
import com.mimetix.finance.widget.MaintainDilog;
import com.mimetix.finance.widget.OpenBankTipsDilog;
import com.mimetix.finance.widget.OpenedBankDilog;
import com.mimetix.finance.widget.SettOpenBankDilog;
import com.mimetix.finance.widget.SwipeRefreshView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class MainFragment extends BaseFragment implements OnClickListener {
    /**
     * Reused by each navigating tap; every branch that uses it assigns a fresh Intent before
     * starting the activity.
     */
    private Intent intent;
    private ImageView accountImage;// 账户-开户图片 myAsser
    public SwipeRefreshView refreshView;// 刷新页面的控件
    private CustomTextView withdrawView;// 提现 tv_withdraw
    private CustomTextView rechargeView;// 充值 tv_recharge
    private RelativeLayout assetDetailsLayout;// 我的资产详情 mains_assetdetails
    private RelativeLayout availableBalanceLayout;// 可用余额 releay_available_balance
    private RelativeLayout collectionBalanceLayout;// 代收收益 releay_collection_balance
    private CustomTextView userNameView;// 用户名
    private CustomTextView totalAssetsView;// 总资产
    private CustomTextView availableBalanceView;// 余额
    private CustomTextView noPayMoneyView;// 待收金额
    private CustomTextView collectionBalanceView;// 收益
    private String availableAmount;// 可用余额
    private String holidayDays;// 放假时间

    /**
     * Last parsed spaceGet response; its data.obtain is the pop-up identity the server last
     * stored, compared with popCreatedAt.
     */
    private ObtainBean obtainInfo;

    private String replyStartTime;// 清算开始时间
    private String replyEndTime;// 清算结束时间
    private String todayIsHoliday;// 今天假期
    private String tomorrowIsHoliday;// 明天假期
    public String replyDesc;// 清算描述
    private RelativeLayout inviteFriendsLayout;// 邀请好友 relay_invite_friends
    private String inviteCodeUrl = "";// 邀请码URL
    private String inviteShareUrl = ""; // 分享URL
    /**
     * "true" only when openState is "3", otherwise "false"; stays null until applyUserCenter has
     * run once, and is passed to HeandAccountActivity under "open".
     */
    public String isOpened;// 是否开户
    private RelativeLayout newNoticesLayout;// 最新公告 relay_new_notices
    private CustomTextView messageCountView;// 消息数量
    public String realName;// 真实姓名
    public String unreadPushCount;// 未读消息数量
    private RelativeLayout myInvestmentLayout;// 我的投资 relay_my_investment
    private RelativeLayout redEnvelopeLayout;// 红包
    private RelativeLayout bankCardLayout;// 银行卡管理 activity_backCard
    public String hasBankCard;// 银行卡绑定信息
    /**
     * Server code from userChinapnrInfo; onClick handles "0" to "3", and any other value
     * (including null) makes the gated tiles do nothing. Also persisted under the "openState"
     * preference key.
     */
    public String openState;// 是否是开户状态
    public String netsaveRemind;

    public String noPayMoney;// 待收金额
    public String availableStr;// 可用余额
    public String transferSignState;// 自动签约
    public String autoBidSignState;// 免密业务
    private String openAccountFlag;// 是否开过户
    public String defaultBankCardFlag;// 是否绑定银行卡
    private String totalAssets;// 总资产
    public String availableAmountStr;// 可用余额
    public String noPayCount;// 代收收益笔数
    public String riskEvaluation;// 是否风险评估
    public String riskEvaluationUrl;// 风险评估URL
    public String openAccountUrl;// 开户的URL
    public String loginChinapnrUrl;// 登陆到汇付的URL
    public String autoSignUrl;// 汇付的自动投标签约URL
    public String replyMoney;// 本月应收金额
    public String phoneNumber;// 手机号码
    public String userName;// 用户名
    private Pop popInfo;
    Dialog popDialog;
    Dialog riskDialog = null;
    /**
     * Maps a user id to the last maintenance key shown to that user; it is kept as element 0 of
     * the list below, and that list is what gets saved as JSON under "progress".
     */
    private Map<String, String> maintenanceRecordMap = new HashMap<String, String>();
    // 持久化存储数据
    private List<Map<String, String>> maintenanceRecordList = new ArrayList<Map<String, String>>();

    /**
     * Set to 1 once any maintenance response carries a data object; onResume checks it only when
     * closeFlag is "1".
     */
    private int maintenanceShown; // 是否收到维护公告
    /**
     * Starts at "0" and is replaced by the "close" field of each maintenance response that has
     * data.
     */
    private String closeFlag = "0"; // 维护公告的关闭选项
    private String userId; // 当前用户的id
    /**
     * Notice id joined with its updated_at text, e.g. id "7" and updated_at "1600" give "71600";
     * an edited notice gets a new updated_at, hence a new key, and is shown again.
     */
    private String maintenanceKey; // 维护公告需要的key值
    private List<String> stringList = new ArrayList<String>();

    private UserCenter2 userCenter;

    /**
     * Set together in fetchPopActivity; popCreatedAt acts as the pop-up's identity and is what
     * gets stored on the server under key "obtain".
     */
    String popDesc;
    String popCreatedAt;

    /**
     * Filled from the "pop" preference whenever a pop-up passes the filter in fetchPopActivity.
     */
    String cachedPopValue;

    /**
     * Serialises the whole list with Gson and overwrites the "progress" preference, so the caller
     * must pass every record it wants to keep, not just the new one.
     */
    private void saveProgress(List<Map<String, String>> maintenanceRecordList) {
        Gson gson = new Gson();
        String progress = gson.toJson(maintenanceRecordList);
        AppPreferences.getInstance(this.getActivity()).putString(
                "progress", progress);
    }

    /**
     * Reverse of saveProgress; the TypeToken is needed because Gson cannot recover
     * List<Map<String,String>> from a raw Class. The empty ArrayList is discarded and replaced by
     * whatever Gson returns.
     */
    private List<Map<String, String>> parseProgressList(String progress) {
        List<Map<String, String>> courseList = new ArrayList<Map<String, String>>();
        Gson gson = new Gson();
        courseList = gson.fromJson(progress,
                new TypeToken<List<Map<String, String>>>() {
                }.getType());
        return courseList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound before the cached values below are written into them.
        View view = inflater.inflate(R.layout.fragment_main, null);
        initViews(view);

        // Values written by the last applyUserCenter, with "0.00" when the key was never stored,
        // so the screen shows last-known figures before the network answers.
        totalAssets = AppPreferences.getInstance(getContext()).getString("ASSET", "0.00");
        availableAmountStr = AppPreferences.getInstance(getContext()).getString("available", "0.00");
        noPayMoney = AppPreferences.getInstance(getContext()).getString("nopaymoey", "0.00");

        // Dashes only when all three cached strings are empty; a single missing one still takes
        // the else path.
        if (TextUtils.isEmpty(totalAssets) && TextUtils.isEmpty(availableAmountStr) && TextUtils.isEmpty(noPayMoney)) {
            availableBalanceView.setText("---");
            noPayMoneyView.setText("---");
            totalAssetsView.setText("---");
        } else {
            availableBalanceView.setText(availableAmountStr);
            // Only the pending-income figure goes through formatMoneyValue here; applyUserCenter
            // later writes it unformatted.
            noPayMoneyView.setText(CommonUtils.formatMoneyValue(noPayMoney));
            totalAssetsView.setText(totalAssets);
        }

        // 显示热门活动弹层
        fetchPopActivity();

        // Every tile shares this fragment as listener, so all taps land in onClick, which switches
        // on the view id.
        accountImage.setOnClickListener(this);
        withdrawView.setOnClickListener(this);
        rechargeView.setOnClickListener(this);
        assetDetailsLayout.setOnClickListener(this);
        availableBalanceLayout.setOnClickListener(this);
        collectionBalanceLayout.setOnClickListener(this);
        newNoticesLayout.setOnClickListener(this);
        inviteFriendsLayout.setOnClickListener(this);
        myInvestmentLayout.setOnClickListener(this);
        redEnvelopeLayout.setOnClickListener(this);
        bankCardLayout.setOnClickListener(this);
        autoBidLayout.setOnClickListener(this);
        signLayout.setOnClickListener(this);

        return view;
    }

    /**
     * Assigned in initViews, which onCreateView calls before registering their click listeners.
     */
    private RelativeLayout autoBidLayout;// 免密投资或者自动投资
    private RelativeLayout signLayout;// 自动签约 activity_relat_qianyue

    /**
     * Sends one Umeng event per tile name every time it is called, not on tap; it runs from
     * initViews, onPause and onResume, so each of those counts once per tile.
     */
    private void registerTrackedViews() {
        MobclickAgent.onEvent(getActivity(), "myAsser");// 我的头像
        // 我的投资 relay_my_investment
        MobclickAgent.onEvent(getActivity(), "relay_my_investment");
        // 我的红包 relay_my_red_envelope
        MobclickAgent.onEvent(getActivity(), "relay_my_red_envelope");
        MobclickAgent.onEvent(getActivity(), "tv_recharge");// 充值
        MobclickAgent.onEvent(getActivity(), "tv_withdraw");// 提现
        MobclickAgent.onEvent(getActivity(), "mains_assetdetails");// 资产详情
        MobclickAgent.onEvent(getActivity(), "releay_available_balance");// 余额
        // 代收收益
        MobclickAgent.onEvent(getActivity(), "releay_collection_balance");
        // 邀请好友 relay_invite_friends
        MobclickAgent.onEvent(getActivity(), "relay_invite_friends");
        // 平台公告 relay_new_notices
        MobclickAgent.onEvent(getActivity(), "relay_new_notices");
    }

    /**
     * Stores popCreatedAt on the server under key "obtain" so the next checkSpaceObtain finds a
     * match and skips the pop-up; the reply is only printed.
     */
    private void postSpaceSet() {
        ParamMap paramMap = new ParamMap();
        paramMap.put("key", "obtain");
        paramMap.put("value", popCreatedAt);
        startLoader(new RequestData("https://app.lender.example//user/spaceSet", Request.Method.POST, paramMap, this), new ResultHandler(getActivity()) {

            @Override
            public void onServerBusy() {
            }

            @Override
            public void onResponse(JSONObject response) {
                System.out.println(response.toString());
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
     * Reads the server-stored "obtain" value and shows the pop-up only when it differs from the
     * current popCreatedAt. Example: stored "A", current "B" gives a save of "B" and the dialog;
     * on the next launch stored "B" equals current "B" and nothing appears.
     */
    private void checkSpaceObtain() {
        ParamMap paramMap = new ParamMap();
        paramMap.put("key", "obtain");
        startLoader(new RequestData("https://app.lender.example//user/spaceGet", Request.Method.POST, paramMap, this), new ResultHandler(getActivity()) {

            @Override
            public void onServerBusy() {

            }

            @Override
            public void onResponse(JSONObject response) {
                obtainInfo = GsonUtils.fromJson(response.toString(), ObtainBean.class);
                // popCreatedAt is already set here because fetchPopActivity assigns it before
                // calling this method.
                if (!popCreatedAt.equals(obtainInfo.data.obtain)) {
                    // 重新设置obtain
                    postSpaceSet();
                    showPopDialog();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }

            @Override
            public void getErrorCode(int code) {
                // Error code 2508 takes the same save-and-show path as a mismatch; other codes
                // show nothing.
                if (code == 2508) {
                    postSpaceSet();
                    showPopDialog();
                }
            }
        });
    }

    private void showPopDialog() {
        // A new Dialog per call; the field is assigned first so the dismiss listener below closes
        // this instance.
        popDialog = new Dialog(getActivity());
        popDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popDialog.setContentView(R.layout.app_pop);
        TextView desc = (TextView) popDialog.findViewById(R.id.desc);
        TextView dimess = (TextView) popDialog.findViewById(R.id.dimess);
        desc.setText(popDesc);
        dimess.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popDialog.dismiss();
            }
        });
        popDialog.show();
    }

    private void initViews(View view) {
        // findView assigns each widget from the inflated layout; all of these fields must be set
        // before onCreateView registers listeners and writes text.
        signLayout = findView(view, R.id.activity_relat_qianyue);
        autoBidLayout = findView(view, R.id.activity_relat_mianmi);
        collectionBalanceView = findView(view, R.id.tv_num_collection_balance);
        accountImage = findView(view, R.id.myAsser);
        withdrawView = findView(view, R.id.tv_withdraw);
        rechargeView = findView(view, R.id.tv_recharge);
        assetDetailsLayout = findView(view, R.id.mains_assetdetails);
        availableBalanceLayout = findView(view, R.id.releay_available_balance);
        collectionBalanceLayout = findView(view, R.id.releay_collection_balance);
        userNameView = findView(view, R.id.user_name);
        totalAssetsView = findView(view, R.id.assetss);
        availableBalanceView = findView(view, R.id.balance);
        noPayMoneyView = findView(view, R.id.experiences);
        inviteFriendsLayout = findView(view, R.id.relay_invite_friends);
        newNoticesLayout = findView(view, R.id.relay_new_notices);
        messageCountView = findView(view, R.id.tv_message_num);
        myInvestmentLayout = findView(view, R.id.relay_my_investment);
        redEnvelopeLayout = findView(view, R.id.relay_my_red_envelope);
        refreshView = findView(view, R.id.refresh);
        bankCardLayout = (RelativeLayout) view.findViewById(R.id.activity_backCard);

        refreshView.setProgressBackgroundColorSchemeResource(android.R.color.white);
        refreshView.setColorSchemeResources(R.color.material_red, R.color.material_red, R.color.material_red);
        // A pull-to-refresh waits 1200 ms and then runs initErrorDialog, which performs the actual
        // reload and ends the spinner.
        refreshView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initErrorDialog();
                    }
                }, 1200);
            }
        });

        // Fires the tracking events once more each time the view is created.
        registerTrackedViews();
    }

    @Override
    public String getPageName() {
        // The page name for GrowingIO is set in onCreate instead.
        return null;
    }

    /**
     * Despite its name this is the refresh routine: offline it stops the spinner and shows the
     * error dialog; online it shows the spinner and GETs user/center. Each callback stops the
     * spinner: three of them directly, and onResponse through the last line of applyUserCenter.
     */
    public void initErrorDialog() {
        if (!isNetworkAvailable()) {
            refreshView.setRefreshing(false);
            showErrorDialog();
        } else {
            // Starting the spinner is posted to the view's queue, and the isRefreshing check
            // leaves a spinner already running from a swipe untouched.
            refreshView.post(new Runnable() {
                @Override
                public void run() {
                    if (!refreshView.isRefreshing()) {
                        refreshView.setRefreshing(true);
                    }
                }
            });
            startLoader(new RequestData("https://app.lender.example//user/center", Request.Method.GET, null, this), new ResultHandler(getActivity()) {

                @Override
                public void onServerBusy() {
                    refreshView.setRefreshing(false);
                }

                @Override
                public void onResponse(JSONObject response) {
                    // applyUserCenter parses the same string again and overwrites this field with
                    // its own result.
                    userCenter = GsonUtils.fromJson(response.toString(), UserCenter2.class);
                    applyUserCenter(response.toString());
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    refreshView.setRefreshing(false);
                }

                @Override
                public void getErrorCode(int code) {
                    refreshView.setRefreshing(false);
                }
            });
        }
    }

    public void fetchPopActivity() {
        // The response gates the whole pop-up chain: only a pop-up that passes the filter below
        // leads to checkSpaceObtain.
        startLoader(new RequestData("https://app.lender.example//activity/pop", Request.Method.POST, null, this), new ResultHandler(getActivity()) {

            @Override
            public void onServerBusy() {

            }

            @Override
            public void onResponse(JSONObject response) {
                // The filter continues only when the response text is non-empty.
                if (!TextUtils.isEmpty(response.toString())) {
                    popInfo = GsonUtils.fromJson(response.toString(), Pop.class);
                    // The server marks "no pop-up" with the literal string "false" in desc or
                    // created_at; either one stops the chain.
                    if (!"false".equals(popInfo.data.desc)
                            && !"false".equals(popInfo.data.created_at)) {
                        popDesc = popInfo.data.desc;
                        popCreatedAt = popInfo.data.created_at;
                        cachedPopValue = AppPreferences.getInstance(
                                getActivity()).getString("pop");
                        checkSpaceObtain();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }

            @Override
            public void getErrorCodeAndMessage(int errorCode, JSONObject response, String message) {
            }

            @Override
            public void getErrorCode(int code) {

            }
        });
    }

    // 维护公告功能
    public void checkMaintenance() {

        // Skipped entirely when offline. The request sends a fixed version_code "4.0.0" and os
        // "android".
        if (isNetworkAvailable()) {
            ParamMap paramMap = new ParamMap();
            paramMap.put("version_code", "4.0.0");
            paramMap.put("os", "android");
            startLoader(new RequestData("https://app.lender.example//maintain", Request.Method.POST, paramMap, this.getActivity()),
                    new ResultHandler(getActivity()) {
                        @Override
                        public void onServerBusy() {
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                if (response != null) {
                                    // Without a data object nothing changes, and maintenanceShown
                                    // keeps its previous value.
                                    JSONObject data = response.optJSONObject("data");
                                    if (data != null) {
                                        maintenanceShown = 1;
                                        String state = data.optString("state");
                                        String confirm = data.optString("confirm");
                                        String title = data.optString("title");
                                        String description = data.optString("description"); // 维护说明
                                        String publish = data.optString("publish");
                                        String category = data.optString("category");
                                        String url = data.optString("url");
                                        String updatedAt = data.optString("updated_at");// 更新的时间
                                        String id = data.optString("id"); // 公告的id
                                        closeFlag = data.optString("close"); // 做为关闭标识
                                        userId = data.optString("userid");
                                        // Built before any branch so every path below compares and
                                        // stores the same key.
                                        maintenanceKey = id + updatedAt;

                                        String localKey = AppPreferences.getInstance(getActivity()).getString("progress");
                                        // Category "2" notices are tracked once per device under
                                        // the "weihunuber" preference; all others are tracked per
                                        // userid in the "progress" list.
                                        boolean deviceWideNotice = "2".equals(category);
                                        if (deviceWideNotice) {
                                            String storedMaintenanceKey = AppPreferences.getInstance(getActivity())
                                                    .getString("weihunuber");
                                            // Show and store when nothing is stored or the stored
                                            // key differs; an equal key means this notice was
                                            // already seen and nothing happens. Example: stored
                                            // "71500", new "71600" gives dialog plus store
                                            // "71600".
                                            if (TextUtils.isEmpty(storedMaintenanceKey)) {
                                                MaintainDilog maintainDilog = new MaintainDilog(getActivity(), title,
                                                        description, confirm, publish, category, url, state);
                                                maintainDilog.show();
                                                AppPreferences.getInstance(getActivity()).putString("weihunuber",
                                                        maintenanceKey);
                                            } else if (storedMaintenanceKey.equals(maintenanceKey)) {

                                            } else {
                                                MaintainDilog maintainDilog = new MaintainDilog(getActivity(), title,
                                                        description, confirm, publish, category, url, state);
                                                maintainDilog.show();
                                                AppPreferences.getInstance(getActivity()).putString("weihunuber",
                                                        maintenanceKey);
                                            }

                                        } else {
                                            // No per-user record yet: show the notice, put userid
                                            // to key in the in-memory map, append the map to the
                                            // list and persist it.
                                            if (TextUtils.isEmpty(localKey)) {
                                                MaintainDilog maintainDilog = new MaintainDilog(getActivity(), title, description
                                                        , confirm, publish, category, url, state);
                                                maintainDilog.show();
                                                maintenanceRecordMap.put(userId, maintenanceKey);
                                                maintenanceRecordList.add(maintenanceRecordMap);
                                                saveProgress(maintenanceRecordList); // 第一次请求的时候直接存储弹出的标识
                                            } else {
                                                String progress2 = AppPreferences.getInstance(getActivity()).getString("progress");
                                                // The in-memory list and map are replaced by the
                                                // stored copy, so records saved in earlier sessions
                                                // are kept.
                                                maintenanceRecordList = parseProgressList(progress2);
                                                // The lookup reads only element 0; the two saves
                                                // below clear the list first and write it back with
                                                // just this map.
                                                maintenanceRecordMap = maintenanceRecordList.get(0);
                                                Set<String> keySet = maintenanceRecordMap.keySet(); // 获取所有的键
                                                boolean containsKey = keySet.contains(userId);
                                                if (containsKey) {
                                                    // Only the entry for the current userid is acted on:
                                                    // a matching key means already seen; a different key
                                                    // shows the notice and records the new key.
                                                    for (String maintenanceUserid : keySet) {
                                                        String userKey = maintenanceRecordMap.get(maintenanceUserid);
                                                        if (maintenanceUserid.equals(userId)) {
                                                            if (userKey.equals(maintenanceKey)) {
                                                            } else {
                                                                MaintainDilog maintainDilog = new MaintainDilog(getActivity(), title
                                                                        , description, confirm, publish, category, url, state);
                                                                maintainDilog.show();
                                                                maintenanceRecordMap.put(userId, maintenanceKey);
                                                                // Cleared before re-adding so the saved list keeps
                                                                // exactly one map holding every user's entry.
                                                                maintenanceRecordList.clear();// 清空数据
                                                                maintenanceRecordList.add(maintenanceRecordMap);
                                                                saveProgress(maintenanceRecordList); // 当存在当前用户的标识则清空数据重新添加
                                                            }
                                                        }
                                                    }
                                                } else {
                                                    // First notice for this userid: the entry is added
                                                    // to the existing map, so other users' records stay
                                                    // in place.
                                                    MaintainDilog maintainDilog = new MaintainDilog(getActivity(), title, description
                                                            , confirm, publish, category, url, state);
                                                    maintainDilog.show();
                                                    maintenanceRecordMap.put(userId, maintenanceKey);
                                                    maintenanceRecordList.clear();// 清空数据
                                                    maintenanceRecordList.add(maintenanceRecordMap);
                                                    saveProgress(maintenanceRecordList); // 当不存在的时候直接添加弹窗标志
                                                }
                                            }
                                        }

                                    }
                                }
                            } catch (Exception e) {

                            }
                        }

                        @Override
                        public void getErrorCodeAndMessage(int errorCode, JSONObject response, String message) {
                            // Defers to the ResultHandler default handling for coded errors.
                            super.getErrorCodeAndMessage(errorCode, response, message);
                        }

                        @Override
                        public void getErrorCode(int code) {
                        }
                    });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this fragment's page name with GrowingIO when it is created.
        GrowingIO.getInstance().setPageName(this, "MainFragment");
    }

    /**
     * Copies the user-center fields into the state strings onClick relies on, persists the three
     * display figures under the same keys onCreateView reads, and updates the header views. If
     * parsing gives null the fields keep their old values, but openState is still persisted and
     * the spinner still stops.
     */
    public void applyUserCenter(String data) {

        userCenter = GsonUtils.fromJson(data, UserCenter2.class);
        if (userCenter != null) {
            openState = userCenter.data.userChinapnrInfo.openState;
            inviteCodeUrl = userCenter.data.other_url.user_invite_code_url;
            inviteShareUrl = userCenter.data.other_url.user_invitation_code_url;
            openAccountFlag = userCenter.data.userChinapnrInfo.open_account;
            phoneNumber = userCenter.data.userAccountInfo.phone_number;
            userName = userCenter.data.userAccountInfo.username;
            realName = userCenter.data.userAccountInfo.realname;
            loginChinapnrUrl = userCenter.data.chinapnr_url.login_chinapnr_url;
            totalAssets = userCenter.data.userAccountInfo.total_assets_str;
            availableAmountStr = userCenter.data.userAccountInfo.available_str;
            noPayCount = userCenter.data.userAccountInfo.no_pay_number;
            transferSignState = userCenter.data.userChinapnrInfo.verify_transfer_sign;
            noPayMoney = userCenter.data.userAccountInfo.no_pay_money;
            // Stored here so the next onCreateView can show them before any network reply.
            AppPreferences.getInstance(getContext()).putString("available", availableAmountStr);
            AppPreferences.getInstance(getContext()).putString("ASSET", totalAssets);
            AppPreferences.getInstance(getContext()).putString("nopaymoey", noPayMoney);

            openAccountUrl = userCenter.data.chinapnr_url.open_account_url;
            autoBidSignState = userCenter.data.chinapnr_url.sign_auto_bid;
            autoSignUrl = userCenter.data.chinapnr_url.sign_auto_url;
            defaultBankCardFlag = userCenter.data.userChinapnrInfo.bind_default_bankcard;
            hasBankCard = userCenter.data.userChinapnrInfo.bind_bankcard;

            replyMoney = userCenter.data.userAccountInfo.reply_money;
            availableStr = userCenter.data.userAccountInfo.available_str;
            availableAmount = userCenter.data.userAccountInfo.available;

            openAccountUrl = userCenter.data.chinapnr_url.open_account_url;
            replyStartTime = userCenter.data.otherData.replyQp_start_time;
            replyEndTime = userCenter.data.otherData.replyQp_end_time;
            todayIsHoliday = userCenter.data.otherData.today_is_holiday;
            tomorrowIsHoliday = userCenter.data.otherData.tomorrow_is_holiday;
            holidayDays = userCenter.data.otherData.holiday_days;
            replyDesc = userCenter.data.otherData.reply_desc;
            unreadPushCount = userCenter.data.otherData.push_unread_number;
            netsaveRemind = userCenter.data.otherData.netsaveRemind;

            riskEvaluation = userCenter.data.risk_evaluation.evaluation;
            riskEvaluationUrl = userCenter.data.risk_evaluation.risk_evaluation_url;

            // The unread badge hides for an empty count or "0"; any other string shows it.
            if (TextUtils.isEmpty(unreadPushCount) || "0".equals(unreadPushCount)) {
                messageCountView.setVisibility(View.GONE);
            } else {
                messageCountView.setVisibility(View.VISIBLE);
            }

            noPayMoneyView.setText(noPayMoney);
            userNameView.setText(userName);
            totalAssetsView.setText(totalAssets);
            availableBalanceView.setText(availableAmountStr);
            // E.g. noPayCount "3" gives the label 本月待收金额(3笔).
            collectionBalanceView.setText("本月待收金额(" + noPayCount + "笔)");
            // Only "3" counts as opened; "0", "1", "2" and unknown codes all give "false".
            if ("3".equals(openState)) {
                isOpened = "true";
            } else {
                isOpened = "false";
            }
        }
        // Outside the null check, so a failed parse writes the previous openState, which can be
        // null.
        AppPreferences.getInstance(getContext()).putString("openState", openState);
        refreshView.setRefreshing(false);
    }

    @Override
    public void onClick(View v) {
        // Any running refresh spinner is stopped first, whichever tile was tapped.
        if (refreshView != null) {
            refreshView.setRefreshing(false);
        }
        switch (v.getId()) {
            case R.id.myAsser:

                intent = new Intent(getActivity(), HeandAccountActivity.class);
                intent.putExtra("open", isOpened);
                intent.putExtra("phone", phoneNumber);
                intent.putExtra("name", userName);
                intent.putExtra("evaluation", riskEvaluation);
                intent.putExtra("risk_evaluation_url", riskEvaluationUrl);
                // The phone number is persisted before navigation under the "phonenuber" key.
                AppPreferences.getInstance(getContext()).putString("phonenuber", phoneNumber);
                // The login URL extra is only added when the server supplied one.
                if (!TextUtils.isEmpty(loginChinapnrUrl)) {
                    intent.putExtra("MYLOGHUIFU", loginChinapnrUrl);
                }
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);

                break;
            case R.id.tv_withdraw:
                if (!isNetworkAvailable()) {
                    showErrorDialog();
                    return;
                }
                // Shared gate for account actions: "0", "1" and "2" each show their own dialog
                // class, and only "3" continues. Then hasBankCard "0" leads to card binding and
                // "1" to withdrawal; any other card value does nothing.
                if ("0".equals(openState)) {
                    new OpenedBankDilog(getContext()).show();
                } else if ("1".equals(openState)) {
                    new OpenBankTipsDilog(getContext()).show();
                } else if ("2".equals(openState)) {
                    new SettOpenBankDilog(getContext()).show();
                } else if ("3".equals(openState)) {
                    if ("0".equals(hasBankCard)) {// 没有银行卡的时候
                        openActivity(BankCardBinderActivity.class);
                    } else if ("1".equals(hasBankCard)) {
                        openActivity(WithdrawalsNewActivity.class);
                    }
                }
                break;
            case R.id.tv_recharge:
                // Same openState and card gate as withdrawal, ending at RechargeActivity.
                if ("0".equals(openState)) {
                    new OpenedBankDilog(getContext()).show();
                } else if ("1".equals(openState)) {
                    new OpenBankTipsDilog(getContext()).show();
                } else if ("2".equals(openState)) {
                    new SettOpenBankDilog(getContext()).show();
                } else if ("3".equals(openState)) {
                    if ("0".equals(hasBankCard)) {// 没有银行卡的时候
                        openActivity(BankCardBinderActivity.class);
                    } else if ("1".equals(hasBankCard)) {
                        openActivity(RechargeActivity.class);
                    }
                }
                break;
            case R.id.mains_assetdetails:
                openActivity(MainAssetsActivity.class);
                break;
            case R.id.releay_available_balance:
                if (!isNetworkAvailable()) {
                    showErrorDialog();
                    return;
                }
                openActivity(MyRecordActivity.class);
                break;
            case R.id.releay_collection_balance:
                if (!isNetworkAvailable()) {
                    showErrorDialog();
                    return;
                }
                openActivity(RepaymentCalendarActivity.class);
                break;
            case R.id.relay_invite_friends:
                Bundle bundle = new Bundle();
                // Both links come from the user-center reply and stay empty strings until the
                // first refresh.
                bundle.putString("url", inviteCodeUrl);
                bundle.putString("shareUrl", inviteShareUrl);
                openActivityWithBundle(InviteFriendsActivity.class, bundle);
                break;
            case R.id.relay_new_notices:
                openActivity(NewMessgListActivity.class);
                break;
            case R.id.relay_my_investment:
                intent = new Intent(getActivity(), InvestmentOneActivity.class);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
            case R.id.relay_my_red_envelope:
                intent = new Intent(getActivity(), MyRedEnvelopesActivity.class);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
            case R.id.activity_backCard:
                // Same openState gate; a bound card ("1") opens card management with the available
                // balance under the extra key "moeny".
                if ("0".equals(openState)) {
                    new OpenedBankDilog(getContext()).show();
                } else if ("1".equals(openState)) {
                    new OpenBankTipsDilog(getContext()).show();
                } else if ("2".equals(openState)) {
                    new SettOpenBankDilog(getContext()).show();
                } else if ("3".equals(openState)) {
                    if ("0".equals(hasBankCard)) {// 没有绑卡
                        openActivity(BankCardBinderActivity.class);
                    } else if ("1".equals(hasBankCard)) {
                        intent = new Intent(getActivity(), BankCardManagementTwoActivity.class);
                        intent.putExtra("moeny", availableAmountStr);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }
                }
                break;
            case R.id.activity_relat_mianmi:
                if (!isNetworkAvailable()) {
                    showErrorDialog();
                    return;
                }
                // Here the second check is autoBidSignState: "0" opens the signing screen with
                // autoSignUrl, while any other value, null included, opens the success screen.
                if ("0".equals(openState)) {
                    new OpenedBankDilog(getContext()).show();
                } else if ("1".equals(openState)) {
                    new OpenBankTipsDilog(getContext()).show();
                } else if ("2".equals(openState)) {
                    new SettOpenBankDilog(getContext()).show();
                } else if ("3".equals(openState)) {
                    if ("0".equals(autoBidSignState)) {
                        intent = new Intent(getActivity(), ContractActivity.class);
                        intent.putExtra("Contraflag", autoSignUrl);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    } else {
                        intent = new Intent(getActivity(), ContractSuccessActivity.class);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }
                }
                break;
            case R.id.activity_relat_qianyue:
                if (!isNetworkAvailable()) {
                    showErrorDialog();
                    return;
                }
                if ("0".equals(openState)) {
                    new OpenedBankDilog(getContext()).show();
                } else if ("1".equals(openState)) {
                    new OpenBankTipsDilog(getContext()).show();
                } else if ("2".equals(openState)) {
                    new SettOpenBankDilog(getContext()).show();
                } else if ("3".equals(openState)) {
                    // Same pattern keyed on transferSignState: "0" opens SignTreeActivity,
                    // anything else SignTreeAutoActivity.
                    if ("0".equals(transferSignState)) {
                        intent = new Intent(getActivity(), SignTreeActivity.class);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    } else {
                        intent = new Intent(getActivity(), SignTreeAutoActivity.class);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Tracking events are sent again before Umeng is told the page paused.
        registerTrackedViews();
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Work runs only when the bottom bar is absent or its current page index is 3, so resumes
        // while another page is selected skip the refresh entirely.
        if (((MainActivity) getActivity()).bottomBar == null || 3 == ((MainActivity) getActivity())
                .bottomBar.getCurrentPage()) {
            initErrorDialog();
            registerTrackedViews();
            MobclickAgent.onResume(getActivity());
            // Starts the maintenance request; closeFlag and maintenanceShown read below hold
            // whatever the last completed response set, or their defaults "0" and 0.
            checkMaintenance();

            String single_auto = AppPreferences.getInstance(getActivity()).getString("single_auto");
            String singleUrl = AppPreferences.getInstance(getActivity()).getString("single_url");
            String single_flag = AppPreferences.getInstance(getActivity()).getString("single_flag");
            // The risk prompt appears once: single_flag is set to "1" before showing, so later
            // resumes skip it while the flag stays "1".
            if ("0".equals(single_auto) && "0".equals(single_flag)) {

                AppPreferences.getInstance(getActivity()).putString("single_flag", "1");
                // With closeFlag "1" the prompt also needs maintenanceShown equal to 1; any other
                // closeFlag shows it directly.
                if (closeFlag.equals("1")) {
                    if (maintenanceShown == 1) {
                        showRiskAssessmentDialog(singleUrl);
                    }
                } else {
                    showRiskAssessmentDialog(singleUrl);
                }
            }
        }
    }

    /**
     * The dialog ignores outside touches, so it closes only through its two buttons or the request
     * result. Cancel dismisses it and clears the field; confirm fetches the real page link from
     * the given URL.
     */
    private void showRiskAssessmentDialog(final String url) {
        riskDialog = new Dialog(getActivity());
        riskDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        riskDialog.setContentView(R.layout.diao_scatterd);
        riskDialog.setCanceledOnTouchOutside(false);  //设置点击屏幕Dialog不消失

        TextView contentTV = (TextView) riskDialog.findViewById(R.id.tv_content);
        TextView cancelTV = (TextView) riskDialog.findViewById(R.id.diao_diss);
        TextView confirmTV = (TextView) riskDialog.findViewById(R.id.diao_subim);
        contentTV.setText("请先参与出借人风险评估问卷，以便调整出借额度上限");
        cancelTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                riskDialog.dismiss();
                riskDialog = null;
            }
        });

        confirmTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 发起请求获取URL
                openContractUrl(url);
            }
        });

        riskDialog.show();
    }

    /**
     * POSTs to the URL taken from the "single_url" preference. On success it closes the dialog,
     * reads data.href and opens it in APPWebviewActivity with contratflag "1". On a coded error it
     * closes the dialog, and on an error with a message it shows that message as a toast.
     */
    private void openContractUrl(String contractFlag) {
        startLoader(new RequestData(contractFlag, Request.Method.POST, null, this),
                new ResultHandler(getActivity()) {
                    @Override
                    public void onServerBusy() {

                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        if (riskDialog != null) {
                            riskDialog.dismiss();
                        }
                        // Expects a data object holding href in the reply.
                        String url = response.optJSONObject("data").optString("href");
                        Intent intent = new Intent(getActivity(), APPWebviewActivity.class);
                        intent.putExtra("contratflag", "1");
                        intent.putExtra("url", url);
                        startActivity(intent);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }

                    @Override
                    public void getErrorCode(int code) {
                        if (riskDialog != null) {
                            riskDialog.dismiss();
                        }
                    }

                    @Override
                    public void getErrorCodeAndMessage(int errorCode, JSONObject response, String message) {
                        super.getErrorCodeAndMessage(errorCode, response, message);
                        showToastMessage(message);
                    }
                });
    }
}

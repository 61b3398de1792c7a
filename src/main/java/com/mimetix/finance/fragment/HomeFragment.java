/*
 * Drives the home screen of a lending app: it shows summary statistics, a looping banner carousel
 * and several server-driven popups. On view creation it binds the views and starts an upgrade
 * check. It then parses any stored home JSON, requests fresh home data and checks for an activity
 * popup. Home data goes from requestHomeInfo into homeJson, then through loadHomeData into the
 * statistic text views and three parallel banner lists. setupBanner turns those lists into
 * ImageViews, padded with edge copies so the carousel can loop. autoPlayRunnable and bannerHandler
 * advance the ViewPager, while onPageSelected and onPageScrollStateChanged keep currentPage in
 * step. onResume uses upgradeStatus, forceUpgrade, maintainFlag and closeFlag to decide whether to
 * run the maintenance check and the risk-questionnaire dialog.
 */
package com.mimetix.finance.fragment;

import android.view.Window;
import com.android.volley.Request;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.analytics.agent.PageTracker;
import com.mimetix.finance.BaseFragment;
import com.mimetix.finance.R;
import com.mimetix.finance.activity.APPWebviewActivity;
import com.mimetix.finance.activity.LoginActivity;
import com.mimetix.finance.activity.MainActivity;
import com.mimetix.finance.activity.ProgrsssActivity;
import com.mimetix.finance.bean.Check;
import com.mimetix.finance.bean.ProductListActivitiesInfo;
import com.mimetix.finance.bean.HomeDataInfo;
import com.mimetix.finance.bean.HomeNetInfo;
import com.mimetix.finance.network.ParamMap;
import com.mimetix.finance.network.RequestData;
import com.mimetix.finance.network.ResultHandler;
import com.mimetix.finance.utils.AppPreferences;
import com.mimetix.finance.utils.AppUtils;
import com.mimetix.finance.utils.GsonUtils;
import com.mimetix.finance.utils.ImageLoaderUtils;
import com.mimetix.finance.utils.ScreenUtils;
import com.mimetix.finance.widget.ActivityPromptDilog;
import com.mimetix.finance.widget.CustomTextView;
import com.mimetix.finance.widget.MaintainDilog;
import com.mimetix.finance.widget.SimplePagerIndicator;
import com.mimetix.finance.widget.TitleBar;
import com.mimetix.finance.widget.UpgradeDilog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Home screen fragment with banner slider, statistics display, investment data,
 * upgrade checking, maintenance notices, activity popups, and scatter-risk dialog.
 */
public class HomeFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {

    // ── UI Targets ──
    private TitleBar titleBar;
    private ViewPager viewPager;
    private ScrollView rootScrollView;
    private CustomTextView totalMoneyText;
    private CustomTextView personNumText;
    private CustomTextView minRevenueText;
    private CustomTextView maxRevenueText;
    private TextView startMoneyText;
    private TextView startTimeText;
    private CustomTextView investmentCountText;
    private RelativeLayout bannerTitleLayout;
    private RelativeLayout noviceLayout;
    private LinearLayout investmentLayout;
    private SimplePagerIndicator bannerIndicator;

    // ── Data ──
    private List<View> bannerViews;
    /**
     * Set to 1 when the user cancels the upgrade dialog; after that, every onResume that gets past
     * the tab check also runs checkMaintenance.
     */
    public int upgradeStatus = 0;
    /**
     * Set to true when the upgrade response flags a forcible upgrade. While it is true, onResume
     * stops calling checkUpgrade("1") and runs checkMaintenance instead.
     */
    public boolean forceUpgrade = false;
    /**
     * Set to 1 whenever a maintenance response contains a data object, whatever its category.
     * onResume reads it when closeFlag is "1".
     */
    public int maintainFlag;
    /**
     * Raw JSON of the last home response. loadHomeData parses it, and while it is empty nothing is
     * drawn.
     */
    String homeJson;
    /**
     * bannerHrefs, bannerThumbs and bannerEvents are parallel lists filled in the same loop, so
     * index i in each describes the same banner. onBannerClick relies on this when it uses the
     * thumb index to look up the href and event.
     */
    private List<String> bannerHrefs;
    private List<String> bannerThumbs;
    private List<String> bannerEvents;
    private Check upgradeCheck;
    private int screenWidth;
    /**
     * True while the user is dragging the pager. Auto-play then only records the time and
     * reschedules, without moving the page.
     */
    private boolean isDragging = false;
    /**
     * Time in ms of the last auto or manual page change. autoPlayRunnable compares against it so a
     * recent swipe postpones the next automatic advance.
     */
    private long lastSwitchTime = 0;
    private String userId;
    /**
     * Built as the notice id followed by updated_at, so an edited notice with the same id produces
     * a new key and is shown again.
     */
    private String maintainKey;
    /**
     * Delay in ms between auto-play ticks. The runnable treats anything older than this minus 500
     * ms (1500 ms) as due.
     */
    private int autoPlayInterval = 2000;
    /**
     * Position in the padded view list of the real slide being shown. It starts at 1, the first
     * real banner, because position 0 holds a copy of the last banner.
     */
    private int currentPage = 1;
    private DisplayImageOptions displayOptions;
    /**
     * The risk-questionnaire dialog. Kept in a field so the signContract callbacks can dismiss it;
     * the cancel button sets it back to null.
     */
    Dialog dialog = null;
    /**
     * Maps a user id to the last maintenance key that user was shown. It is persisted inside
     * maintainList, a one-element list, under the "progress" preference.
     */
    private Map<String, String> maintainMap = new HashMap<>();
    private List<Map<String, String>> maintainList = new ArrayList<>();
    /**
     * The "close" value from the last maintenance response; it stays "0" until one arrives.
     * onResume uses it to decide whether the risk dialog also needs maintainFlag.
     */
    private String closeFlag = "0";
    private List<String> unusedList = new ArrayList<>();

    // ── Auto-Play Carousel ──
    private Runnable autoPlayRunnable = new Runnable() {
        @Override
        public void run() {
            // If more than interval − 500 ms has passed since the last switch, message 101
            // advances the carousel; otherwise 102 only reschedules. Example: a swipe 800 ms
            // before this tick gives 102, so the next advance comes at least 2000 ms later.
            if (System.currentTimeMillis() - lastSwitchTime > autoPlayInterval - 500) {
                bannerHandler.sendEmptyMessage(101);
            } else {
                bannerHandler.sendEmptyMessage(102);
            }
        }
    };
    private Handler bannerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Needs at least two entries in the padded view list; with a single banner nothing is
            // padded and auto-play does nothing.
            if (msg.what == 101 && bannerViews != null && bannerViews.size() >= 2) {
                if (!isDragging) {
                    int totalCount = bannerViews.size() + 1;
                    // Example with 3 real banners, so 5 views [copy of last, b0, b1, b2, copy of
                    // first]: currentPage 3 gives (3 + 1) % 5 = 4, the copy of b0. onPageSelected
                    // then maps 4 back to currentPage 1, and the idle callback jumps there without
                    // animation.
                    int nextIndex = (currentPage + 1) % bannerViews.size();
                    viewPager.setCurrentItem(nextIndex, true);
                    if (nextIndex == totalCount) {
                        viewPager.setCurrentItem(1, false);
                    }
                }
                lastSwitchTime = System.currentTimeMillis();
                // Any pending tick is removed before a new one is posted, so only one tick is ever
                // queued and ticks never stack up into faster paging.
                bannerHandler.removeCallbacks(autoPlayRunnable);
                bannerHandler.postDelayed(autoPlayRunnable, autoPlayInterval);
            } else if (msg.what == 102 && bannerViews != null && bannerViews.size() >= 2) {
                // Too soon after a manual switch: re-arm the tick without moving the page.
                bannerHandler.removeCallbacks(autoPlayRunnable);
                bannerHandler.postDelayed(autoPlayRunnable, autoPlayInterval);
            }
        }
    };

    // ════════════════════════════════════════════════════════════
    // Data Loading
    // ════════════════════════════════════════════════════════════

    private void loadHomeData() {
        // The lists are recreated before any early return, so they are non-null even with no data.
        // requestHomeInfo's clear() calls and the size checks in onPause and onResume depend on
        // that.
        bannerEvents = new ArrayList<>();
        bannerHrefs = new ArrayList<>();
        bannerThumbs = new ArrayList<>();

        if (TextUtils.isEmpty(homeJson)) return;

        HomeNetInfo netInfo = GsonUtils.fromJson(homeJson, HomeNetInfo.class);
        // If any level of the response is missing, the method returns and the text views and
        // banner keep their previous contents.
        if (netInfo == null || netInfo.getData() == null || netInfo.getData().getStatistics() == null) return;

        HomeDataInfo dataInfo = netInfo.getData().getStatistics();
        totalMoneyText.setText(dataInfo.getInvestmentNew());
        personNumText.setText(dataInfo.getUser_count());
        minRevenueText.setText(dataInfo.getMinRevenue());
        maxRevenueText.setText(dataInfo.getMaxRevenue());
        startTimeText.setText(dataInfo.getProject_deadline());
        startMoneyText.setText(dataInfo.getProject_money());

        // A non-empty count other than "0" is shown inside the bracketed "available" label, e.g.
        // "3" gives "( 3个可投 )". Both "0" and an empty value show the sold-out label instead.
        if (!TextUtils.isEmpty(dataInfo.getInvestmentAble()) && !dataInfo.getInvestmentAble().equals("0")) {
            investmentCountText.setText("( " + dataInfo.getInvestmentAble() + "个可投 )");
        } else {
            investmentCountText.setText("( 被抢光了 )");
        }

        // A null or empty banner list leaves all three lists empty, and setupBanner then hides the
        // banner title.
        List<ProductListActivitiesInfo> bannerList = netInfo.getData().getBanner();
        if (bannerList != null && !bannerList.isEmpty()) {
            for (ProductListActivitiesInfo item : bannerList) {
                bannerHrefs.add(item.getHref());
                bannerThumbs.add(item.getThumb());
                bannerEvents.add(item.getEvent());
            }
        }
        // Runs even with no banners, so the pager and indicator are reset to match the current
        // data.
        setupBanner();
    }

    // ════════════════════════════════════════════════════════════
    // Upgrade & Maintenance
    // ════════════════════════════════════════════════════════════

    public void checkUpgrade(final String checkSource) {
        // checkSource "0" comes from onCreateView and is the only source that can show the dialog.
        // "1" comes from onResume and only updates forceUpgrade or asks for permissions. The
        // request sends the platform and the installed version name.
        ParamMap params = new ParamMap();
        params.put("platform", "android");
        params.put("version", AppUtils.getVersionName(getContext()));
        RequestData requestData = new RequestData(
                "https://app.lending.example//device/upgrade", Request.Method.POST, params, this);
        startLoader(requestData, new ResultHandler(getContext()) {
            @Override
            public void onResponse(JSONObject response) {
                upgradeCheck = GsonUtils.fromJson(response.toString(), Check.class);
                // Processing goes on only when next_version is "0"; any other value leaves
                // forceUpgrade and the dialogs untouched.
                if (upgradeCheck == null || !"0".equals(upgradeCheck.data.next_version) || upgradeCheck.equals("")) return;
                if ("true".equals(upgradeCheck.data.forcibly_upgrade)) {
                    forceUpgrade = true;
                }
                if ("true".equals(upgradeCheck.data.upgrade)) {
                    // On Android 6.0 and above the dialog needs MainActivity's hasPermission flag.
                    // Without it, the activity is asked to request permissions, and nothing is
                    // shown on this pass.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (((MainActivity) getActivity()).hasPermission) {
                            if ("0".equals(checkSource)) {
                                showUpgradeDialog(forceUpgrade, upgradeCheck);
                            }
                        } else {
                            ((MainActivity) getActivity()).requestPermissions();
                        }
                    } else if ("0".equals(checkSource)) {
                        showUpgradeDialog(forceUpgrade, upgradeCheck);
                    }
                }
            }

            // Busy, error-code and network failures are ignored. The check is simply repeated on
            // later resumes while forceUpgrade is false.
            @Override
            public void onServerBusy() {
            }

            @Override
            public void getErrorCode(int errorCode) {
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    /**
     * Both upgrade choices start ProgrsssActivity with the server's news value under "Version".
     * Only cancelling leads to the maintenance check.
     */
    private void showUpgradeDialog(final boolean forced, final Check check) {
        new UpgradeDilog(getActivity(), forced, check, new UpgradeDilog.UpgradeDilogListener() {
            @Override
            public void cancle() {
                // Recording the cancel lets later onResume calls run checkMaintenance too, not
                // just this immediate call.
                upgradeStatus = 1;
                checkMaintenance();
            }

            @Override
            public void forceUpgrade() {
                Intent intent = new Intent(getActivity(), ProgrsssActivity.class);
                intent.putExtra("Version", check.data.news);
                getActivity().startActivity(intent);
            }

            @Override
            public void generalUpgrade() {
                Intent intent = new Intent(getActivity(), ProgrsssActivity.class);
                intent.putExtra("Version", check.data.news);
                getActivity().startActivity(intent);
            }
        }).show();
    }

    public void checkMaintenance() {
        // Skipped entirely when offline; the request sends a fixed version code and the OS name.
        if (!isNetworkAvailable()) return;
        ParamMap params = new ParamMap();
        params.put("version_code", "4.0.0");
        params.put("os", "android");
        RequestData requestData = new RequestData(
                "https://app.lending.example//maintain", Request.Method.POST, params, getActivity());
        startLoader(requestData, new ResultHandler(getActivity()) {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response == null) return;
                    JSONObject dataObj = response.optJSONObject("data");
                    if (dataObj == null) return;

                    // Set before any category check, so the onResume gate for the risk dialog
                    // opens even when no notice ends up being shown.
                    maintainFlag = 1;
                    String state = dataObj.optString("state");
                    String confirm = dataObj.optString("confirm");
                    String title = dataObj.optString("title");
                    String description = dataObj.optString("description");
                    String publish = dataObj.optString("publish");
                    String category = dataObj.optString("category");
                    String url = dataObj.optString("url");
                    String updatedAt = dataObj.optString("updated_at");
                    String id = dataObj.optString("id");

                    closeFlag = dataObj.optString("close");
                    userId = dataObj.optString("userid");
                    maintainKey = id + updatedAt;

                    // The saved per-user map, stored as a JSON list by saveMaintainList.
                    String savedMaintain = AppPreferences.getInstance(getActivity()).getString("progress");

                    // Category "2": show once per notice key
                    if ("2".equals(category)) {
                        // Category "2" notices are tracked under their own preference key,
                        // independent of the user id.
                        String storedMaintenanceKey = AppPreferences.getInstance(getActivity()).getString("weihunuber");
                        if (TextUtils.isEmpty(storedMaintenanceKey) || !storedMaintenanceKey.equals(maintainKey)) {
                            new MaintainDilog(getActivity(), title, description, confirm, publish, category, url, state).show();
                            AppPreferences.getInstance(getActivity()).putString("weihunuber", maintainKey);
                        }
                        // Returning here means category "2" never touches the per-user list.
                        return;
                    }

                    // Other categories: show once per user and notice key
                    if (TextUtils.isEmpty(savedMaintain)) {
                        new MaintainDilog(getActivity(), title, description, confirm, publish, category, url, state).show();
                        maintainMap.put(userId, maintainKey);
                        maintainList.add(maintainMap);
                        saveMaintainList(maintainList);
                    } else {
                        savedMaintain = AppPreferences.getInstance(getActivity()).getString("progress");
                        maintainList = parseMaintainList(savedMaintain);
                        // Only the first map is used; this class always saves the list with
                        // exactly one map in it.
                        maintainMap = maintainList.get(0);
                        Set<String> keys = maintainMap.keySet();
                        if (keys.contains(userId)) {
                            for (String key : keys) {
                                String value = maintainMap.get(key);
                                // Only the current user's entry is compared. If it holds the same
                                // key the notice was already seen and nothing happens; a different
                                // key shows it and overwrites the entry.
                                if (key.equals(userId) && !value.equals(maintainKey)) {
                                    new MaintainDilog(getActivity(), title, description, confirm, publish, category, url, state).show();
                                    maintainMap.put(userId, maintainKey);
                                    maintainList.clear();
                                    maintainList.add(maintainMap);
                                    saveMaintainList(maintainList);
                                }
                            }
                        } else {
                            // A user not yet in the map gets the notice, and their entry is added
                            // beside the other users' entries, so the map holds one entry per user
                            // id.
                            new MaintainDilog(getActivity(), title, description, confirm, publish, category, url, state).show();
                            maintainMap.put(userId, maintainKey);
                            maintainList.clear();
                            maintainList.add(maintainMap);
                            saveMaintainList(maintainList);
                        }
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void getErrorCodeAndMessage(int errorCode, JSONObject errorBody, String message) {
                super.getErrorCodeAndMessage(errorCode, errorBody, message);
            }

            @Override
            public void onServerBusy() {
            }

            @Override
            public void getErrorCode(int errorCode) {
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    // ════════════════════════════════════════════════════════════
    // Activity & Scatter Risk Dialog
    // ════════════════════════════════════════════════════════════

    private void checkActivity() {
        // Sends a fixed version string. The popup appears only when "underway" is true and the
        // server's time differs from the saved ACTIVITY_TIME, which defaults to "0-0-0".
        ParamMap params = new ParamMap();
        params.put("version", "4.1.7");
        RequestData requestData = new RequestData(
                "https://app.lending.example//triennialActivity", Request.Method.POST, params, this);
        startLoader(requestData, new ResultHandler(getActivity()) {
            @Override
            public void onResponse(JSONObject response) {
                if (response == null) return;
                JSONObject dataObj = response.optJSONObject("data");
                if (dataObj == null) return;
                String activityTime = dataObj.optString("time");
                String activityUrl = dataObj.optString("url");
                boolean visible = dataObj.optBoolean("underway");
                if (visible) {
                    String savedActivityTime = AppPreferences.getInstance(getActivity()).getString("ACTIVITY_TIME", "0-0-0");
                    if (!savedActivityTime.equals(activityTime)) {
                        // The new time is saved before showing, so each distinct time value
                        // produces the popup once.
                        AppPreferences.getInstance(getActivity()).putString("ACTIVITY_TIME", activityTime);
                        new ActivityPromptDilog(getActivity(), activityUrl).show();
                    }
                }
            }

            @Override
            public void onNetFinish(Message message) {
            }

            @Override
            public void onServerBusy() {
            }

            @Override
            public void getErrorCode(int errorCode) {
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    private void showScatterDialog(final String contractUrl) {
        // The dialog has no title and cannot be closed by touching outside it. The only ways out
        // are the cancel button or the result of signContract.
        dialog = new Dialog(getActivity());
        // It must be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.diao_scatterd);
        dialog.setCanceledOnTouchOutside(false);
        TextView contentText = (TextView) dialog.findViewById(R.id.tv_content);
        TextView cancelBtn = (TextView) dialog.findViewById(R.id.diao_diss);
        TextView confirmBtn = (TextView) dialog.findViewById(R.id.diao_subim);
        // Fixed text asking the user to complete the lender risk questionnaire.
        contentText.setText("请先参与出借人风险评估问卷，以便调整出借额度上限");
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
                dialog = null;
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The dialog stays open while the request runs; the response or error-code
                // callback dismisses it.
                signContract(contractUrl);
            }
        });
        // dialog was assigned just above, so the instanceof test holds and the analytics agent's
        // showDialog displays it.
        if (!(dialog instanceof Dialog)) {
            dialog.show();
        } else {
            VdsAgent.showDialog(dialog);
        }
    }

    private void signContract(String path) {
        // Posts with no parameters to the URL passed into showScatterDialog. On success the "href"
        // from the response opens in the in-app web view with contratflag "2".
        RequestData requestData = new RequestData(path, Request.Method.POST, null, this);
        startLoader(requestData, new ResultHandler(getActivity()) {
            @Override
            public void onResponse(JSONObject response) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                JSONObject dataObj = response.optJSONObject("data");
                if (dataObj == null) return;
                String contractUrl = dataObj.optString("href");
                Intent intent = new Intent(getActivity(), APPWebviewActivity.class);
                intent.putExtra("contratflag", "2");
                intent.putExtra("url", contractUrl);
                startActivity(intent);
            }

            @Override
            public void getErrorCodeAndMessage(int errorCode, JSONObject errorBody, String message) {
                super.getErrorCodeAndMessage(errorCode, errorBody, message);
                // The server's message is shown as a toast after the base handling.
                showToastMessage(message);
            }

            @Override
            public void onServerBusy() {
            }

            @Override
            public void getErrorCode(int errorCode) {
                // An error code closes the dialog so the user is not left stuck behind it.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    // ════════════════════════════════════════════════════════════
    // Banner Setup
    // ════════════════════════════════════════════════════════════

    private void setupBanner() {
        // With two or more thumbs, the list becomes n + 2 views: a copy of the last banner, the n
        // real ones, then a copy of the first. For example, 3 thumbs give 5 views. With fewer
        // thumbs, the views are added as they are.
        bannerViews = new ArrayList<>();
        if (bannerThumbs.size() >= 2) {
            addEdgeBanners();
            // Index 1 is the first real banner in the padded list.
            viewPager.setCurrentItem(1);
        } else {
            addBannerImages();
        }
        // A new adapter is built on every refresh because bannerViews is rebuilt from scratch.
        viewPager.setAdapter(new BannerPagerAdapter(bannerViews));
        // Removing the listener before adding it keeps repeated refreshes from registering this
        // fragment more than once.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        // The indicator gets the real banner count, not the padded count.
        bannerIndicator.setIndicatorCount(bannerThumbs.size());
        bannerIndicator.setChildCheckedPosition(0);
    }

    private void addEdgeBanners() {
        // The leading copy is a separate ImageView, since a view can have only one parent. It
        // reports the last real index, n − 1, when clicked.
        ImageView lastCard = ImageLoaderUtils.createBannerView(getActivity(),
                bannerThumbs.get(bannerThumbs.size() - 1), displayOptions);
        lastCard.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onBannerClick(bannerThumbs.size() - 1);
            }
        });
        bannerViews.add(lastCard);
        addBannerImages();
        ImageView firstCard = ImageLoaderUtils.createBannerView(getActivity(),
                bannerThumbs.get(0), displayOptions);
        firstCard.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onBannerClick(0);
            }
        });
        // The trailing copy reports index 0 when clicked, so both edge copies open the same page
        // as the real slide they mirror.
        bannerViews.add(firstCard);
    }

    private void addBannerImages() {
        int count = bannerThumbs.size();
        for (int i = 0; i < count; i++) {
            ImageView imageView = ImageLoaderUtils.createBannerView(getActivity(),
                    bannerThumbs.get(i), displayOptions);
            bannerViews.add(imageView);
            // A final copy of the loop index is captured, so each view opens its own banner rather
            // than the last one.
            final int clickIndex = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    onBannerClick(clickIndex);
                }
            });
        }
        // With no banners the title row is hidden; otherwise it is shown.
        if (bannerThumbs.size() <= 0) {
            bannerTitleLayout.setVisibility(View.GONE);
        } else {
            bannerTitleLayout.setVisibility(View.VISIBLE);
        }
    }

    private void onBannerClick(int index) {
        // Offline clicks show the error dialog and open nothing.
        if (!isNetworkAvailable()) {
            showErrorDialog();
            return;
        }
        String event = bannerEvents.get(index);
        // Banners whose event is "UserLogin" take no action on click; all others open their href
        // in the web view.
        if ("UserLogin".equals(event)) {
            // Do nothing for login event
        } else {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("url", bannerHrefs.get(index));
            intent.putExtras(bundle);
            openActivityWithBundle(APPWebviewActivity.class, bundle);
        }
    }

    // ════════════════════════════════════════════════════════════
    // Init & UI Setup
    // ════════════════════════════════════════════════════════════

    private void initImageOptions() {
        // The same default banner image is used for empty URIs, load failures and while loading,
        // and images are cached in memory and on disk.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.home_default_banner)
                .showImageOnFail(R.mipmap.home_default_banner)
                .showImageOnLoading(R.mipmap.home_default_banner)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
    }

    private void initViews(View rootView) {
        // Statistics card views
        startMoneyText = (TextView) rootView.findViewById(R.id.activity_tv_startmoey);
        startTimeText = (TextView) rootView.findViewById(R.id.activity_tv_starttime);
        totalMoneyText = (CustomTextView) rootView.findViewById(R.id.tv_total_money);
        personNumText = (CustomTextView) rootView.findViewById(R.id.tv_person_num);
        minRevenueText = (CustomTextView) rootView.findViewById(R.id.tv_min_revenue);
        maxRevenueText = (CustomTextView) rootView.findViewById(R.id.tv_max_revenue);
        investmentCountText = (CustomTextView) rootView.findViewById(R.id.tv_investment_count);
        bannerTitleLayout = (RelativeLayout) rootView.findViewById(R.id.rl_banner_title);
        rootScrollView = findView(rootView, R.id.scroll_home_root);

        // Clickable section views
        noviceLayout = (RelativeLayout) rootView.findViewById(R.id.relay_novice_experience);
        investmentLayout = (LinearLayout) rootView.findViewById(R.id.linear_investment);
        noviceLayout.setOnClickListener(this);
        investmentLayout.setOnClickListener(this);

        // Banner carousel
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_home_banner);
        bannerIndicator = (SimplePagerIndicator) rootView.findViewById(R.id.pi_home_banner);

        // Title bar
        titleBar = new TitleBar(rootView)
                .setLeftIconVisibility(View.INVISIBLE)
                .setTitleLogo(R.mipmap.icon_home_logo);
        // The register/login entry on the right of the title bar is added here only for logged-out
        // users. onResume and setUserVisibleHint update it again later.
        if (!isLoggedIn()) {
            titleBar.setRightText("注册/登录")
                    .setRightTextClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            openActivity(LoginActivity.class);
                        }
                    });
        }

        // Banner aspect ratio: 12:5 (wide banner at screen width)
        screenWidth = ScreenUtils.getScreenWidth(getActivity());
        ViewGroup.LayoutParams lp = viewPager.getLayoutParams();
        // Integer arithmetic: a 1080 px wide screen gives a 1080 × 5 / 12 = 450 px tall banner.
        lp.height = screenWidth * 5 / 12;
        viewPager.setLayoutParams(lp);

        PageTracker.onEvent(getActivity(), "linear_investment");
    }

    // ════════════════════════════════════════════════════════════
    // Preferences
    // ════════════════════════════════════════════════════════════

    private void saveMaintainList(List<Map<String, String>> list) {
        // Writes the list as JSON under "progress", the same key checkMaintenance reads and
        // parseMaintainList decodes.
        Gson gson = new Gson();
        String json = gson.toJson(list);
        AppPreferences.getInstance(getActivity()).putString("progress", json);
    }

    private List<Map<String, String>> parseMaintainList(String json) {
        List<Map<String, String>> maintalist = new ArrayList<>();
        Gson gson = new Gson();
        // The TypeToken subclass keeps the generic type, so Gson builds a List of String-to-String
        // maps rather than untyped objects.
        Type type = new TypeToken<List<Map<String, String>>>(){}.getType();
        return gson.fromJson(json, type);
    }

    // ════════════════════════════════════════════════════════════
    // Lifecycle
    // ════════════════════════════════════════════════════════════

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound first because every later step writes to them. initImageOptions must run
        // before loadHomeData, since banner views use displayOptions. loadHomeData creates the
        // banner lists that requestHomeInfo's response later clears.
        View rootView = inflater.inflate(R.layout.fragment_home, null);
        initViews(rootView);
        checkUpgrade("0");
        initImageOptions();
        loadHomeData();
        requestHomeInfo();
        checkActivity();
        return rootView;
    }

    @Override
    public String getPageName() {
        // Page name reported by getPageName; the returned string is the home page title.
        return "首页";
    }

    public void initErrorDialog() {
        // Posted to a new Handler so the title bar is changed after the current message finishes.
        // This hides the right-hand item for logged-in users.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (titleBar != null) {
                    titleBar.setRightHidden();
                }
            }
        });
    }

    public void showRegisterEntry() {
        // Also posted. It restores the register/login entry for logged-out users, wired to open
        // LoginActivity.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (titleBar != null) {
                    titleBar.setRightText("注册/登录");
                    titleBar.setRightTextClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            openActivity(LoginActivity.class);
                        }
                    });
                }
            }
        });
    }

    public void requestHomeInfo() {
        // Offline shows the error dialog and leaves the current contents in place.
        if (!isNetworkAvailable()) {
            showErrorDialog();
            return;
        }
        RequestData requestData = new RequestData(
                "https://app.lending.example//index", Request.Method.POST, null, getActivity());
        startLoader(requestData, new ResultHandler(getActivity()) {
            @Override
            public void onResponse(JSONObject response) {
                // The response replaces homeJson, and the lists and indicator are cleared before
                // loadHomeData rebuilds the carousel, so old banners do not remain.
                homeJson = response.toString();
                bannerHrefs.clear();
                bannerThumbs.clear();
                bannerEvents.clear();
                bannerIndicator.clear();
                loadHomeData();
            }

            @Override
            public void onServerBusy() {
            }

            @Override
            public void getErrorCode(int errorCode) {
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this fragment's page name with the analytics SDK.
        GrowingIO.getInstance().setPageName(this, "HomeFragment");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scroll the home page back to the top once the window is laid out
        getActivity().getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                rootScrollView.scrollTo(0, 0);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // When MainActivity's bottom bar shows another tab, the whole resume logic is skipped,
        // including auto-play, popups and the data refresh.
        if (((MainActivity) getActivity()).bottomBar != null && ((MainActivity) getActivity()).bottomBar.getCurrentPage() != 0) {
            return;
        }
        // Auto-play is restarted only when there are at least two banners, which matches the pause
        // logic in onPause.
        if (bannerThumbs != null && bannerThumbs.size() >= 2) {
            bannerHandler.postDelayed(autoPlayRunnable, autoPlayInterval);
        }
        if (isLoggedIn()) {
            initErrorDialog();
        } else {
            showRegisterEntry();
        }
        // While no forced upgrade is pending, each resume re-checks with source "1", which never
        // opens the dialog itself.
        if (!forceUpgrade) {
            checkUpgrade("1");
        }
        // Maintenance runs after a forced upgrade has been flagged or after the user cancelled the
        // upgrade dialog.
        if (forceUpgrade) {
            checkMaintenance();
        } else if (upgradeStatus == 1) {
            checkMaintenance();
        }
        String singleAuto = AppPreferences.getInstance(getActivity()).getString("single_auto");
        String singleUrl = AppPreferences.getInstance(getActivity()).getString("single_url");
        String singleFlag = AppPreferences.getInstance(getActivity()).getString("single_flag");
        // The risk dialog needs both single_auto and single_flag to be "0". The flag is set to "1"
        // before showing, so the dialog appears once until that preference changes.
        if ("0".equals(singleAuto) && "0".equals(singleFlag)) {
            AppPreferences.getInstance(getActivity()).putString("single_flag", "1");
            // When the maintenance response said close is "1", the dialog also requires
            // maintainFlag; otherwise it shows unconditionally.
            if (closeFlag.equals("1")) {
                if (maintainFlag == 1) {
                    showScatterDialog(singleUrl);
                }
            } else {
                showScatterDialog(singleUrl);
            }
        }
        PageTracker.onResume(getActivity());
        PageTracker.onEvent(getActivity(), "linear_investment");
        // Home data is requested again on every resume that passes the tab check.
        refresh();
    }

    private void refresh() {
        requestHomeInfo();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs on every visibility change, so the title bar tracks login state changes made on
        // other screens.
        if (isLoggedIn()) {
            initErrorDialog();
        } else {
            showRegisterEntry();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops auto-play ticks while paused, under the same two-banner condition used when
        // starting them.
        if (bannerThumbs.size() >= 2) {
            bannerHandler.removeCallbacks(autoPlayRunnable);
        }
        PageTracker.onPause(getActivity());
        PageTracker.onEvent(getActivity(), "linear_investment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // ════════════════════════════════════════════════════════════
    // ViewPager Callbacks
    // ════════════════════════════════════════════════════════════

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Maps a padded position to a real slide. With 5 views: position 0 gives lastSlide 3, so
        // currentPage is 3 and the indicator shows 2. Position 4 gives currentPage 1 and indicator
        // 0. Position 2 gives indicator 1.
        if (bannerViews.size() >= 2) {
            int lastSlide = bannerViews.size() - 1;
            currentPage = position;
            if (position == 0) {
                lastSlide--;
                currentPage = lastSlide;
            } else if (position == lastSlide) {
                currentPage = 1;
            }
            int indicatorPos = currentPage - 1;
            bannerIndicator.setChildCheckedPosition(indicatorPos);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (bannerViews.size() >= 2) {
            // Dragging pauses auto-advance. Reaching idle records the time and jumps without
            // animation to currentPage, so landing on an edge copy silently moves to the matching
            // real slide.
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                isDragging = true;
            } else {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    lastSwitchTime = System.currentTimeMillis();
                    viewPager.setCurrentItem(currentPage, false);
                }
                isDragging = false;
            }
        }
    }

    // ════════════════════════════════════════════════════════════
    // Click Handling
    // ════════════════════════════════════════════════════════════

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            // The investment section opens MainActivity with "selection" set to 1.
            case R.id.linear_investment:
                Bundle bundle = new Bundle();
                bundle.putInt("selection", 1);
                openActivityWithBundle(MainActivity.class, bundle);
                break;
            default:
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding the fragment stops auto-play ticks and showing it re-arms them.
        if (hidden) {
            bannerHandler.removeCallbacks(autoPlayRunnable);
        } else {
            bannerHandler.postDelayed(autoPlayRunnable, autoPlayInterval);
        }
    }

    // ════════════════════════════════════════════════════════════
    // Inner Adapter: Banner PagerAdapter
    // ════════════════════════════════════════════════════════════

    static class BannerPagerAdapter extends PagerAdapter {

        /**
         * The pre-built banner views, shared with the fragment and used as pages as they are,
         * without recycling.
         */
        private List<View> views;

        public BannerPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            // A null list gives zero pages.
            return views == null ? 0 : views.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the pre-built view at that position; the view itself is the key object that
            // isViewFromObject compares.
            View view = views.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager discard and re-instantiate every page whenever the
            // data set changes.
            return POSITION_NONE;
        }
    }
}

/*
 * Shows the invite-friends share screen as a full-screen popup of share platforms. onCreate loads
 * the stored share image path under SHARE_IMAGE_KEY, gets ShareSDK's platform list and builds the
 * grid adapter. Each onResume removes any visible popup and posts a fresh one 500 ms later, and
 * onPause cancels that post. Tapping a platform calls shareToPlatform with its name, and cancel
 * dismisses the popup and finishes the activity.
 */
package com.mimetix.finance.activity;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mimetix.finance.BaseActivity;
import com.mimetix.finance.R;
import com.mimetix.finance.adapter.SharePlatformAdapter;
import com.mimetix.finance.utils.AppPreferences;

/**
 * 邀请好友
 */
public class DiagActivitys extends BaseActivity {
    /**
     * Preference key under which the share image path is read in onCreate.
     */
    public static String SHARE_IMAGE_KEY = "share";
    private TextView shareButton;
    private Platform[] platforms;
    private SharePlatformAdapter platformAdapter;
    private String imagePath;
    PopupWindow sharePopup;
    /**
     * Created on the main thread at construction, so the delayed popup runnable runs on the UI
     * thread.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GrowingIO.getInstance().setPageName(this, "DiagActivitys");
        this.setContentView(R.layout.diagactivity_share);
        imagePath = AppPreferences.getInstance(this).getString(SHARE_IMAGE_KEY);
        shareButton = findView(R.id.btn_share);
        platforms = ShareSDK.getPlatformList();
        platformAdapter = new SharePlatformAdapter(this, platforms);
    }

    @Override
    public String getPageName() {
        return "邀请好友";
    }

    /**
     * Inflates a new layout and builds a new PopupWindow on every call, overwriting sharePopup;
     * the previous one is dismissed only by onResume.
     */
    private void initErrorDialog() {
        final View view = getLayoutInflater().
                inflate(R.layout.share_window, null, false);
        final GridView grd = (GridView) view.findViewById(R.id.grd_share);
        Button cancle = (Button) view.findViewById(R.id.btn_cancle);
        grd.setOnItemClickListener(new PlatformItemClickListener());
        // Full-screen and focusable (the last argument is true), so it covers the activity and
        // takes input while shown.
        sharePopup=new PopupWindow(view, RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.MATCH_PARENT, true);
        VdsAgent.showAtLocation(sharePopup, shareButton, Gravity.BOTTOM, 0, 0);
        grd.setAdapter(platformAdapter);
        // 不消费触摸事件
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                sharePopup.dismiss();
                finish();
            }
        });
    }

    /**
     * 一键分享到指定平台
     *
     * @param context
     * @param platformName  平台名称，为 null 时不指定平台
     * @param silent        取反后作为 OnekeyShare 的静默模式
     */
    public void shareToPlatform(final Context context, final String platformName, boolean silent) {
        OnekeyShare oks = new OnekeyShare();
        // PlatformItemClickListener passes false, so setSilent receives true for every grid tap.
        oks.setSilent(!silent);
        if (platformName != null)
            oks.setPlatform(platformName);
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        oks.setDialogMode();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setImagePath(imagePath);
        oks.setComment(getResources().getString(R.string.app_name));
        // The custom logo button's listener only reports the click through VdsAgent and performs
        // no other action.
        oks.setCustomerLogo(BitmapFactory.decodeResource(context.getResources(), R.mipmap.app_logo), getResources().getString(R.string.app_name),
                new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                    }
                });
        oks.show(context);
    }

    /**
     * Each call shows one more popup on top of any that is already open.
     */
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        initErrorDialog();
    }

    class PlatformItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        @Instrumented
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            VdsAgent.onItemClick(this, parent, view, position, id);
            // Maps the grid position to the same Platform array the adapter was built with in
            // onCreate.
            Platform pf = platformAdapter.getPlatform(position);
            pf.getId();
            shareToPlatform(DiagActivitys.this, pf.getName(), false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Dismissing first means returning to this screen, for example after a share, does not
        // stack a second popup over the first.
        if (sharePopup != null&&sharePopup.isShowing()) {
            sharePopup.dismiss();
        }
        // Posting instead of showing directly lets the activity window, which shareButton anchors
        // to, be attached before showAtLocation runs.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initErrorDialog();
            }
        }, 500);
    }

    @Override
    protected void onPause() {
        // A null token removes every pending runnable, so a popup is never posted after the
        // activity has paused.
        handler.removeCallbacksAndMessages(null);
        super.onPause();
    }
}

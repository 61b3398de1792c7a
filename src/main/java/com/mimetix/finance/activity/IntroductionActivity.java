/*
 * Full-screen onboarding pager. initFields reads the mode extra and creates the page list;
 * registerScreenshotObservers then fills it with one image page per entry of splashImages plus a
 * final inflated page, and binds the adapter and the dot indicator. With mode 0 the final page's
 * button saves two preference values and then either finishes or opens MainActivity, depending on
 * the flay extra; any other mode hides the button, so the pages can only be viewed. The device id
 * is generated last, only if none is stored.
 */
package com.mimetix.finance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mimetix.finance.BaseActivity;
import com.mimetix.finance.R;
import com.mimetix.finance.adapter.ViewPagerAdapter;
import com.mimetix.finance.utils.AppPreferences;
import com.mimetix.finance.utils.AppUtils;
import com.mimetix.finance.utils.DeviceIdUtils;
import com.mimetix.finance.utils.ScreenUtils;
import com.mimetix.finance.widget.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class IntroductionActivity extends BaseActivity {

    private ViewPager viewPager;
    private CirclePageIndicator pageIndicator;
    private List<View> pageViews;
    /**
     * The array order is the page order, and the inflated start page is always appended after
     * these.
     */
    private int[] splashImages = {R.mipmap.splash_one, R.mipmap.splash_two, R.mipmap.splash_three, R.mipmap.splash_five};
    /**
     * Stays 0 when the launching intent has no mode extra, which enables the start button.
     */
    private int mode = 0;

    private String flag;

    /**
     * 没有 UDID 时生成并保存
     */
    private void initErrorDialog() {
        if (TextUtils.isEmpty(AppPreferences.getInstance(IntroductionActivity.this).getString("UDID"))) {
            String udid = DeviceIdUtils.generateDeviceId(IntroductionActivity.this);
            AppPreferences.getInstance(IntroductionActivity.this).putString("UDID", udid);
        }

    }

    /**
     * Must run after initFields, which creates pageViews and finds the pager and the indicator.
     */
    private void registerScreenshotObservers() {
        for (int i = 0; i < splashImages.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(splashImages[i]);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            pageViews.add(imageView);
        }

        View viewFour = LayoutInflater.from(this).inflate(R.layout.view_splash_four, null);
        ImageView startButton = (ImageView) viewFour.findViewById(R.id.btn_next);

        if (mode == 0) {
            startButton.setOnClickListener(new View.OnClickListener() {

                @Instrumented
                @Override
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    int statusBarHeight = ScreenUtils.getStatusBarHeight(IntroductionActivity.this);
                    // A zero height is not written, so any value saved earlier is kept.
                    if (statusBarHeight != 0) {
                        AppPreferences.getInstance(IntroductionActivity.this).putInt("STATUSBAR_HEIGHT", statusBarHeight);
                    }
                    // Records the current version name with "-1" appended.
                    AppPreferences.getInstance(IntroductionActivity.this).putString("INTRODUCTIONINFO", AppUtils.getVersionName(IntroductionActivity.this) + "-1");
                    // flay 为 "1" 时直接结束本页面
                    if ("1".equals(IntroductionActivity.this.flag)) {
                        finish();
                    } else {
                        Intent intent = new Intent(IntroductionActivity.this, MainActivity.class);
                        startActivityWithTransition(intent);
                        finish();
                    }
                }
            });
        } else {
            startButton.setVisibility(View.GONE);
        }
        pageViews.add(viewFour);
        // The indicator is bound after the adapter is set, so it covers all five pages: four
        // images plus the start page.
        viewPager.setAdapter(new ViewPagerAdapter(pageViews));
        pageIndicator.setViewPager(viewPager);
    }

    private void initFields() {
        mode = getIntent().getIntExtra("mode", 0);
        viewPager = findView(R.id.vp_content);
        pageIndicator = findView(R.id.viewpager_indicator);
        pageViews = new ArrayList<View>();
    }

    @Override
    public String getPageName() {
        return "引导页";
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        GrowingIO.getInstance().setPageName(this, "IntroductionActivity");
        // 设置内容
        setContentView(R.layout.activity_introduction);
        // The extra key is spelled flay, so callers must use that exact key.
        flag = getIntent().getStringExtra("flay");
        initFields();
        registerScreenshotObservers();
        initErrorDialog();
    }

}

/*
 * Sets up app-wide services when the process starts. onCreate first publishes the instance in a
 * static field, then starts the share and analytics SDKs, loads the shared font and configures the
 * image loader. It then reads whether a password is stored, starts the logger, builds the single
 * Volley queue and finally starts GrowingIO. Other code reaches these through the static instance
 * and hasPassword fields and the getters.
 */
package com.mimetix.finance;

import com.umeng.analytics.MobclickAgent;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.WindowManager;

import cn.sharesdk.framework.ShareSDK;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.dvp.logger.a_2;
import com.dvp.logger.b_2;
import com.growingio.android.sdk.collection.Configuration;
import com.growingio.android.sdk.collection.GrowingIO;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.mimetix.finance.utils.AppInit;
import com.mimetix.finance.utils.AppPreferences;

public class OApplication extends Application {

    private RequestQueue requestQueue;

    /**
     * 字体
     */
    private Typeface typeface;

    public Typeface getTypeface() {
        return typeface;
    }

    /**
     * Assigned at the start of onCreate, so it stays null until the application object is created.
     */
    public static OApplication instance = null;

    /**
     * True when a non-empty "PASSWORD" preference exists; recomputed by updatePasswordFlag during
     * onCreate.
     */
    public static boolean hasPassword = false;

    public static void initImageLoader(Context context) {
        // NORM_PRIORITY - 2 is 3, below normal thread priority. LIFO loads the most recently
        // requested image first, and MD5 names give each image URL a fixed disk-cache file name.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context).threadPriority(Thread.NORM_PRIORITY - 2) // 加载图片的线程优先级
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO) // 任务执行顺序
                .build();
        ImageLoader.getInstance().init(config);

    }

    public static int[] getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // Returns {width, height} in pixels of the default display, with width at index 0.
        return new int[]{wm.getDefaultDisplay().getWidth(),
                wm.getDefaultDisplay().getHeight()};
    }

    /**
     * 调试日志实现
     */
    private void initLogger() {
        //初始化日志
        b_2.a("lendingapp").a(2).a()
                .a(a_2.FULL);

    }

    private void initUmeng() {
        MobclickAgent.setDebugMode(false);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
    }

    /**
     * 更新密码设定flag
     */
    private void updatePasswordFlag() {
        String password = AppPreferences.getInstance(this).getString(
                "PASSWORD");
        // TextUtils.isEmpty treats both a missing (null) and an empty stored password as no
        // password.
        if (TextUtils.isEmpty(password)) {
            hasPassword = false;
        } else {
            hasPassword = true;
        }
    }

    /**
     * 返回请求队列信息
     *
     * @return 请求队列对象
     */
    public RequestQueue getRequestQueue() {
        // Created lazily once and reused after that; onCreate calls this so the queue exists
        // before any screen asks for it.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the setup calls below, so any of them that reads instance sees this
        // object.
        instance = this;
        ShareSDK.initSDK(this);

        initUmeng();
        AppInit.init(this);
        // Loaded once here; getTypeface returns null until onCreate reaches this line.
        typeface = Typeface.createFromAsset(getAssets(), "msyh.ttf");
        //图片缓存
        initImageLoader(getApplicationContext());
        //设定密码初始化
        updatePasswordFlag();
        initLogger();
        //请求队列
        getRequestQueue();

        // Started last, with the same channel name that the logger setup uses.
        GrowingIO.startWithConfiguration(this, new Configuration()
                .useID().trackAllFragments().setChannel("lendingapp"));
    }

}

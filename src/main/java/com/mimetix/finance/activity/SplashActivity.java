/*
 * Decides where the app goes after the splash screen. onCreate clears three cached preference
 * values, creates the shared response handler and ensures a device id. It then routes the launch:
 * without a network, or with a stored token that TokenUtils accepts, it goes straight to
 * initErrorDialog. Otherwise it registers the device, and the handler continues to initErrorDialog
 * on every outcome. initErrorDialog waits one second, then opens the introduction if none was
 * recorded, or else requests an advertisement. That request opens the advertisement screen for the
 * first list entry, and every other result falls back to goToHome, which picks the gesture or main
 * screen from stored credentials and gesture settings.
 */
package com.mimetix.finance.activity;

import com.android.volley.Request;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.android.volley.VolleyError;
import com.growingio.android.sdk.collection.GrowingIO;
import com.mimetix.finance.BaseActivity;
import com.mimetix.finance.OApplication;
import com.mimetix.finance.R;
import com.mimetix.finance.network.DeviceRegistrar;
import com.mimetix.finance.network.ParamMap;
import com.mimetix.finance.network.RequestData;
import com.mimetix.finance.network.ResultHandler;
import com.mimetix.finance.utils.AppPreferences;
import com.mimetix.finance.utils.TokenUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {

    /**
     * Used both as the registration callback and as the scheduler for the delayed runnables, so it
     * must exist before routeLaunch or initErrorDialog run.
     */
    private SplashResponseHandler responseListener;

    /**
     * Resets three cached values to empty strings on every launch, before any routing happens.
     */
    private void registerScreenshotObservers() {
        AppPreferences.getInstance(this).putString("available", "");
        AppPreferences.getInstance(this).putString("ASSET", "");
        AppPreferences.getInstance(this).putString("nopaymoey", "");
    }

    private void routeLaunch() {
        if (!isNetworkAvailable()) {
            initErrorDialog();
            return;
        }
        String token = AppPreferences.getInstance(this).getString("ACCESS_TOKEN");
        // Registration is skipped only when the token is non-empty and TokenUtils also reports it
        // valid; a stored but expired token still triggers DeviceRegistrar.register.
        if (!TextUtils.isEmpty(token) && TokenUtils.isTokenValid(this)) {
            initErrorDialog();
        } else {
            DeviceRegistrar.register(this, responseListener);
        }
    }

    /**
     * After a 1000 ms delay it opens IntroductionActivity with mode 0 and finishes the splash, so
     * back navigation does not return here.
     */
    private void goToIntroduction() {
        responseListener.postDelayed(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putInt("mode", 0);
                openActivityWithBundle(IntroductionActivity.class, bundle);
                finish();
            }
        }, 1000);
    }

    /**
     * Every failure path (no network, error code, network error, server busy, empty list, bad
     * JSON) ends in goToHome, so the splash always moves on.
     */
    private void loadAdvertisement() {
        if (isNetworkAvailable()) {
            ParamMap params = new ParamMap();
            RequestData requestData = new RequestData("https://app.lending.example//advertising", Request.Method.POST, params, this);
            startLoader(requestData, new ResultHandler(this) {
                @Override
                public void getErrorCode(int errorCode) {
                    goToHome();
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    goToHome();
                }

                @Override
                public void onResponse(JSONObject response) {
                    JSONObject data = response.optJSONObject("data");
                    // Guards against a missing data object so that a response without it falls
                    // through to goToHome instead of throwing.
                    JSONArray list = data == null ? null : data.optJSONArray("list");
                    if (list != null && list.length() > 0) {
                        try {
                            // Only the first advertisement entry is used; its address and its full
                            // JSON text are passed as separate string extras.
                            JSONObject json = list.getJSONObject(0);
                            String ad_addr = json.optString("ad_addr");
                            Bundle bundle = new Bundle();
                            bundle.putString("ad_addr", ad_addr);
                            bundle.putString("jsonObject", json.toString());
                            openActivityWithBundle(AdvertisingActivity.class, bundle);
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            goToHome();
                        }
                    } else {
                        goToHome();
                    }
                }

                @Override
                public void onServerBusy() {
                    goToHome();
                }
            });
        } else {
            goToHome();
        }
    }

    /**
     * Example: with username and password stored, gesture switch off, no gesture password, the
     * remind flag false and OApplication.hasPassword true, GestureActivity opens without extras.
     * With the switch on and a gesture password set, GestureActivity opens with GestureIntent set
     * to SplashIntent. Any other stored-credential case opens MainActivity with selection 0. With
     * either credential missing, MainActivity opens with no extras.
     */
    private void goToHome() {
        String username = AppPreferences.getInstance(this).getString("USERNAME");
        String password = AppPreferences.getInstance(this).getString("PASSWORD");
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            Boolean is_open_gestrue = AppPreferences.getInstance(this).getBoolean("is_open_gestrue", false);
            String password_gesture = AppPreferences.getInstance(this).getString("GESTUREPASSWORD", "");
            Boolean is_splash_remind_open_gestrue = AppPreferences.getInstance(this).getBoolean("is_splash_remind_open_gestrue", false);
            if (!is_splash_remind_open_gestrue && OApplication.hasPassword && !is_open_gestrue && TextUtils.isEmpty(password_gesture)) {
                startActivityWithTransition(new Intent(this, GestureActivity.class));
            } else if (is_open_gestrue && !TextUtils.isEmpty(password_gesture)) {
                Intent intent = new Intent(this, GestureActivity.class);
                intent.putExtra("GestureIntent", "SplashIntent");
                startActivityWithTransition(intent);
            } else {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("selection", 0);
                startActivityWithTransition(intent);
            }
            finish();
        } else {
            openActivity(MainActivity.class);
            finish();
        }
    }

    @Override
    public String getPageName() {
        return "启动页";
    }

    /**
     * An empty INTRODUCTIONINFO value sends the user to the introduction; otherwise the
     * advertisement is loaded. Both branches wait 1000 ms, so the splash stays visible for at
     * least a second.
     */
    public void initErrorDialog() {
        String introductionInfo = AppPreferences.getInstance(this).getString("INTRODUCTIONINFO");
        if (TextUtils.isEmpty(introductionInfo)) {
            goToIntroduction();
        } else {
            responseListener.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadAdvertisement();
                }
            }, 1000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        GrowingIO.getInstance().setPageName(this, "SplashActivity");
        // When the activity is not the root of its task, it finishes before setting the layout or
        // making any request, so no routing happens twice.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_splash);
        registerScreenshotObservers();
        // Created before routeLaunch because both the registration call and the delayed steps in
        // initErrorDialog go through this instance.
        responseListener = new SplashResponseHandler(this);
        TokenUtils.ensureUdid(this);
        routeLaunch();

    }

    /**
     * Handles the registration result. The token is saved only when the status is ok. Every
     * outcome continues to initErrorDialog.
     */
    class SplashResponseHandler extends ResultHandler {
        /**
         * Kept so the successful registration response can be saved through TokenUtils.saveToken.
         */
        private Context context;

        public SplashResponseHandler(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public void getErrorCode(int errorCode) {
            initErrorDialog();
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            initErrorDialog();
        }

        @Override
        public void onResponse(JSONObject response) {
            if (TokenUtils.isStatusOk(response)) {
                TokenUtils.saveToken(response, context);
            }
            initErrorDialog();
        }

        @Override
        public void onServerBusy() {
            initErrorDialog();
        }
    }
}

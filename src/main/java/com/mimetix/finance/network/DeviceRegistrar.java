/*
 * Registers the device by posting its identity, model, system and app versions, a timestamp and
 * the app session to the register endpoint. The result goes to the given handler, which in
 * ApiRequest is the TokenHandler that stores the returned token and replays the rejected request.
 */
package com.mimetix.finance.network;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request.Method;
import com.mimetix.finance.utils.AppPreferences;
import com.mimetix.finance.utils.AppUtils;
import com.mimetix.finance.utils.CommonUtils;

/**
 * Device information registration
 *
 */
public class DeviceRegistrar {

    public static void register(Context context, ResultHandler handler) {
        ParamMap params = new ParamMap();
        String udid = AppPreferences.getInstance(context).getString(
                "UDID");

        String session = AppPreferences.getInstance(context).getString(
                "APP_SESSION");
        // A new session is generated and also stored, so later header builds in ApiRequest send
        // the same session that was registered here.
        if (TextUtils.isEmpty(session)) {
            session = CommonUtils.generateRandomString();
            AppPreferences.getInstance(context).putString(
                    "APP_SESSION", session);
        }
        params.addParam("device_type", "android")
                .addParam("device_unique", udid)
                .addParam("device_model", AppUtils.getDeviceModel())
                .addParam("system_version", AppUtils.getSystemVersion() + "")
                .addParam("request_timestamp", System.currentTimeMillis() + "")
                .addParam("backage_md5", "111111111111111111")
                .addParam("app_session_token", session)
                .addParam("api_version", "8")
                .addParam("device_version", AppUtils.getVersionName(context));

        RequestData requestData = new RequestData(
                "https://app.finance.example//device/register", Method.POST, params, context);

        ApiRequest apiRequest = new ApiRequest(requestData, handler, context);
        apiRequest.send();
    }

}

/*
 * Stores and checks the access token and its expiry in AppPreferences, and reads the status flag
 * of a JSON response. It also makes sure a device identifier is saved once. isTokenValid reads the
 * expiry time that saveToken writes.
 */
package com.mimetix.finance.utils;

import android.content.Context;
import android.text.TextUtils;

import com.mimetix.finance.bean.TokenBaseInfo;

import org.json.JSONObject;

public class TokenUtils {
    public static void saveToken(JSONObject object, Context context) {
        TokenBaseInfo base = GsonUtils.fromJson(object.toString(), TokenBaseInfo.class);

        //保存token
        String token = base.getData().getAccess_token();
        AppPreferences.getInstance(context.getApplicationContext()).putString("ACCESS_TOKEN", token);
        //计算时间
        long tokenexpiresin = base.getData().getExpiresIn() * 1000 + System.currentTimeMillis();
        AppPreferences.getInstance(context.getApplicationContext()).putLong("TOKENEXPIRESIN", tokenexpiresin);
    }

    public static boolean isTokenValid(Context context) {
        // The token counts as valid only while the current time is still before the saved expiry.
        return (AppPreferences.getInstance(context.getApplicationContext()).getLong("TOKENEXPIRESIN") > System.currentTimeMillis());
    }

    /*
    检查返回结果的status是否为true
     */
    public static boolean isStatusOk(JSONObject object) {
        if (object == null) return false;

        // optBoolean gives false when status is missing or cannot be read as a boolean.
        boolean status = object.optBoolean("status");

        return status;
    }

    public static void ensureUdid(Context context){
        // An id is generated only when none is stored, so a random UUID from DeviceIdUtils stays
        // fixed after the first call.
        if (TextUtils.isEmpty(AppPreferences.getInstance(context).getString("UDID"))){
            String devicid = DeviceIdUtils.generateDeviceId(context);
            AppPreferences.getInstance(context).putString("UDID",devicid);
        }
    }
}

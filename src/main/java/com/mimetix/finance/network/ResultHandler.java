/*
 * Receives request results as Messages and turns them into typed callbacks. NET_ERROR goes to
 * onErrorResponse, plus onErrorResponseDetail when an HTTP body exists. NET_OK with a true status
 * goes to onResponse. Otherwise 404 and 4032 call onServerBusy, and any other code fans out to the
 * three getErrorCode callbacks. A 4032 also stores a new random APP_SESSION before that call.
 */
package com.mimetix.finance.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.mimetix.finance.utils.AppPreferences;
import com.mimetix.finance.utils.CommonUtils;
import com.mimetix.finance.utils.ErrorMessages;

import org.json.JSONObject;

public abstract class ResultHandler extends Handler {
    public static final int NET_ERROR = -1;
    /**
     * NET_OK is the message kind for any parsed JSON reply, whatever its code; success is decided
     * by the reply's status field.
     */
    public static final int NET_OK = 200;

    //context
    private Context mContext;

    public ResultHandler(Context WeakReferenceContext) {
        mContext = WeakReferenceContext;
    }

    public void onNetFinish(Message msg) {

    }

    /**
     * Return error code
     *
     */
    public abstract void getErrorCode(int code);


    /**
     * Return error code and response object
     *
     */
    public void getErrorCode(int code,
                             JSONObject object) {
    }

    /**
     * Return error code, response object and message
     *
     */
    public void getErrorCodeAndMessage(int code,
                                       JSONObject object, String message) {
    }

    /**
     * Return to normal results, 200
     *
     */
    public abstract void onResponse(JSONObject json);

    /**
     * Return error
     *
     */
    public abstract void onErrorResponse(VolleyError error);


    /**
     * Return error response body
     *
     */
    public void onErrorResponseDetail(String error) {
    }

    /**
     * Called for code 404 and for an expired session (4032)
     *
     */
    public abstract void onServerBusy();

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case NET_ERROR:
                // Network exception
                onNetFinish(msg);
                // msg.obj must hold a VolleyError; a null error still reaches onErrorResponse.
                VolleyError error = (VolleyError) msg.obj;
                onErrorResponse(error);
                if (error != null && error.networkResponse != null &&
                        error.networkResponse.data != null) {
                    // The body bytes are decoded with the platform default charset.
                    String respose = new String(error.networkResponse.data);
                    onErrorResponseDetail(respose);
                }
                break;
            case NET_OK:
                //Network returned processing
                onNetFinish(msg);
                JSONObject resultResponse = (JSONObject) msg.obj;
                // The code is parsed before the status is checked, so even a successful reply must
                // carry a numeric code or parseInt throws.
                int code = Integer.parseInt(resultResponse.optString("code"));
                if (resultResponse.optBoolean("status")) {
                    onResponse(resultResponse);
                } else {
                    if (code == 404) {
                        onServerBusy();
                    } else if (code == 4032) {
                        String session = CommonUtils
                                .generateRandomString();
                        AppPreferences.getInstance(mContext).putString(
                                "APP_SESSION", session);
                        onServerBusy();
                    } else {
                        //Error codes
                        getErrorCode(code);
                        getErrorCode(code, resultResponse);
                        String data = resultResponse.optString("data", "");
                        // An empty or missing data field falls back to the message ErrorMessages
                        // maps to the code; otherwise data itself is the message.
                        if (TextUtils.isEmpty(data)) {
                            getErrorCodeAndMessage(code, resultResponse, ErrorMessages.getErrorMessage(code));
                        } else {
                            getErrorCodeAndMessage(code, resultResponse, data);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

}

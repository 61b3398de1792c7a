/*
 * Sends one JSON request through the shared Volley queue and reports the outcome to a
 * ResultHandler as a NET_OK or NET_ERROR message. Headers are rebuilt from stored preferences on
 * each send, so a token saved in between is used when the request is sent again. A reply with code
 * 4031, 403 or 2342 starts a device registration, and a successful registration replays this same
 * request. Code 2113 starts a login with stored credentials, and a successful login also replays
 * the request. The two inner handlers share this instance's retry counter, result handler and
 * request data.
 */
package com.mimetix.finance.network;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dvp.logger.Logger;
import com.mimetix.finance.OApplication;
import com.mimetix.finance.utils.AppPreferences;
import com.mimetix.finance.utils.AppUtils;
import com.mimetix.finance.utils.CommonUtils;
import com.mimetix.finance.utils.TokenUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ApiRequest {

    private RequestData requestData;
    private Context context;
    private ResultHandler resultHandler;
    private RequestQueue requestQueue;
    private TokenHandler tokenHandler;
    private LoginHandler loginHandler;
    /**
     * Counts device registrations made for rejected replies. It starts at 1 and only increments
     * while below 10, so at most nine registrations run before a rejection is handed to the
     * caller. An accepted reply resets it to 0.
     */
    private int retryCount = 1;
    private boolean finished = false;

    public ApiRequest(RequestData requestData, ResultHandler resultHandler, Context context) {
        this.requestData = requestData;
        this.resultHandler = resultHandler;
        this.context = context;
        if (requestQueue == null) {
            requestQueue = OApplication.instance.getRequestQueue();
        }
        // Both handlers are inner classes, so the send() calls in their callbacks replay this
        // instance's request rather than a new one.
        tokenHandler = new TokenHandler(context);
        loginHandler = new LoginHandler(context);
    }

    /**
     * The tag is what cancelRequests later matches in RequestQueue.cancelAll.
     */
    private void addToQueue(Request<?> request, Object tag) {
        if (tag != null)
            request.setTag(tag);
        requestQueue.add(request);
    }

    /**
     * Preferences are read on every call, so a token stored by TokenHandler after a registration
     * is picked up when the request is replayed.
     */
    private Map<String, String> buildHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        String token = AppPreferences.getInstance(context).getString(
                "ACCESS_TOKEN");
        // The token header is left out when the token is empty or TokenUtils does not report it
        // valid.
        if (!TextUtils.isEmpty(token) && TokenUtils.isTokenValid(context) == true) {
            headers.put("Access-Token", token);
        }

        String session = AppPreferences.getInstance(context).getString(
                "APP_SESSION");
        if (TextUtils.isEmpty(session)) {
            // The generated session is not stored here, so while no session is saved each header
            // build can send a different value.
            session = CommonUtils.generateRandomString();
        }
        headers.put("Application-Session", session);
        headers.put("Accept", "application/json");
        headers.put("Api-version", "8");
        headers.put("Current-version", AppUtils.getVersionName(context));
        headers.put("Equipment", "android");

        // The token is logged only when empty; any real value is shown as ***.
        Logger.d("session: " + session + " token:" + (TextUtils.isEmpty(token) ? token : "***"));
        return headers;

    }

    /**
     * Can run several times on one instance, from the caller and from the handlers' replays. Each
     * run builds a fresh JsonObjectRequest from the same requestData.
     */
    public void send() {
        JSONObject postObj = null;

        // With no parameters postObj stays null and the request is sent without a JSON body.
        if (requestData.getPostParams() != null) {
            postObj = new JSONObject(requestData.getPostParams());
            // the password is masked before the parameters are logged
            ParamMap logParams = new ParamMap();
            logParams.putAll(requestData.getPostParams());
            if (logParams.containsKey("password")) {
                logParams.put("password", "***");
            }
            Logger.d("参数：" + new JSONObject(logParams).toString());
        }
        String url = requestData.getUrl();

        Logger.d("URL:" + url);
        JsonObjectRequest request = new JsonObjectRequest(requestData.getMethod(), url, postObj,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        Logger.i(response.toString());

                        if (response != null) {
                            // The reply must carry a numeric code: optString returns an empty
                            // string for a missing field, and parseInt then throws
                            // NumberFormatException.
                            int code = Integer.parseInt(response.optString("code"));
                            if (4031 != code
                                    && 403 != code
                                    && 2342 != code) {

                                retryCount = 0;

                                // The login runs in the background while this reply is still
                                // delivered below. If the login succeeds, the replay means the
                                // caller can receive a second reply for the same request.
                                if (2113 == code) {
                                    //login
                                    login(loginHandler);
                                }
                                resultHandler.obtainMessage(ResultHandler.NET_OK,
                                        response).sendToTarget();

                            } else {
                                // Trace: retryCount runs 1→2, 2→3 and so on up to 9→10 across nine
                                // rejections. The tenth rejection finds 10, which is not below 10,
                                // and is delivered.
                                if (retryCount < 10) {
                                    retryCount++;
                                    // TokenHandler gets the registration result. On success it
                                    // stores the token and calls send() again, which may be
                                    // rejected again and raise the count.
                                    DeviceRegistrar.register(context, tokenHandler);

                                } else {
                                    resultHandler.obtainMessage(ResultHandler.NET_OK, response).sendToTarget();
                                }

                            }

                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Transport failures, including the 20 s timeout, go straight to the caller; this
                // path never triggers a registration.
                resultHandler.obtainMessage(ResultHandler.NET_ERROR, error).sendToTarget();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                // Each buildHeaders call builds a new map, so the check and the returned value
                // come from separate reads of preferences.
                if (buildHeaders() != null && !buildHeaders().isEmpty())
                    return buildHeaders();
                else
                    return super.getHeaders();
            }

        };
        int socketTimeout = 20000;//20 seconds
        // Waits 20000 ms with zero Volley retries and a backoff multiplier of 1; repeat attempts
        // happen only through the registration path above.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1f);
        request.setRetryPolicy(policy);
        addToQueue(request, requestData.getTag());
    }

    /**
     * Returns silently when the stored username or password is empty. Otherwise it posts both
     * through a new ApiRequest whose result goes to loginHandler2.
     */
    public void login(ResultHandler loginHandler2) {
        ParamMap params = new ParamMap();
        String username = AppPreferences.getInstance(context).getString(
                "USERNAME");
        String password = AppPreferences.getInstance(context).getString(
                "PASSWORD");
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            return;
        }
        params.addParam("username", username)
                .addParam("password", password);

        // The context is passed as the tag, so cancelRequests(context) also cancels this login.
        RequestData requestData = new RequestData(
                "https://app.finance.example//user/login", Method.POST, params, context);

        ApiRequest apiRequest = new ApiRequest(requestData, loginHandler2, context);
        apiRequest.send();
    }


    public void cancelRequests(Object tag) {
        if (tag != null)
            requestQueue.cancelAll(tag);
    }

    /**
     * Receives device-registration results on behalf of the outer request.
     */
    class TokenHandler extends ResultHandler {
        private Context context;

        public TokenHandler(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case NET_ERROR:
                    //Network exception
                    break;
                case NET_OK:
                    //Network returned processing
                    break;
                default:
                    break;
            }
        }

        @Override
        public void getErrorCode(int code) {

        }

        @Override
        public void getErrorCode(int code, JSONObject response) {
            // An error code from the registration reaches the caller as NET_OK carrying the
            // registration reply, not the original request's reply.
            resultHandler.obtainMessage(NET_OK, response).sendToTarget();
        }

        @Override
        public void onResponse(JSONObject response) {
            Logger.i("tokenHandler:" + response.toString());
            // Saving the token before send() matters because the replay reads ACCESS_TOKEN again
            // in buildHeaders.
            if (TokenUtils.isStatusOk(response)) {
                //Save token
                TokenUtils.saveToken(response, context);
                send();

            }

        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // A registration network failure goes to the caller as NET_ERROR, which ends the retry
            // chain.
            resultHandler.obtainMessage(NET_ERROR, error).sendToTarget();
        }

        @Override
        public void onServerBusy() {
            // Codes 404 and 4032 from the registration are passed on as the caller's onServerBusy.
            resultHandler.onServerBusy();
        }

    }

    /**
     * Receives the login result. Its empty error callbacks mean a failed login never reaches the
     * original caller.
     */
    class LoginHandler extends ResultHandler {
        public LoginHandler(Context context) {
            super(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case NET_ERROR:
                    //Network exception
                    break;
                case NET_OK:
                    //Network returned processing
                    break;
                default:
                    break;
            }
        }

        @Override
        public void getErrorCode(int code) {

        }

        @Override
        public void onResponse(JSONObject response) {
            Logger.i("LoginHandler:" + response.toString());
            if (response == null) {
                return;
            }
            int code = Integer.parseInt(response.optString("code"));
            // Only code 200 stores the whole reply under USERINFO and replays the original
            // request; any other code is dropped.
            if (200 == code) {
                //set userinfo
                AppPreferences.getInstance(context).putString(
                        "USERINFO", response.toString());
                send();
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {

        }

        @Override
        public void onServerBusy() {
        }

    }


}

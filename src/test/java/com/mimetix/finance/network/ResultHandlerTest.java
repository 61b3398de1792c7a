/*
 * Tests that a response posted to ResultHandler as a NET_OK message on the main looper reaches the
 * expected callbacks. An anonymous subclass turns every callback into a line in a shared list, and
 * each test delivers one JSON reply and compares that list with the exact calls expected, in
 * order. The cases cover success, busy codes, session renewal and other error codes, with and
 * without a message.
 */
package com.mimetix.finance.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.android.volley.VolleyError;
import com.mimetix.finance.utils.AppPreferences;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * How ResultHandler routes a response (as ApiRequest posts it) to its callbacks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResultHandlerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit creates a new instance for each test, so this list starts empty every time, and one
     * assertion checks both which callbacks fired and their order.
     */
    private final List<String> calls = new ArrayList<String>();

    private final ResultHandler handler = new ResultHandler(context) {
        @Override
        public void getErrorCode(int code) {
            calls.add("getErrorCode " + code);
        }

        @Override
        public void getErrorCode(int code, JSONObject object) {
            // Records the object's code field, so the test can see that this overload gets the
            // response JSON itself (2107 yields "2107 2107").
            calls.add("getErrorCode " + code + " " + object.optString("code"));
        }

        @Override
        public void getErrorCodeAndMessage(int code, JSONObject object, String message) {
            calls.add("getErrorCodeAndMessage " + code + " " + message);
        }

        @Override
        public void onResponse(JSONObject json) {
            calls.add("onResponse " + json.optString("data"));
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            calls.add("onErrorResponse");
        }

        @Override
        public void onServerBusy() {
            calls.add("onServerBusy");
        }
    };

    /**
     * Under Robolectric the main looper does not run posted messages on its own, so idle() runs
     * the handler before the assertions; without it, calls would stay empty.
     */
    private void deliver(String json) throws Exception {
        handler.obtainMessage(ResultHandler.NET_OK, new JSONObject(json)).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void statusTrueGoesToOnResponse() throws Exception {
        deliver("{\"code\":\"200\",\"status\":true,\"data\":\"ok\"}");
        assertEquals(Arrays.asList("onResponse ok"), calls);
    }

    @Test
    public void code404IsServerBusy() throws Exception {
        // The code here is a JSON number, while the success case sends "200" as a string.
        deliver("{\"code\":404,\"status\":false,\"data\":\"\"}");
        assertEquals(Arrays.asList("onServerBusy"), calls);
    }

    @Test
    public void code4032RenewsTheSessionThenIsServerBusy() throws Exception {
        // Stores a known session value first, so the assertion below can tell that handling 4032
        // replaced it.
        AppPreferences.getInstance(context).putString("APP_SESSION", "old");
        deliver("{\"code\":4032,\"status\":false}");
        assertNotEquals("old", AppPreferences.getInstance(context).getString("APP_SESSION"));
        assertEquals(Arrays.asList("onServerBusy"), calls);
    }

    @Test
    public void otherCodeWithMessageGoesToTheErrorCallbacks() throws Exception {
        deliver("{\"code\":2107,\"status\":false,\"data\":\"请稍后再试\"}");
        assertEquals(Arrays.asList("getErrorCode 2107", "getErrorCode 2107 2107",
                "getErrorCodeAndMessage 2107 请稍后再试"), calls);
    }

    @Test
    public void otherCodeWithoutMessageTakesItFromErrorMessages() throws Exception {
        // The reply has no data field, but the test still expects a non-empty message in the last
        // callback.
        deliver("{\"code\":2103,\"status\":false}");
        assertEquals(Arrays.asList("getErrorCode 2103", "getErrorCode 2103 2103",
                "getErrorCodeAndMessage 2103 用户名或密码不正确"), calls);
    }
}

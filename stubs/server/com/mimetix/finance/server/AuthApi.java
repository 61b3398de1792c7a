/*
 * Registers the identity endpoints on a Backend: a four-digit image code kept in the Store under
 * the device token named in the query, SMS codes sent and checked through the Store for
 * registering and resetting, and login, register and logout setting or clearing the device's user.
 */
package com.mimetix.finance.server;

import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

/**
 * Endpoints of the user's identity: the image code, register, log in, log out and reset a
 * forgotten password.
 */
class AuthApi {
    /** The image code's picture: a plain 1×1 grey PNG; the code itself is printed (see /imageCode). */
    private static final byte[] CAPTCHA_IMAGE = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGM4AwAAzgDN1GaQsAAAAABJRU5ErkJggg==");
    private static final String PHONE = "^1\\d{10}$";
    private static final String PASSWORD = "^[A-Za-z0-9_]{6,15}$";

    static void install(Backend backend, final Store store) {
        // The address each device's image code was last drawn for: fetched again, it shows the same.
        final Map<String, String> captchaUrls = new HashMap<String, String>();
        // Fetched by the image loader without headers: the device is named by the query.
        backend.page("/imageCode", session -> {
            List<String> token = session.getParameters().get("access_token");
            String device = token == null ? "" : token.get(0);
            if (!session.getQueryParameterString().equals(captchaUrls.put(device, session.getQueryParameterString()))) {
                store.captchas.put(device, Store.digits(4));
                System.out.println("captcha for " + device + ": " + store.captchas.get(device));
            }
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "image/png",
                    new ByteArrayInputStream(CAPTCHA_IMAGE), CAPTCHA_IMAGE.length);
        });
        backend.route("/service/register/sendCode", (device, body) -> {
            String phone = phone(body, "mobile");
            if (store.users.containsKey(phone)) {
                throw new Backend.Failure(2106, "该手机号已注册");
            }
            checkCaptcha(store, device, body);
            store.sendSms(phone, "register");
            return "ok";
        });
        backend.route("/register/step1", (device, body) -> {
            checkCaptcha(store, device, body);
            store.checkSms(phone(body, "mobile"), "register", text(body, "verify"));
            JsonObject data = new JsonObject();
            data.addProperty("mobile", text(body, "mobile"));
            data.addProperty("verify", text(body, "verify"));
            return data;
        });
        backend.route("/user/register", (device, body) -> {
            String phone = phone(body, "mobile");
            store.checkSms(phone, "register", text(body, "verify"));
            if (store.users.containsKey(phone)) {
                throw new Backend.Failure(2106, "该手机号已注册");
            }
            device.user = store.addUser(phone, password(body));
            return "ok";
        });
        backend.route("/user/login", (device, body) -> {
            User user = store.users.get(text(body, "username"));
            if (user == null || !user.password.equals(text(body, "password"))) {
                throw new Backend.Failure(2103, "用户名或密码不正确");
            }
            device.user = user;
            JsonObject data = new JsonObject();
            data.addProperty("username", user.phone);
            data.addProperty("sign_auto_bid", user.autoBidSigned ? "1" : "0");
            // The automatic-bidding authorisation, as the user centre hands it out.
            data.addProperty("sign_auto_url", "https://app.lending.example//user/autoBidSign");
            return data;
        });
        backend.route("/user/logout", (device, body) -> {
            device.user = null;
            return "ok";
        });
        backend.route("/service/passwordReset/sendCode", (device, body) -> {
            String phone = phone(body, "mobile");
            checkCaptcha(store, device, body);
            if (!store.users.containsKey(phone)) {
                throw new Backend.Failure(2125, "该手机号未注册");
            }
            store.sendSms(phone, "reset");
            return "ok";
        });
        backend.route("/passwordReset/step1", (device, body) -> {
            checkCaptcha(store, device, body);
            store.checkSms(text(body, "mobile"), "reset", text(body, "verify"));
            return "ok";
        });
        backend.route("/user/passwordReset", (device, body) -> {
            String phone = text(body, "mobile");
            store.checkSms(phone, "reset", text(body, "verify"));
            User user = store.users.get(phone);
            if (user == null) {
                throw new Backend.Failure(2125, "该手机号未注册");
            }
            user.password = password(body);
            return "ok";
        });
    }

    /** A string field of a request body, "" when absent or null. */
    static String text(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : "";
    }

    private static String phone(JsonObject body, String key) {
        String phone = text(body, key);
        if (!phone.matches(PHONE)) {
            throw new Backend.Failure(2105, "手机号格式不正确");
        }
        return phone;
    }

    private static String password(JsonObject body) {
        String password = text(body, "password");
        if (!password.matches(PASSWORD)) {
            throw new Backend.Failure(2110, "密码须为6-15位字母、数字或下划线");
        }
        return password;
    }

    /** Checks the image code shown to this device; a wrong one is refused with 2841. */
    private static void checkCaptcha(Store store, Device device, JsonObject body) {
        String code = text(body, "imageCode");
        if (code.isEmpty() || !code.equals(store.captchas.get(device.token))) {
            throw new Backend.Failure(2841, "图形验证码不正确");
        }
    }
}

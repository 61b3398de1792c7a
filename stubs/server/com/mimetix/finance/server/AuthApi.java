package com.mimetix.finance.server;

import com.google.gson.JsonObject;

/** Endpoints of the user's identity: log in and log out. */
class AuthApi {

    static void install(Backend backend, final Store store) {
        backend.route("/user/login", (device, body) -> {
            User user = store.users.get(text(body, "username"));
            if (user == null || !user.password.equals(text(body, "password"))) {
                throw new Backend.Failure(2103, "用户名或密码不正确");
            }
            device.user = user;
            JsonObject data = new JsonObject();
            data.addProperty("username", user.phone);
            return data;
        });
        backend.route("/user/logout", (device, body) -> {
            device.user = null;
            return "ok";
        });
    }

    /** A string field of a request body, "" when absent or null. */
    static String text(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : "";
    }
}

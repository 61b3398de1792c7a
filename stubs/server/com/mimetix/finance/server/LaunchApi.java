package com.mimetix.finance.server;

import com.google.gson.JsonObject;

import java.util.UUID;

/** Endpoints of the launch: device registration and the splash advertisement. */
class LaunchApi {
    /** Token lifetime in seconds; the app multiplies it by 1000 in int arithmetic, so at most 2147483. */
    private static final int EXPIRES_IN = 2000000;

    static void install(Backend backend, final Store store) {
        backend.open("/device/register", (device, body) -> {
            Device registered = new Device(UUID.randomUUID().toString());
            store.devices.put(registered.token, registered);
            JsonObject data = new JsonObject();
            data.addProperty("access_token", registered.token);
            data.addProperty("expiresIn", EXPIRES_IN);
            return data;
        });
        backend.route("/advertising", (device, body) -> {
            JsonObject data = new JsonObject();
            data.add("list", store.content.get("ads"));
            return data;
        });
    }
}

package com.mimetix.finance.server;

import com.google.gson.JsonObject;

/** Sharing: the link a screenshot's QR code carries, and a picture to share. */
class ShareApi {

    /** The user's invite link: the invite page (AccountApi), also the link shared with friends. */
    static String inviteUrl(User user) {
        return "https://app.lending.example/invite?code=" + user.phone;
    }

    static void install(Backend backend, final Store store) {
        backend.route("/qrCode", (device, body) -> {
            JsonObject data = new JsonObject();
            data.addProperty("url", inviteUrl(device.user()));
            return data;
        });
        // The picture ShareSdkActivity downloads from the image search host.
        backend.page("/timg", session -> Backend.picture(320, 160, 0x4A90E2));
    }
}

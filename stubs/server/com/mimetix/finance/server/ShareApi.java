package com.mimetix.finance.server;

import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

import fi.iki.elonen.NanoHTTPD;

/** Sharing: the link a screenshot's QR code carries, and a picture to share. */
class ShareApi {

    /** The user's invite link, as /user/center gives it (other_url.user_invitation_code_url, AccountApi). */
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
        final byte[] picture = picture();
        backend.page("/timg", session -> NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK,
                "image/png", new ByteArrayInputStream(picture), picture.length));
    }

    private static byte[] picture() {
        BufferedImage image = new BufferedImage(320, 160, BufferedImage.TYPE_INT_RGB);
        image.getGraphics().fillRect(40, 40, 240, 80);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return png.toByteArray();
    }
}

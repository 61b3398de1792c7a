/*
 * Works out the home figures on each call from the Store's products and users. The banners, the
 * notice and the campaign are served as generated pictures and one-heading pages, not as real
 * content.
 */
package com.mimetix.finance.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.net.URI;

import fi.iki.elonen.NanoHTTPD;

/**
 * Endpoints of the home tab: the platform's figures and banners, the app upgrade and its package
 * file, the maintenance notice and the campaign prompt; and the pages and images they link to.
 */
class HomeApi {
    /** Size of the package file served for a download, in bytes. */
    private static final int PACKAGE_SIZE = 64 * 1024;

    static void install(Backend backend, final Store store) {
        backend.route("/index", (device, body) -> {
            BigDecimal invested = BigDecimal.ZERO, open = BigDecimal.ZERO, minRevenue = null, maxRevenue = null;
            int count = 0, minDeadline = 0, maxDeadline = 0;
            for (Product product : store.products) {
                invested = invested.add(product.invested);
                if (!product.open()) {
                    continue;
                }
                open = open.add(product.money.subtract(product.invested));
                minRevenue = count == 0 ? product.revenue : minRevenue.min(product.revenue);
                maxRevenue = count == 0 ? product.revenue : maxRevenue.max(product.revenue);
                minDeadline = count == 0 ? product.deadline : Math.min(minDeadline, product.deadline);
                maxDeadline = count == 0 ? product.deadline : Math.max(maxDeadline, product.deadline);
                count++;
            }
            JsonObject statistics = new JsonObject();
            statistics.addProperty("investmentNew", Backend.money(invested));
            statistics.addProperty("user_count", String.valueOf(store.users.size()));
            statistics.addProperty("minRevenue", count == 0 ? "0" : minRevenue.stripTrailingZeros().toPlainString());
            statistics.addProperty("maxRevenue", count == 0 ? "0" : maxRevenue.stripTrailingZeros().toPlainString());
            statistics.addProperty("investmentAble", String.valueOf(count));
            statistics.addProperty("project_money", Backend.money(open) + "元");
            statistics.addProperty("project_deadline", count == 0 ? "--"
                    : (minDeadline == maxDeadline ? "" : minDeadline + "~") + maxDeadline + "个月");
            JsonObject data = new JsonObject();
            data.add("statistics", statistics);
            data.add("banner", store.content.get("banners"));
            return data;
        });
        for (JsonElement banner : store.content.getAsJsonArray("banners")) {
            JsonObject item = banner.getAsJsonObject();
            final String title = item.get("title").getAsString();
            // Every banner picture is the same solid 360 by 150 colour block, whatever the banner.
            backend.page(path(item.get("thumb")), session -> Backend.picture(360, 150, 0xF2513D));
            backend.page(path(item.get("href")), session -> Backend.html(title, "<h3>" + title + "</h3>"));
        }

        backend.route("/device/upgrade", (device, body) -> {
            JsonObject newest = store.content.getAsJsonObject("upgrade");
            boolean newer = compare(newest.get("version").getAsString(), AuthApi.text(body, "version")) > 0;
            JsonObject version = new JsonObject();
            version.addProperty("version", newest.get("version").getAsString());
            version.add("url", newest.get("url"));
            JsonObject data = new JsonObject();
            data.addProperty("next_version", "0");
            data.addProperty("upgrade", String.valueOf(newer));
            data.addProperty("forcibly_upgrade", String.valueOf(newer && newest.get("forcibly_upgrade").getAsBoolean()));
            data.add("new", version);
            return data;
        });
        // The download is a fixed buffer of zero bytes, so it cannot be installed even though it
        // is labelled as an Android package.
        backend.page(path(store.content.getAsJsonObject("upgrade").get("url")), session -> NanoHTTPD.newFixedLengthResponse(
                NanoHTTPD.Response.Status.OK, "application/vnd.android.package-archive",
                new ByteArrayInputStream(new byte[PACKAGE_SIZE]), PACKAGE_SIZE));

        // The app shows a notice once per id and updated_at: per device for category "2", else per userid.
        backend.route("/maintain", (device, body) -> {
            JsonElement notice = store.content.get("maintain");
            if (notice == null || notice.isJsonNull()) {
                return null;
            }
            JsonObject data = notice.getAsJsonObject().deepCopy();
            data.addProperty("userid", device.user == null ? "" : String.valueOf(device.user.id));
            return data;
        });
        JsonElement maintain = store.content.get("maintain");
        if (maintain != null && maintain.isJsonObject() && maintain.getAsJsonObject().has("url")) {
            final String title = maintain.getAsJsonObject().get("title").getAsString();
            final String text = maintain.getAsJsonObject().get("description").getAsString();
            backend.page(path(maintain.getAsJsonObject().get("url")),
                    session -> Backend.html(title, "<h3>" + title + "</h3><p>" + text + "</p>"));
        }
        backend.route("/triennialActivity", (device, body) -> store.content.get("triennial"));
        final String campaign = store.content.getAsJsonObject("triennial").get("title").getAsString();
        backend.page(path(store.content.getAsJsonObject("triennial").get("url")),
                session -> Backend.html(campaign, "<h3>" + campaign + "</h3>"));
    }

    /** The path of an address of the data file. */
    private static String path(JsonElement url) {
        return URI.create(url.getAsString()).getPath();
    }

    /** Compares dotted version numbers ("1.10.0" is after "1.9.2"). */
    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }
}

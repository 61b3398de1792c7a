/*
 * Registers the message routes on the Backend. They count a user's unread pushes for categories 1
 * and 2, return a newest-first page of one category's pushes, and mark pushes read by id. They
 * also page the notices and activities that are copied once from the store's content at install,
 * and look up activities from a comma-separated id list. Activity replies are copies with a state
 * set from today's date against start_at and end_at. Each notice and activity also gets an HTML
 * page at the path of its link. /user/pushList passes p to page unchanged, so p counts from 0
 * there, while /Notices and /Activities pass p - 1, so p counts from 1.
 */
package com.mimetix.finance.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Endpoints of messages: the pushes each user has been sent (made by the other endpoints' events) and
 * their read state; the official notices and the activities of data.json, and their pages.
 */
class MessageApi {

    static void install(Backend backend, final Store store) {
        backend.route("/getPushNumber", (device, body) -> {
            User user = device.user();
            JsonObject data = new JsonObject();
            data.addProperty("backNum", String.valueOf(unread(user, 1)));
            data.addProperty("redNum", String.valueOf(unread(user, 2)));
            return data;
        });
        backend.route("/user/pushList", (device, body) -> {
            User user = device.user();
            List<Push> pushes = new ArrayList<Push>();
            for (int i = user.pushes.size() - 1; i >= 0; i--) {
                if (String.valueOf(user.pushes.get(i).category).equals(AuthApi.text(body, "category"))) {
                    pushes.add(user.pushes.get(i));
                }
            }
            JsonArray list = new JsonArray();
            for (Push push : page(pushes, number(body, "p"), number(body, "limit"))) {
                list.add(json(push));
            }
            if (list.size() == 0) {
                throw new Backend.Failure(2800, "暂无消息");
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return data;
        });
        backend.route("/readPushMessage", (device, body) -> {
            for (Push push : device.user().pushes) {
                if (String.valueOf(push.id).equals(AuthApi.text(body, "id"))) {
                    push.read = true;
                }
            }
            return "ok";
        });

        List<JsonElement> notices = list(store, "notices");
        backend.route("/Notices", (device, body) -> {
            int p = number(body, "p");
            List<JsonElement> shown = page(notices, p - 1, number(body, "limit"));
            if (shown.isEmpty() && p > 1) {
                throw new Backend.Failure(2406, "没有更多公告了");
            }
            JsonObject data = new JsonObject();
            data.add("list", array(shown));
            return data;
        });
        List<JsonElement> activities = list(store, "activities");
        backend.route("/Activities", (device, body) -> {
            List<JsonElement> shown = page(activities, number(body, "p") - 1, body.has("limit") ? number(body, "limit") : 6);
            JsonObject data = new JsonObject();
            data.add("list", array(withState(shown)));
            return data;
        });
        backend.route("/getActivity", (device, body) -> {
            List<String> ids = Arrays.asList(AuthApi.text(body, "activityIds").split(","));
            List<JsonElement> asked = new ArrayList<JsonElement>();
            for (JsonElement activity : activities) {
                if (ids.contains(activity.getAsJsonObject().get("id").getAsString())) {
                    asked.add(activity);
                }
            }
            return array(withState(asked));
        });

        for (JsonElement notice : notices) {
            servePage(backend, notice.getAsJsonObject(), "href", "title", "seo_description");
        }
        for (JsonElement activity : activities) {
            servePage(backend, activity.getAsJsonObject(), "app_addr", "name", "share_desc");
        }
    }

    private static int unread(User user, int category) {
        int count = 0;
        for (Push push : user.pushes) {
            if (push.category == category && !push.read) {
                count++;
            }
        }
        return count;
    }

    private static JsonObject json(Push push) {
        JsonObject item = new JsonObject();
        item.addProperty("id", String.valueOf(push.id));
        item.addProperty("title", push.title);
        item.addProperty("message", push.message);
        item.addProperty("state", push.read ? "1" : "0");
        JsonObject data = new JsonObject();
        if (push.category == 1) {
            // Repayment notices show a date-time, coupon messages format unix seconds themselves.
            item.addProperty("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(push.createdAt)));
            data.addProperty("event", push.event);
            data.addProperty("investmentId", push.investmentId);
            data.addProperty("transferId", push.transferId);
        } else {
            item.addProperty("created_at", String.valueOf(push.createdAt / 1000));
            data.addProperty("couponType", String.valueOf(push.couponType));
        }
        item.add("data", data);
        return item;
    }

    /** Activities with their state by their dates: "2" running, "1" ended, "0" not begun. */
    private static List<JsonElement> withState(List<JsonElement> activities) {
        List<JsonElement> stated = new ArrayList<JsonElement>();
        LocalDate today = LocalDate.now();
        for (JsonElement activity : activities) {
            JsonObject item = activity.getAsJsonObject().deepCopy();
            boolean begun = !today.isBefore(LocalDate.parse(item.get("start_at").getAsString()));
            boolean ended = today.isAfter(LocalDate.parse(item.get("end_at").getAsString()));
            item.addProperty("state", ended ? "1" : begun ? "2" : "0");
            stated.add(item);
        }
        return stated;
    }

    private static List<JsonElement> list(Store store, String key) {
        List<JsonElement> items = new ArrayList<JsonElement>();
        for (JsonElement item : store.content.getAsJsonArray(key)) {
            items.add(item);
        }
        return items;
    }

    /** Serves the page an item of data.json links to: its title and text. */
    private static void servePage(Backend backend, final JsonObject item, String addr, String title, String text) {
        backend.page(URI.create(item.get(addr).getAsString()).getPath(), session -> Backend.html(item.get(title).getAsString(),
                "<h3>" + item.get(title).getAsString() + "</h3><p>" + item.get(text).getAsString() + "</p>"));
    }

    /** Page p (0-based) of limit items. */
    private static <T> List<T> page(List<T> all, int p, int limit) {
        int from = Math.min(Math.max(p, 0) * limit, all.size());
        return all.subList(from, Math.min(from + limit, all.size()));
    }

    private static int number(JsonObject body, String key) {
        return Integer.parseInt(AuthApi.text(body, key));
    }

    private static JsonArray array(List<JsonElement> items) {
        JsonArray array = new JsonArray();
        for (JsonElement item : items) {
            array.add(item);
        }
        return array;
    }
}

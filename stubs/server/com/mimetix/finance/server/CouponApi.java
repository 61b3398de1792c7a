package com.mimetix.finance.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Endpoints of the red envelopes: the coupon lists by type and state, and exchange codes. Coupons
 * come from the registration gifts and the exchange codes of data.json.
 */
class CouponApi {
    private static final String[] TYPE_NAMES = {"", "体验金", "现金券", "加息券"};

    static void install(Backend backend, final Store store) {
        backend.route("/ExperienceCoupon", (device, body) -> list(device.user(), body, Coupon.EXPERIENCE));
        backend.route("/CashCoupon", (device, body) -> list(device.user(), body, Coupon.CASH));
        backend.route("/IncreaseCoupon", (device, body) -> list(device.user(), body, Coupon.RATE));
        backend.route("/exchangeCode", (device, body) -> {
            User user = device.user();
            String code = AuthApi.text(body, "code");
            JsonElement gift = store.content.getAsJsonObject("exchangeCodes").get(code);
            if (gift == null) {
                throw new Backend.Failure(2371, "兑换码不存在");
            }
            for (Coupon held : user.coupons) {
                if (code.equals(held.code)) {
                    throw new Backend.Failure(2372, "该兑换码已使用");
                }
            }
            Coupon coupon = grant(user, gift.getAsJsonObject(), code);
            JsonObject data = new JsonObject();
            data.addProperty("description", coupon.name);
            data.addProperty("type", String.valueOf(coupon.type));
            data.addProperty("money", amount(coupon));
            data.addProperty("expired_time", String.valueOf(coupon.expiresAt));
            return data;
        });
    }

    /** Gives a new user the registration gifts of data.json. */
    static void registrationGifts(Store store, User user) {
        for (JsonElement gift : store.content.getAsJsonArray("registrationGifts")) {
            grant(user, gift.getAsJsonObject(), null);
        }
    }

    /** Gives the user the coupon a gift of data.json describes, valid for its days from now, and tells them. */
    private static Coupon grant(User user, JsonObject gift, String code) {
        Coupon coupon = new Coupon();
        coupon.type = gift.get("type").getAsInt();
        coupon.value = gift.get("value").getAsBigDecimal();
        coupon.minMoney = gift.get("minMoney").getAsBigDecimal();
        coupon.name = gift.get("name").getAsString();
        coupon.expiresAt = System.currentTimeMillis() / 1000 + gift.get("days").getAsLong() * 86400;
        coupon.code = code;
        user.coupons.add(coupon);
        Push push = new Push(2, "红包到账", "您获得了" + amount(coupon) + (coupon.type == Coupon.RATE ? "%" : "元")
                + TYPE_NAMES[coupon.type] + "，请到[我的红包]查看。");
        push.couponType = coupon.type;
        user.pushes.add(push);
        return coupon;
    }

    /**
     * One page (p from 1, limit rows) of the user's coupons of a type, newest first; in the state
     * asked for, except experience coupons, which are listed in every state. 2370 for an empty page.
     */
    private static JsonArray list(User user, JsonObject body, int type) {
        String state = AuthApi.text(body, "state");
        List<Coupon> matching = new ArrayList<Coupon>();
        for (int i = user.coupons.size() - 1; i >= 0; i--) {
            Coupon coupon = user.coupons.get(i);
            if (coupon.type == type && (type == Coupon.EXPERIENCE || state.equals(String.valueOf(coupon.state())))) {
                matching.add(coupon);
            }
        }
        int limit = Integer.parseInt(AuthApi.text(body, "limit"));
        int from = (Integer.parseInt(AuthApi.text(body, "p")) - 1) * limit;
        JsonArray page = new JsonArray();
        for (Coupon coupon : matching.subList(Math.min(from, matching.size()), Math.min(from + limit, matching.size()))) {
            JsonObject row = new JsonObject();
            row.addProperty(type == Coupon.RATE ? "increase" : "par", amount(coupon));
            row.addProperty("description", coupon.name);
            row.addProperty("state", String.valueOf(coupon.state()));
            row.addProperty("expired_time", String.valueOf(coupon.expiresAt));
            page.add(row);
        }
        if (page.size() == 0) {
            throw new Backend.Failure(2370, "暂无红包");
        }
        return page;
    }

    /** The value as shown: yuan or percent, without trailing zeros. */
    private static String amount(Coupon coupon) {
        return coupon.value.stripTrailingZeros().toPlainString();
    }
}

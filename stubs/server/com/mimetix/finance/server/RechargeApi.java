package com.mimetix.finance.server;

import static com.mimetix.finance.server.AuthApi.text;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.Map;

/**
 * Recharge and withdraw: the screens' data from the user's account and card, and the custody
 * provider's pages (Store.pending) that move the money when completed. Texts and pages come from
 * the data file's "recharge".
 */
class RechargeApi {
    private static final String HOST = "https://app.lending.example";
    private static final BigDecimal LEAST_WITHDRAW = new BigDecimal("200");
    private static final BigDecimal FREE_WITHDRAW = new BigDecimal("1000");
    private static final BigDecimal WITHDRAW_FEE = new BigDecimal("2.00");
    private static final BigDecimal PROVINCE_NEEDED = new BigDecimal("50000");

    static void install(Backend backend, final Store store) {
        final JsonObject data = store.content.getAsJsonObject("recharge");
        for (final Map.Entry<String, JsonElement> page : data.getAsJsonObject("pages").entrySet()) {
            backend.page("/" + page.getKey(), session -> Backend.html(
                    page.getValue().getAsJsonArray().get(0).getAsString(), page.getValue().getAsJsonArray().get(1).getAsString()));
        }

        backend.route("/user/Chinapnr/rechargeList", (device, body) -> {
            User user = carded(device.user());
            JsonObject list = card(store, user);
            JsonObject bank = CustodyApi.bank(store, user.card.bankCode);
            for (String key : new String[] {"single", "single_day", "singleStatus"}) {
                list.add(key, bank.get(key));
            }
            list.addProperty("available", user.available.setScale(2).toPlainString());
            list.add("money", data.get("money"));
            list.addProperty("rechargeOffline", HOST + "/rechargeOffline");
            list.addProperty("registerRule", HOST + "/riskDisclosure");
            list.addProperty("url", HOST + "/rechargeNotice");
            JsonObject answer = new JsonObject();
            answer.add("list", list);
            return answer;
        });
        backend.route("/user/Chinapnr/rechargeQuick", (device, body) -> {
            final User user = carded(device.user());
            final BigDecimal amount = amount(body, "请输入正确的充值金额");
            if (!quick(store, user)) {
                throw new Backend.Failure(2222, data.get("quick").getAsString());
            }
            if (!"yes".equals(text(body, "agree"))) {
                throw new Backend.Failure(2223, "请勾选风险揭示书");
            }
            JsonObject bank = CustodyApi.bank(store, user.card.bankCode);
            BigDecimal single = bank.get("single").getAsBigDecimal();
            if ("1".equals(bank.get("singleStatus").getAsString())) {
                single = single.multiply(BigDecimal.valueOf(10000));
            }
            if (amount.compareTo(single) > 0) {
                throw new Backend.Failure(2224, "超过银行卡单笔充值限额");
            }
            return Backend.href(store.pending("充值 " + Backend.money(amount) + " 元成功", () -> {
                user.available = user.available.add(amount);
                trade(store, user, Trade.RECHARGE, amount, "快捷充值");
            }));
        });

        backend.route("/user/chinapnr/raplyList", (device, body) -> {
            User user = carded(device.user());
            JsonObject list = card(store, user);
            BigDecimal most = user.available.compareTo(FREE_WITHDRAW) >= 0 ? user.available
                    : user.available.subtract(WITHDRAW_FEE).max(BigDecimal.ZERO);
            list.addProperty("presentMoney", Backend.money(most));
            list.addProperty("present_Money", Backend.money(most));
            list.addProperty("availableMoney", Backend.money(user.available));
            list.addProperty("rule", data.get("rule").getAsString());
            list.addProperty("bank_province", user.card.province.isEmpty() ? "0" : "1");
            return list;
        });
        backend.route("/user/chinapnr/raply", (device, body) -> {
            final User user = carded(device.user());
            final BigDecimal amount = amount(body, "请输入正确的提现金额");
            if (amount.compareTo(LEAST_WITHDRAW) < 0) {
                throw new Backend.Failure(2225, "单笔提现金额不能低于200元");
            }
            final BigDecimal fee = fee(amount);
            if (amount.add(fee).compareTo(user.available) > 0) {
                throw new Backend.Failure(2226, "可用余额不足（提现金额与手续费" + Backend.money(fee) + "元）");
            }
            final String province = text(body, "province"), city = text(body, "city");
            if (amount.compareTo(PROVINCE_NEEDED) > 0 && user.card.province.isEmpty() && city.isEmpty()) {
                throw new Backend.Failure(2227, "请选择银行卡开户行所在地");
            }
            return Backend.href(store.pending("提现 " + Backend.money(amount) + " 元成功，手续费 " + Backend.money(fee) + " 元", () -> {
                user.available = user.available.subtract(amount).subtract(fee);
                if (!city.isEmpty()) {
                    user.card.province = province;
                    user.card.area = city;
                }
                trade(store, user, Trade.WITHDRAW, amount, "提现").fee = fee;
            }));
        });
    }

    /** The withdraw fee, as the withdraw screen shows it: free from 1000 yuan, else 2 yuan. */
    static BigDecimal fee(BigDecimal amount) {
        return amount.compareTo(FREE_WITHDRAW) >= 0 ? BigDecimal.ZERO : WITHDRAW_FEE;
    }

    private static User carded(User user) {
        if (user.openState != 3 || user.card == null) {
            throw new Backend.Failure(2216, "请先开通存管账户并绑定银行卡");
        }
        return user;
    }

    /** Whether the card's bank takes quick payments (the data file's "recharge.noQuick" lists those that don't). */
    private static boolean quick(Store store, User user) {
        for (JsonElement code : store.content.getAsJsonObject("recharge").getAsJsonArray("noQuick")) {
            if (code.getAsString().equals(user.card.bankCode)) {
                return false;
            }
        }
        return true;
    }

    /** What both screens show of the card and its bank. */
    private static JsonObject card(Store store, User user) {
        JsonObject data = store.content.getAsJsonObject("recharge");
        boolean quick = quick(store, user);
        JsonObject list = new JsonObject();
        list.addProperty("name", CustodyApi.bank(store, user.card.bankCode).get("name").getAsString());
        list.addProperty("card", user.card.tail());
        list.addProperty("bank_logo", HOST + "/bankLogo?code=" + user.card.bankCode);
        list.addProperty("isuse", quick ? "1" : "0");
        list.addProperty("quick", data.get("quick").getAsString());
        list.addProperty("union_pay", quick ? "0" : "1");
        list.addProperty("payUrl", HOST + "/unionPay");
        return list;
    }

    /** A positive amount in yuan with at most two decimals, from transAmt. */
    private static BigDecimal amount(JsonObject body, String message) {
        try {
            BigDecimal amount = new BigDecimal(text(body, "transAmt").replace(",", ""));
            if (amount.signum() > 0 && amount.scale() <= 2) {
                return amount.setScale(2);
            }
        } catch (NumberFormatException e) {
            // Refused below.
        }
        throw new Backend.Failure(2221, message);
    }

    /** Records a trade of the user's money through their card, as the records screens list it. */
    private static Trade trade(Store store, User user, int type, BigDecimal amount, String content) {
        Trade trade = new Trade(type, amount);
        trade.content = content;
        trade.bankCard = CustodyApi.bank(store, user.card.bankCode).get("name").getAsString() + "(尾号" + user.card.tail() + ")";
        trade.bankLogo = HOST + "/bankLogo?code=" + user.card.bankCode;
        user.trades.add(trade);
        return trade;
    }
}

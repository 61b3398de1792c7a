/*
 * Handles the custody endpoints using only the Store, with no call to an outside custody provider.
 * The only form checks are a known bank code, a card number of 12 to 19 digits and the SMS codes
 * that Store checks; names, ID numbers, provinces and areas are taken as sent.
 */
package com.mimetix.finance.server;

import static com.mimetix.finance.server.AuthApi.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.util.List;

import fi.iki.elonen.NanoHTTPD;

/**
 * Endpoints of the custody account and its bank card: the supported banks and areas, opening and
 * activating the account, binding, unbinding and replacing the card, and the card's phone. Each
 * operation answers the address of the provider's page (Store.pending); it takes effect there.
 */
class CustodyApi {

    static void install(Backend backend, final Store store) {
        backend.route("/user/chinapnr/getNetsaveBanks", (device, body) -> {
            JsonArray banks = new JsonArray();
            for (JsonElement element : store.content.getAsJsonArray("banks")) {
                JsonObject bank = element.getAsJsonObject();
                JsonObject item = limits(bank);
                item.addProperty("name", bank.get("name").getAsString());
                banks.add(item);
            }
            return banks;
        });
        backend.route("/user/chinapnr/getArea", (device, body) -> store.content.get("areas"));
        backend.page("/bankLogo", session -> {
            List<String> code = session.getParameters().get("code");
            JsonObject bank = code == null ? null : bank(store, code.get(0));
            if (bank == null) {
                return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.NOT_FOUND, "text/plain", "");
            }
            // Each logo here is a flat 48 by 48 square in the colour the data file gives the bank,
            // not the bank's own artwork.
            return Backend.picture(48, 48, Color.decode(bank.get("color").getAsString()).getRGB() & 0xFFFFFF);
        });

        backend.route("/user/chinapnr/open", (device, body) -> {
            final User user = unopened(device.user());
            return Backend.href(store.pending("开户成功：存管账户已开通，交易密码已设置", () -> user.openState = 3));
        });
        backend.route("/user/chinapnr/open1", (device, body) -> {
            final User user = unopened(device.user());
            store.checkSms(text(body, "phone"), "depoRegister", text(body, "smsCode"));
            final BankCard card = card(store, body, "cardNum", "phone");
            return store.pending("开户成功，已绑定银行卡 ****" + card.tail(), () -> {
                user.openState = 3;
                user.realName = text(body, "realName");
                user.idCard = text(body, "idCard");
                user.card = card;
            });
        });
        backend.route("/user/Chinapnr/activation", (device, body) -> {
            final User user = device.user();
            if (user.openState == 0) {
                opened(user);
            } else if (user.openState != 1) {
                throw new Backend.Failure(2219, "存管账户已激活");
            }
            if (body.size() == 0) {
                return Backend.href(store.pending("存管账户激活成功，请设置交易密码", () -> user.openState = 2));
            }
            // The native form: the card and the code texted to its phone come along; data is the address.
            store.checkSms(text(body, "usrMp"), "trade8", text(body, "smsCode"));
            final BankCard card = card(store, body, "cardNum", "usrMp");
            return store.pending("存管账户激活成功，已绑定银行卡 ****" + card.tail() + "，请设置交易密码", () -> {
                user.openState = 2;
                user.card = card;
            });
        });

        backend.route("/user/chinapnr/bindBankCard", (device, body) -> {
            final User user = opened(device.user());
            if (user.card != null) {
                throw new Backend.Failure(2215, "您已绑定银行卡");
            }
            // The provider's page asks for the card; the stand-in takes one of the first bank.
            JsonObject bank = store.content.getAsJsonArray("banks").get(0).getAsJsonObject();
            final BankCard card = new BankCard(bank.get("code").getAsString(), "62" + Store.digits(17), user.phone);
            return Backend.href(store.pending("绑定银行卡 ****" + card.tail() + " 成功", () -> user.card = card));
        });
        backend.route("/user/chinapnr/unBindBankCard", (device, body) -> {
            final User user = carded(device.user());
            return Backend.href(store.pending("解绑银行卡 ****" + user.card.tail() + " 成功", () -> user.card = null));
        });
        backend.route("/user/chinapnr/rebindBankCard", (device, body) -> {
            final User user = carded(device.user());
            store.checkSms(text(body, "oldPhone"), "trade5", text(body, "orgSmsCode"));
            store.checkSms(text(body, "newPhone"), "trade5", text(body, "smsCode"));
            final BankCard card = card(store, body, "cardNum", "newPhone");
            return url(store.pending("更换银行卡成功，新卡 ****" + card.tail(), () -> user.card = card));
        });
        backend.route("/Bankcard", (device, body) -> {
            User user = carded(device.user());
            JsonObject bank = bank(store, user.card.bankCode);
            JsonObject list = limits(bank);
            list.addProperty("name", bank.get("name").getAsString());
            list.addProperty("card", "**** **** **** " + user.card.tail());
            list.addProperty("card_number", user.card.number);
            String name = user.realName == null ? "" : user.realName;
            list.addProperty("realname", name);
            list.addProperty("real_name", name);
            list.addProperty("idcard_number", user.idCard == null ? "" : user.idCard.replaceAll("(?<=.{3}).(?=.{4})", "*"));
            list.addProperty("usrmp", mask(user.card.phone));
            list.addProperty("usrmp_number", user.card.phone);
            list.addProperty("status_card", "0");
            list.addProperty("describe", "");
            list.addProperty("warmPrompt", "如需帮助，请致电客服 400-000-0000");
            JsonObject data = new JsonObject();
            data.add("list", list);
            return data;
        });
        backend.route("/replacePhone", (device, body) -> {
            User user = carded(device.user());
            JsonObject data = new JsonObject();
            data.addProperty("cardNum", user.card.number);
            data.addProperty("phone", mask(user.card.phone));
            return data;
        });
        backend.route("/user/Chinapnr/changeBankMp", (device, body) -> {
            final BankCard card = carded(device.user()).card;
            final String phone = text(body, "phone");
            store.checkSms(phone, "trade15", text(body, "smsCode"));
            return url(store.pending("银行预留手机号已改为 " + mask(phone), () -> card.phone = phone));
        });

        backend.route("/A6/Chinapnr/tradeSmsSend", (device, body) -> {
            device.user();
            store.sendSms(text(body, "phone"), "trade" + text(body, "target"));
            return new JsonObject();
        });
        backend.route("/A6/Chinapnr/registerSmsSend", (device, body) -> {
            unopened(device.user());
            store.sendSms(text(body, "phone"), "depoRegister");
            return new JsonObject();
        });
    }

    /** The bank of the data file with this code, or null. */
    static JsonObject bank(Store store, String code) {
        for (JsonElement bank : store.content.getAsJsonArray("banks")) {
            if (bank.getAsJsonObject().get("code").getAsString().equals(code)) {
                return bank.getAsJsonObject();
            }
        }
        return null;
    }

    /** The bank's limits and logo, as the screens read them. */
    private static JsonObject limits(JsonObject bank) {
        JsonObject item = new JsonObject();
        item.addProperty("bank_logo", "https://app.lending.example/bankLogo?code=" + bank.get("code").getAsString());
        for (String key : new String[] {"single", "single_day", "singleStatus"}) {
            item.add(key, bank.get(key));
        }
        return item;
    }

    /** A card from a form: its number, the bank's code, the phone under phoneKey and the area. */
    private static BankCard card(Store store, JsonObject body, String numberKey, String phoneKey) {
        if (bank(store, text(body, "bankCode")) == null) {
            throw new Backend.Failure(2217, "请选择银行");
        }
        if (!text(body, numberKey).matches("\\d{12,19}")) {
            throw new Backend.Failure(2218, "银行卡号不正确");
        }
        BankCard card = new BankCard(text(body, "bankCode"), text(body, numberKey), text(body, phoneKey));
        card.province = text(body, "province");
        card.area = text(body, "area");
        return card;
    }

    private static User unopened(User user) {
        if (user.openState != 0) {
            throw new Backend.Failure(2213, "您已经开通三方托管。");
        }
        return user;
    }

    private static User opened(User user) {
        if (user.openState != 3) {
            throw new Backend.Failure(2214, new String[] {"请先开通存管账户", "请先激活存管账户", "请先设置交易密码"}[user.openState]);
        }
        return user;
    }

    private static User carded(User user) {
        if (opened(user).card == null) {
            throw new Backend.Failure(2216, "您还未绑定银行卡");
        }
        return user;
    }

    private static JsonObject url(String url) {
        JsonObject data = new JsonObject();
        data.addProperty("url", url);
        return data;
    }

    /** 13812345678 as 138****5678. */
    private static String mask(String phone) {
        return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }
}

package com.mimetix.finance.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend's state, kept in memory for as long as the Backend runs, and the content of
 * data.json. Each kind of record the app creates gets its own map here.
 */
public class Store {
    private static final SecureRandom RANDOM = new SecureRandom();
    /** How long a phone waits before another code of the same purpose may be sent, in ms. */
    private static final long SMS_INTERVAL = 60000;

    /** By access token. */
    public final Map<String, Device> devices = new HashMap<String, Device>();
    /** By phone number, which is also the user name. */
    public final Map<String, User> users = new HashMap<String, User>();
    /** The image code shown to each device, by access token. */
    public final Map<String, String> captchas = new HashMap<String, String>();
    /** The last code texted for a purpose, by phone + " " + purpose; and when it was sent. */
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private final Map<String, Long> smsSentAt = new HashMap<String, Long>();
    /** Operations waiting for the user to complete them on the custody provider's page, by id. */
    private final Map<String, Runnable> pendingOps = new HashMap<String, Runnable>();
    private final Map<String, String> pendingTitles = new HashMap<String, String>();
    private int lastOpId;
    /** Content the operator publishes: ads. */
    public final JsonObject content = new JsonParser().parse(new InputStreamReader(
            Store.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
    /** The products on offer: the loans of data.json, then transfers as users set them. */
    public final List<Product> products = content.has("products") ? new Gson().<List<Product>>fromJson(
            content.get("products"), new TypeToken<List<Product>>() { }.getType()) : new ArrayList<Product>();

    /** Creates a user; everything a new user is given starts here. */
    public User addUser(String phone, String password) {
        User user = new User(phone, password);
        users.put(phone, user);
        CouponApi.registrationGifts(this, user);
        return user;
    }

    /**
     * An operation of the payment-custody provider (open an account, bind a card, recharge, …):
     * answers the address of the provider's page for it; the effect takes place when the user
     * completes that page, which here is when the page is fetched (see ProviderApi).
     */
    public String pending(String title, Runnable effect) {
        String id = String.valueOf(++lastOpId);
        pendingOps.put(id, effect);
        pendingTitles.put(id, title);
        return "https://app.lending.example/provider?op=" + id;
    }

    /** Completes a pending operation once; answers its title, or null if there is none (any more). */
    public String complete(String id) {
        Runnable effect = pendingOps.remove(id);
        if (effect == null) {
            return null;
        }
        effect.run();
        return pendingTitles.get(id);
    }

    /** A random code of the given number of digits. */
    static String digits(int count) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < count; i++) {
            code.append(RANDOM.nextInt(10));
        }
        return code.toString();
    }

    /**
     * Texts a new code for the purpose (register, reset, …) to the phone, as the SMS gateway would:
     * the phone's message is printed on standard output. Refused with 2107 within a minute.
     */
    public void sendSms(String phone, String purpose) {
        String key = phone + " " + purpose;
        Long sentAt = smsSentAt.get(key);
        long now = System.currentTimeMillis();
        if (sentAt != null && now - sentAt < SMS_INTERVAL) {
            throw new Backend.Failure(2107, "请等待一分钟重新获取验证码.");
        }
        String code = digits(6);
        smsCodes.put(key, code);
        smsSentAt.put(key, now);
        System.out.println("SMS to " + phone + ": 【示例理财】您的验证码是" + code + "，请勿泄露。");
    }

    /** The last code texted to the phone for the purpose, as its owner reads it; null if none. */
    public String smsCode(String phone, String purpose) {
        return smsCodes.get(phone + " " + purpose);
    }

    /** Checks a code the user typed against the last one texted for the purpose. */
    public void checkSms(String phone, String purpose, String code) {
        if (code.isEmpty() || !code.equals(smsCodes.get(phone + " " + purpose))) {
            throw new Backend.Failure(2109, "验证码不正确");
        }
    }
}

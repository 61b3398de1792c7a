/*
 * Registers the account endpoints on a Backend, each reading or changing the shared Store and the
 * requesting device's User; the asset figures are rebuilt from the user's investments and the
 * store's products on every call, and a phone change only works in order, because
 * /user/phoneUpdate refuses any user that /phoneUpdate/step1 has not first put in the unbinding
 * set.
 */
package com.mimetix.finance.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Endpoints of the account tab and the account settings: the user centre, asset details, the
 * activity pop-up and the user's memo, custody dialog texts, login password, phone, help and
 * feedback.
 */
class AccountApi {
    private static final String HOST = "https://app.lending.example";

    static void install(Backend backend, final Store store) {
        // Users who confirmed the code texted to their current phone, and may now change it.
        final Set<User> unbinding = new HashSet<User>();

        backend.route("/user/center", (device, body) -> center(store, device.user()));
        backend.route("/user/assets", (device, body) -> assets(store, device.user()));
        backend.route("/activity/pop", (device, body) -> {
            JsonElement pop = store.content.get("pop");
            if (pop != null) {
                return pop;
            }
            JsonObject none = new JsonObject();
            none.addProperty("desc", "false");
            none.addProperty("created_at", "false");
            return none;
        });
        backend.route("/user/spaceGet", (device, body) -> {
            String key = AuthApi.text(body, "key");
            String value = device.user().space.get(key);
            if (value == null) {
                throw new Backend.Failure(2508, "未设置");
            }
            JsonObject data = new JsonObject();
            data.addProperty(key, value);
            return data;
        });
        backend.route("/user/spaceSet", (device, body) -> {
            device.user().space.put(AuthApi.text(body, "key"), AuthApi.text(body, "value"));
            return "ok";
        });
        backend.route("/depository", (device, body) -> store.content.get("depository"));

        // The custody provider's trade password: set it (openState 2 → 3) or change it.
        backend.route("/user/changePassword", (device, body) -> {
            final User user = device.user();
            return Backend.href(store.pending(user.openState == 2 ? "设置交易密码" : "修改交易密码", () -> {
                if (user.openState == 2) {
                    user.openState = 3;
                }
            }));
        });
        // sign_auto_url of the user centre: the provider's page for signing automatic bidding.
        backend.route("/user/autoBidSign", (device, body) -> {
            final User user = device.user();
            return Backend.href(store.pending("自动投标授权", () -> {
                user.autoBidSigned = true;
                user.autoBidSignedOn = LocalDate.now();
            }));
        });

        backend.route("/user/passwordUpdate", (device, body) -> {
            User user = device.user();
            String password = AuthApi.text(body, "new_password");
            if (!user.password.equals(AuthApi.text(body, "old_password"))) {
                throw new Backend.Failure(2103, "原始密码不正确");
            }
            if (!password.matches("[A-Za-z0-9_]{6,15}")) {
                throw new Backend.Failure(2110, "密码必须大于6位，小于15位。仅支持字母，数字，下划线。");
            }
            if (password.equals(user.password)) {
                throw new Backend.Failure(2131, "新密码不能与旧密码一致。");
            }
            user.password = password;
            // The app logs in again with the new password.
            device.user = null;
            return "ok";
        });

        // Changing the phone: a code to the current phone, then one to the new phone.
        backend.route("/service/phoneUpdate/sendCodeV2", (device, body) -> {
            User user = device.user();
            if (!user.phone.equals(AuthApi.text(body, "mobile"))) {
                throw new Backend.Failure(2125, "手机号不存在");
            }
            store.sendSms(user.phone, "unbind");
            return "ok";
        });
        backend.route("/phoneUpdate/step1", (device, body) -> {
            User user = device.user();
            store.checkSms(user.phone, "unbind", AuthApi.text(body, "verify"));
            unbinding.add(user);
            return "ok";
        });
        backend.route("/service/phoneUpdate/sendCode", (device, body) -> {
            device.user();
            String phone = AuthApi.text(body, "mobile");
            checkNewPhone(store, phone);
            store.sendSms(phone, "bind");
            return "ok";
        });
        backend.route("/user/phoneUpdate", (device, body) -> {
            User user = device.user();
            String phone = AuthApi.text(body, "new_mobile");
            if (!user.phone.equals(AuthApi.text(body, "old_mobile")) || !unbinding.contains(user)) {
                throw new Backend.Failure(2334, "请先验证原手机号");
            }
            checkNewPhone(store, phone);
            store.checkSms(phone, "bind", AuthApi.text(body, "verify"));
            unbinding.remove(user);
            store.users.remove(user.phone);
            user.phone = phone;
            store.users.put(phone, user);
            return "ok";
        });

        backend.route("/Problems", (device, body) -> Backend.href(HOST + "/problems"));
        backend.page("/problems", session -> {
            StringBuilder page = new StringBuilder();
            for (JsonElement item : store.content.getAsJsonArray("problems")) {
                JsonObject problem = item.getAsJsonObject();
                page.append("<h4>").append(problem.get("question").getAsString()).append("</h4><p>")
                        .append(problem.get("answer").getAsString()).append("</p>");
            }
            return Backend.html("常见问题", page.toString());
        });
        // The risk questionnaire: fetching it is the logged-in user answering it, which records a grade.
        backend.page("/risk", session -> {
            Device device = store.devices.get(session.getHeaders().get("access-token"));
            if (device == null || device.user == null) {
                return Backend.html("风险测评", "<p>请先登录</p>");
            }
            device.user.riskGrade = "稳健型";
            return Backend.html("风险测评", "<h3>测评结果：" + device.user.riskGrade + "</h3><p>测评完成，请返回应用</p>");
        });
        backend.page("/invite", session -> {
            List<String> code = session.getParameters().get("code");
            User user = code == null ? null : store.users.get(code.get(0));
            return Backend.html("邀请好友", user == null ? "<p>邀请码不存在</p>"
                    : "<p>我的邀请码：" + user.phone + "</p><p>" + store.content.get("invite").getAsString() + "</p>");
        });
        backend.route("/user/feedback", (device, body) -> {
            String content = AuthApi.text(body, "content").trim();
            if (content.isEmpty()) {
                throw new Backend.Failure(2100, "请输入您的意见或建议");
            }
            device.user().feedback.add(content);
            return "ok";
        });
    }

    private static void checkNewPhone(Store store, String phone) {
        if (!phone.matches("1\\d{10}")) {
            throw new Backend.Failure(2105, "手机格式不正确。");
        }
        if (store.users.containsKey(phone)) {
            throw new Backend.Failure(2333, "当前手机号已被使用。");
        }
    }

    /** Tab 3: the figures, the custody account's state and signings, links and unread pushes. */
    private static JsonObject center(Store store, User user) {
        Figures figures = new Figures(store, user);
        JsonObject account = new JsonObject();
        account.addProperty("username", user.phone);
        account.addProperty("phone_number", user.phone);
        account.addProperty("total_assets_str", Backend.money(figures.total()));
        account.addProperty("available_str", Backend.money(user.available));
        account.addProperty("no_pay_money", plain(figures.thisMonth));
        account.addProperty("no_pay_number", String.valueOf(figures.repayments));
        JsonObject custody = new JsonObject();
        custody.addProperty("openState", String.valueOf(user.openState));
        custody.addProperty("bind_bankcard", user.card == null ? "0" : "1");
        custody.addProperty("verify_transfer_sign", user.transferSigned ? "1" : "0");
        JsonObject signing = new JsonObject();
        signing.addProperty("sign_auto_bid", user.autoBidSigned ? "1" : "0");
        signing.addProperty("sign_auto_url", HOST + "//user/autoBidSign");
        JsonObject links = new JsonObject();
        // The invite page, which is also the link shared with friends.
        links.addProperty("user_invite_code_url", ShareApi.inviteUrl(user));
        links.addProperty("user_invitation_code_url", ShareApi.inviteUrl(user));
        int unread = 0;
        for (Push push : user.pushes) {
            unread += push.read ? 0 : 1;
        }
        JsonObject other = new JsonObject();
        other.addProperty("push_unread_number", String.valueOf(unread));
        JsonObject risk = new JsonObject();
        risk.addProperty("evaluation", user.riskGrade == null ? "未测评" : user.riskGrade);
        risk.addProperty("risk_evaluation_url", HOST + "/risk");
        JsonObject data = new JsonObject();
        data.add("userAccountInfo", account);
        data.add("userChinapnrInfo", custody);
        data.add("chinapnr_url", signing);
        data.add("other_url", links);
        data.add("otherData", other);
        data.add("risk_evaluation", risk);
        return data;
    }

    /** Asset details: the parts of the total and their shares, and the sums of the user's money movements. */
    private static JsonObject assets(Store store, User user) {
        Figures figures = new Figures(store, user);
        BigDecimal recharged = BigDecimal.ZERO, withdrawn = BigDecimal.ZERO, rewards = BigDecimal.ZERO, fees = BigDecimal.ZERO;
        for (Trade trade : user.trades) {
            fees = fees.add(trade.fee);
            if (trade.type == Trade.RECHARGE) {
                recharged = recharged.add(trade.amount);
            } else if (trade.type == Trade.WITHDRAW) {
                withdrawn = withdrawn.add(trade.amount);
            } else if (trade.type == Trade.REWARD) {
                rewards = rewards.add(trade.amount);
            } else if (trade.type == Trade.FEE) {
                fees = fees.add(trade.amount);
            }
        }
        BigDecimal total = figures.total();
        JsonObject data = new JsonObject();
        data.addProperty("total_assets_str", Backend.money(total));
        data.addProperty("available", plain(user.available));
        data.addProperty("available_str", Backend.money(user.available));
        data.addProperty("frozen_str", Backend.money(user.frozen));
        data.addProperty("collect_principal_str", Backend.money(figures.principal));
        data.addProperty("collect_interest_str", Backend.money(figures.interest));
        data.addProperty("arrival_interest_str", Backend.money(figures.received));
        data.addProperty("invest_money_str", Backend.money(figures.invested));
        data.addProperty("invest_interest_str", Backend.money(figures.returned));
        data.addProperty("netsave_money_str", Backend.money(recharged));
        data.addProperty("case_money_str", Backend.money(withdrawn));
        data.addProperty("activity_str", Backend.money(rewards));
        data.addProperty("fee_str", Backend.money(fees));
        // The screen's sum: 当前总资产 + 累计提现 - 累计充值 = 合计.
        data.addProperty("earn", Backend.money(total.add(withdrawn).subtract(recharged)));
        data.addProperty("collect_principal_percent", share(figures.principal, total));
        data.addProperty("collect_interest_percent", share(figures.interest, total));
        data.addProperty("frozen_percent", share(user.frozen, total));
        data.addProperty("available_percent", share(user.available, total));
        return data;
    }

    /**
     * What a user's investments hold: pending principal and interest of those not ended, what the
     * ended ones returned; interest on each earning one is paid monthly.
     */
    private static class Figures {
        final User user;
        BigDecimal principal = BigDecimal.ZERO, interest = BigDecimal.ZERO, invested = BigDecimal.ZERO;
        BigDecimal received = BigDecimal.ZERO, returned = BigDecimal.ZERO, thisMonth = BigDecimal.ZERO;
        int repayments;

        Figures(Store store, User user) {
            this.user = user;
            for (Investment investment : user.investments) {
                Product product = null;
                for (Product p : store.products) {
                    product = investment.productId.equals(p.id) ? p : product;
                }
                BigDecimal monthly = product == null ? BigDecimal.ZERO : investment.amount.multiply(product.revenue)
                        .divide(BigDecimal.valueOf(1200), 2, RoundingMode.DOWN);
                BigDecimal due = monthly.multiply(BigDecimal.valueOf(product == null ? 0 : product.deadline));
                invested = invested.add(investment.amount);
                if (investment.state == Investment.ENDED) {
                    received = received.add(due);
                    returned = returned.add(investment.amount).add(due);
                } else {
                    principal = principal.add(investment.amount);
                    interest = interest.add(due);
                }
                if (investment.state == Investment.EARNING) {
                    thisMonth = thisMonth.add(monthly);
                    repayments++;
                }
            }
        }

        BigDecimal total() {
            return principal.add(interest).add(user.frozen).add(user.available);
        }
    }

    private static String plain(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.DOWN).toPlainString();
    }

    private static String share(BigDecimal part, BigDecimal total) {
        return total.signum() == 0 ? "0" : part.divide(total, 4, RoundingMode.HALF_UP).toPlainString();
    }
}

package com.mimetix.finance.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Endpoints of transfers of holdings: the holdings a user may transfer, is transferring and has
 * transferred, a holding's transfer dates, setting one, the rules and the subscription records;
 * and the transfer and automatic-bidding authorisations. A transfer set for a date becomes a
 * product (category 6) on that date, checked whenever products or transfers are asked for (due).
 */
class TransferApi {
    private static final String HOST = "https://app.lending.example";
    /** What a transfer must offer at least, in yuan. */
    private static final BigDecimal LEAST = new BigDecimal(150);
    /** How many days a transfer stays on offer. */
    private static final int DAYS = 3;
    private static final int PAGE = 10;
    /** The first of the dates offered: no transfer. */
    private static final String NONE = "不转让";
    /** The filter columns of the transfer screen, as ProductApi's: the name, then each option's code and label. */
    private static final String[][] FILTERS = {
            {"出借金额", "0全部", "1一万元以下", "2一万至五万元", "3五万元以上"},
            {"可转让本金", "0全部", "1一万元以下", "2一万至五万元", "3五万元以上"},
            {"回款方式", "0全部", "5按月付息到期返本", "1到期还本付息"}};

    static void install(Backend backend, final Store store) {
        // Users who asked not to be shown the transfer rules again.
        final Set<User> rulesRead = new HashSet<User>();

        backend.route("/account/transferFilter", (device, body) -> ProductApi.filters(FILTERS));
        backend.route("/account/transferInfo", (device, body) -> {
            User user = device.user();
            due(store);
            String tab = AuthApi.text(body, "code");
            String code = AuthApi.text(body, "type");
            JsonArray rows = new JsonArray();
            for (Investment held : user.investments) {
                Investment.Transfer transfer = held.transfer;
                boolean listed = transfer != null && transfer.productId != null;
                String in = listed ? (transfer.soldOn == null ? "1" : "2") : held.state == Investment.EARNING ? "0" : "";
                Product product = product(store, held.productId);
                boolean fits = in.equals(tab);
                for (int i = 0; i < FILTERS.length && fits; i++) {
                    fits = i >= code.length() || code.charAt(i) == '0' || code.charAt(i) == bucket(held, product, i);
                }
                if (fits) {
                    rows.add("0".equals(in) ? holding(held, product) : listed(store, held));
                }
            }
            int page = Integer.parseInt(AuthApi.text(body, "p"));
            if (rows.size() == 0) {
                throw new Backend.Failure(2419, "0".equals(tab) ? "暂无可转让的出借" : "暂无记录");
            }
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * PAGE; i < Math.min(page * PAGE, rows.size()); i++) {
                list.add(rows.get(i));
            }
            JsonObject data = new JsonObject();
            data.addProperty("verify_transfer_sign", user.transferSigned ? "1" : "0");
            data.add("list", list);
            return data;
        });
        backend.route("/account/getTransferInfo", (device, body) -> {
            Investment held = held(device.user(), AuthApi.text(body, "id"));
            List<LocalDate> dates = dates(store, held);
            JsonArray keys = new JsonArray();
            keys.add(NONE);
            JsonObject info = new JsonObject();
            info.add(NONE, figures(held, null));
            for (LocalDate date : dates) {
                keys.add(date.toString());
                info.add(date.toString(), figures(held, date));
            }
            info.add("key", keys);
            // The holding's rate already has the platform's extra in it.
            info.addProperty("increase", "0");
            info.addProperty("transferState", "0");
            info.addProperty("repayment_date_type", "个月");
            info.addProperty("transferDate", NONE);
            JsonObject data = new JsonObject();
            data.addProperty("num", dates.size());
            data.add("info", info);
            return data;
        });
        backend.route("/account/transferSet", (device, body) -> {
            User user = device.user();
            Investment held = held(user, AuthApi.text(body, "id"));
            List<LocalDate> dates = dates(store, held);
            String date = AuthApi.text(body, "date");
            JsonObject data = new JsonObject();
            if (NONE.equals(date)) {
                data.addProperty("startDate", "0");
                data.addProperty("endDate", "0");
                return data;
            }
            if (!user.transferSigned) {
                throw new Backend.Failure(2426, "请先完成转让授权");
            }
            if (!dates.contains(LocalDate.parse(date))) {
                throw new Backend.Failure(2427, "请选择可转让的日期");
            }
            held.transfer = new Investment.Transfer(LocalDate.parse(date));
            due(store);
            data.addProperty("startDate", date);
            data.addProperty("endDate", held.transfer.date.plusDays(DAYS).toString());
            return data;
        });
        backend.route("/account/isShowRule", (device, body) -> {
            JsonObject data = new JsonObject();
            data.addProperty("show", rulesRead.contains(device.user()) ? "0" : "1");
            return data;
        });
        backend.route("/account/setShowRule", (device, body) -> {
            if ("0".equals(AuthApi.text(body, "isShowRule"))) {
                rulesRead.add(device.user());
            } else {
                rulesRead.remove(device.user());
            }
            return "ok";
        });
        backend.route("/account/transferRules", (device, body) -> store.content.get("transferRules"));
        backend.route("/takeUpRecord", (device, body) -> {
            User user = device.user();
            due(store);
            Product product = null;
            for (Product p : store.products) {
                product = p.seller == user && p.id.equals(AuthApi.text(body, "transferId")) ? p : product;
            }
            if (product == null) {
                throw new Backend.Failure(2419, "暂无认购记录");
            }
            JsonArray list = new JsonArray();
            for (int i = product.records.size() - 1; i >= 0; i--) {
                JsonObject row = new JsonObject();
                row.addProperty("username", product.records.get(i).username);
                row.addProperty("created_at_time", product.records.get(i).at);
                row.addProperty("money", Backend.money(product.records.get(i).money) + "元");
                list.add(row);
            }
            JsonObject data = new JsonObject();
            data.addProperty("name", product.name);
            data.addProperty("transfer_money", plain(product.money));
            data.addProperty("transfer_date", product.source.transfer.date.toString());
            data.addProperty("already_sale_money", plain(product.invested));
            data.add("list", list);
            return data;
        });

        // The custody provider's authorisations: transfers of holdings, and automatic bidding
        // (signed through AccountApi's /user/autoBidSign, the user centre's sign_auto_url).
        backend.route("/account/signTransfer", (device, body) -> {
            final User user = device.user();
            JsonObject data = new JsonObject();
            data.addProperty("href", store.pending("债权转让授权", () -> {
                user.transferSigned = true;
                user.transferSignedOn = LocalDate.now();
            }));
            return data;
        });
        backend.route("/account/autoTransfer", (device, body) -> {
            User user = device.user();
            JsonObject signing = store.content.getAsJsonObject("signing");
            LocalDate on = signedOn(user, user.transferSignedOn);
            JsonObject data = new JsonObject();
            data.addProperty("description", signing.get("transferDescription").getAsString());
            data.addProperty("amount", Backend.money(signing.get("transferAmount").getAsBigDecimal()) + "元");
            data.addProperty("start_time", on.toString());
            data.addProperty("end_time", on.plusYears(signing.get("years").getAsInt()).toString());
            return data;
        });
        backend.route("/user/signAuto", (device, body) -> {
            User user = device.user();
            JsonObject signing = store.content.getAsJsonObject("signing");
            LocalDate on = signedOn(user, user.autoBidSignedOn);
            JsonObject data = new JsonObject();
            data.addProperty("sign_time", on.toString());
            data.addProperty("start_end_time", on + "至" + on.plusYears(signing.get("years").getAsInt()));
            data.addProperty("amount", Backend.money(signing.get("autoBidAmount").getAsBigDecimal()) + "元");
            data.addProperty("unit_amount", Backend.money(signing.get("autoBidUnit").getAsBigDecimal()) + "元");
            data.addProperty("sign_auto_url", HOST + "//user/autoBidSign");
            return data;
        });
    }

    /**
     * Puts on offer each transfer whose date has come: the principal due after the date, as a
     * product with the holding's remaining repayments.
     */
    static void due(Store store) {
        LocalDate today = LocalDate.now();
        for (User user : store.users.values()) {
            for (Investment held : user.investments) {
                Investment.Transfer transfer = held.transfer;
                if (transfer == null || transfer.productId != null || transfer.date.isAfter(today)) {
                    continue;
                }
                for (Investment.Period period : held.schedule) {
                    if (!period.paid && period.date.isAfter(transfer.date)) {
                        transfer.periods.add(period);
                        transfer.money = transfer.money.add(period.principal);
                    }
                }
                Product source = product(store, held.productId);
                Product product = new Product();
                product.id = "ZR" + held.id;
                product.category = Product.TRANSFER;
                product.name = source.name + "(转让)";
                product.money = transfer.money;
                product.revenue = source.revenue;
                product.increase = source.increase;
                product.deadline = transfer.periods.size();
                product.way = source.way;
                product.risk = source.risk;
                product.tag = "转";
                product.raiseDays = (int) Math.max(0, DAYS - ChronoUnit.DAYS.between(transfer.date, today));
                product.borrower = source.borrower.deepCopy();
                product.source = held;
                product.seller = user;
                store.products.add(product);
                transfer.productId = product.id;
            }
        }
    }

    /**
     * Someone bought part of a transfer (ProductApi's invest, once confirmed): their repayments are
     * that share of the ones offered, the seller's the share left; the seller is paid and told.
     */
    static void bought(Product product, Investment bought) {
        if (product.source == null) {
            return;
        }
        Investment held = product.source;
        Investment.Transfer transfer = held.transfer;
        transfer.sold = transfer.sold.add(bought.amount);
        bought.schedule.clear();
        share(bought.schedule, transfer, bought.amount);
        held.schedule.removeIf(period -> period.date.isAfter(transfer.date));
        BigDecimal left = transfer.money.subtract(transfer.sold);
        if (left.signum() > 0) {
            share(held.schedule, transfer, left);
        } else {
            transfer.soldOn = LocalDate.now();
            held.state = Investment.ENDED;
        }
        User seller = product.seller;
        seller.available = seller.available.add(bought.amount);
        Trade trade = new Trade(Trade.TRANSFER, bought.amount);
        trade.content = "转让" + product.name;
        seller.trades.add(trade);
        Push push = new Push(1, "债权转让", "您转让的" + product.name + "已被认购" + Backend.money(bought.amount) + "元");
        push.event = "10";
        push.transferId = product.id;
        seller.pushes.add(push);
    }

    /** The details screen's transferInfo of a transfer product: its seller and the loan's term. */
    static JsonObject info(Store store, Product product) {
        String phone = product.seller.phone;
        JsonObject info = new JsonObject();
        info.addProperty("username", phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4));
        info.addProperty("preProjectDeadline", product(store, product.source.productId).deadline + "个月");
        return info;
    }

    private static void share(List<Investment.Period> into, Investment.Transfer transfer, BigDecimal part) {
        for (Investment.Period period : transfer.periods) {
            into.add(new Investment.Period(period.date, period.principal.multiply(part).divide(transfer.money, 2, RoundingMode.DOWN),
                    period.interest.multiply(part).divide(transfer.money, 2, RoundingMode.DOWN)));
        }
    }

    /** The user's holding with the id. */
    private static Investment held(User user, String id) {
        for (Investment held : user.investments) {
            if (String.valueOf(held.id).equals(id)) {
                return held;
            }
        }
        throw new Backend.Failure(2419, "暂无记录");
    }

    private static Product product(Store store, String id) {
        for (Product product : store.products) {
            if (product.id.equals(id)) {
                return product;
            }
        }
        throw new Backend.Failure(2118, "产品不存在");
    }

    /**
     * The dates a holding may be transferred on: today once its closed period is over, and its
     * repayment days after that but the last. 2421 if it has a transfer already, 2428 unless it
     * pays interest monthly, 2422 if less than 150 yuan would be left to offer.
     */
    private static List<LocalDate> dates(Store store, Investment held) {
        if (held.transfer != null) {
            throw new Backend.Failure(2421, "转让设置已经被设置过了,不能设置两次");
        }
        Product product = product(store, held.productId);
        if (!"5".equals(product.way)) {
            throw new Backend.Failure(2428, "该还款方式类型的产品尚不能转让");
        }
        LocalDate today = LocalDate.now();
        LocalDate from = start(held).plusMonths(product.closedPeriod);
        List<LocalDate> dates = new ArrayList<LocalDate>();
        if (!today.isBefore(from)) {
            dates.add(today);
        }
        for (Investment.Period period : held.schedule.subList(0, held.schedule.size() - 1)) {
            if (!period.paid && period.date.isAfter(today) && !period.date.isBefore(from)) {
                dates.add(period.date);
            }
        }
        if (dates.isEmpty() || owed(held, dates.get(0), true).compareTo(LEAST) < 0) {
            throw new Backend.Failure(2422, product.closedPeriod + "个月后，您此笔投资待收本金小于150元，因此不可设置转让");
        }
        return dates;
    }

    /** The day a monthly-paying holding started: a month before its first repayment. */
    private static LocalDate start(Investment held) {
        return held.schedule.get(0).date.minusMonths(1);
    }

    /** The principal, or principal and interest, still due after the date (from now with null). */
    private static BigDecimal owed(Investment held, LocalDate after, boolean principalOnly) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Investment.Period period : held.schedule) {
            if (!period.paid && (after == null || period.date.isAfter(after))) {
                sum = sum.add(period.principal).add(principalOnly ? BigDecimal.ZERO : period.interest);
            }
        }
        return sum;
    }

    /**
     * The transfer screen's figures for a date (null: no transfer): the amount lent, the principal
     * offered, what reaches the owner from now on (repayments until the date and the buyers'
     * money), the rate, and how long the holding was held by then.
     */
    private static JsonArray figures(Investment held, LocalDate date) {
        BigDecimal offered = date == null ? BigDecimal.ZERO : owed(held, date, true);
        BigDecimal until = owed(held, null, false).subtract(date == null ? BigDecimal.ZERO : owed(held, date, false));
        LocalDate end = date == null ? LocalDate.now() : date;
        JsonObject figures = new JsonObject();
        figures.addProperty("money", plain(held.amount));
        figures.addProperty("canTransferMoney", plain(offered));
        figures.addProperty("arriveMoney", plain(until.add(offered)));
        figures.addProperty("annual", held.rate.stripTrailingZeros().toPlainString());
        figures.addProperty("holdDays", String.valueOf(ChronoUnit.DAYS.between(start(held), end)));
        figures.addProperty("month", String.valueOf(ChronoUnit.MONTHS.between(start(held), end)));
        JsonArray array = new JsonArray();
        array.add(figures);
        return array;
    }

    /** A row of tab 0: a holding that may be transferred, or whose transfer waits for its date. */
    private static JsonObject holding(Investment held, Product product) {
        JsonObject row = new JsonObject();
        row.addProperty("id", String.valueOf(held.id));
        row.addProperty("name", product.name);
        row.addProperty("state", held.transfer == null ? "0" : "1");
        row.addProperty("moneyStr", Backend.money(held.amount));
        row.addProperty("annual", held.rate.stripTrailingZeros().toPlainString() + "%");
        row.addProperty("min_invest_period", String.valueOf(product.deadline));
        row.addProperty("repayment_date_type", "个月");
        row.addProperty("date", held.transfer == null ? "持有满" + product.closedPeriod + "个月后可转让"
                : "将于" + held.transfer.date + "进入转让");
        row.addProperty("closed_period", String.valueOf(product.closedPeriod));
        // Every transfer needs the transfer authorisation, which the app asks for where this is "1".
        row.addProperty("transfer_fee", "1");
        row.addProperty("category", String.valueOf(product.category));
        return row;
    }

    /** A row of tab 1 (on offer) or tab 2 (all bought). */
    private static JsonObject listed(Store store, Investment held) {
        Investment.Transfer transfer = held.transfer;
        Product offer = product(store, transfer.productId);
        // Whole hours left, a part counted as one.
        long hours = Math.max(0, offer.listedAt + offer.raiseDays * 86400000L - System.currentTimeMillis() + 3599999) / 3600000;
        BigDecimal interest = BigDecimal.ZERO;
        for (Investment.Period period : held.schedule) {
            interest = interest.add(period.date.isAfter(transfer.date) ? BigDecimal.ZERO : period.interest);
        }
        JsonObject row = new JsonObject();
        row.addProperty("name", offer.name);
        row.addProperty("money", plain(transfer.money));
        row.addProperty("transferRestTime", hours / 24 + "天" + hours % 24 + "小时");
        row.addProperty("progress", String.valueOf(transfer.sold.multiply(new BigDecimal(100)).divide(transfer.money, 0, RoundingMode.DOWN)));
        row.addProperty("transferMoney", plain(transfer.sold));
        row.addProperty("startTime", String.valueOf(transfer.soldOn));
        row.addProperty("annual", held.rate.stripTrailingZeros().toPlainString());
        row.addProperty("invest_interest", plain(interest));
        row.addProperty("feeamt", "0.00");
        row.addProperty("projectId", offer.id);
        row.addProperty("transferId", offer.id);
        return row;
    }

    /** The option code of a holding in a filter column (see FILTERS). */
    private static char bucket(Investment held, Product product, int column) {
        if (column == 2) {
            return product.way.charAt(0);
        }
        BigDecimal money = column == 0 ? held.amount : owed(held, LocalDate.now(), true);
        return money.compareTo(new BigDecimal(10000)) < 0 ? '1' : money.compareTo(new BigDecimal(50000)) <= 0 ? '2' : '3';
    }

    /** When an authorisation was signed; one given before such days were kept counts from registration. */
    private static LocalDate signedOn(User user, LocalDate on) {
        return on != null ? on : Instant.ofEpochMilli(user.createdAt).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private static String plain(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.DOWN).toPlainString();
    }
}

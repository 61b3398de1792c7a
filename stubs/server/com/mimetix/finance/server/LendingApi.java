/*
 * Registers handlers that answer a logged-in user's investment list, repayment plan, borrower
 * details, trade history and two monthly calendars from the in-memory Store. The list, plan and
 * calendar handlers first call TransferApi.due so that transfer state is brought up to date before
 * it is read. The investment and trade lists come newest first and are paged by p, and a page
 * starting past the end gives a failure code. The calendars group items by date in TreeMaps so
 * days come out in order, and each day's items are led by that day's total.
 */
package com.mimetix.finance.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Endpoints of a user's own records: the investments by state with their repayment plans and the
 * borrower of each, the trades by type and period, and the repayment calendar of a month.
 */
class LendingApi {
    private static final String HOST = "https://app.lending.example";
    private static final int PAGE = 10;
    private static final String[] STATES = {"", "出借中", "计息中", "", "已结束"};

    static void install(Backend backend, final Store store) {
        backend.route("/user/product/list", (device, body) -> {
            TransferApi.due(store);
            int state = Integer.parseInt(AuthApi.text(body, "state"));
            List<Investment> held = new ArrayList<Investment>();
            for (Investment investment : device.user().investments) {
                if (investment.state == state) {
                    held.add(0, investment);
                }
            }
            int from = (Integer.parseInt(AuthApi.text(body, "p")) - 1) * PAGE;
            if (from >= held.size()) {
                throw new Backend.Failure(2418, from == 0 ? "暂无记录" : "没有更多了");
            }
            JsonArray list = new JsonArray();
            for (Investment investment : held.subList(from, Math.min(from + PAGE, held.size()))) {
                Product product = product(store, investment.productId);
                JsonObject item = new JsonObject();
                item.addProperty("id", String.valueOf(investment.id));
                item.addProperty("name", product.name);
                item.addProperty("money", plain(investment.amount));
                item.addProperty("interest", plain(interest(investment)));
                item.addProperty("projectAnnual", product.revenue.stripTrailingZeros().toPlainString());
                item.addProperty("increase", investment.rate.subtract(product.revenue).stripTrailingZeros().toPlainString());
                item.addProperty("state", STATES[investment.state]);
                item.addProperty("state_key", String.valueOf(investment.state + 1));
                // While the product raises, the loan is not made yet: its borrower is shown instead of a plan.
                item.addProperty("action", investment.state == Investment.RAISING ? "5" : "1");
                item.addProperty("video_state", "0");
                item.addProperty("showFixedDate", "1");
                item.addProperty("deadline_max_invest", String.valueOf(product.deadline));
                item.addProperty("repayment_date_type", "个月");
                item.addProperty("fixed_repayment_day", "0");
                item.addProperty("timeDesc", "出借日期：");
                item.addProperty("start_time", day(investment.createdAt).toString());
                // A holding set for transfer ends on its transfer date, shown in red.
                item.addProperty("end_time", investment.transfer != null ? investment.transfer.date.toString() : end(investment));
                item.addProperty("transferState", investment.transfer == null ? "0" : "1");
                item.addProperty("protocol_url", HOST + "/protocol?id=" + product.id);
                list.add(item);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return data;
        });
        backend.route("/user/repaymentPlan", (device, body) -> {
            TransferApi.due(store);
            Investment investment = investment(device.user(), AuthApi.text(body, "id"));
            Product product = product(store, investment.productId);
            JsonArray list = new JsonArray();
            for (Investment.Period period : investment.schedule) {
                JsonObject row = new JsonObject();
                row.addProperty("paytime", period.date.toString());
                row.addProperty("totalmoney", plain(period.principal.add(period.interest)));
                row.addProperty("state", period.paid ? "1" : "0");
                list.add(row);
            }
            JsonObject data = new JsonObject();
            data.addProperty("name", product.name);
            data.addProperty("money", plain(investment.amount));
            data.addProperty("revenue", plain(product.revenue));
            data.addProperty("increase", plain(investment.rate.subtract(product.revenue)));
            Investment.Transfer transfer = investment.transfer;
            data.addProperty("setTransfer", transfer == null ? "0" : "1");
            data.addProperty("timeDesc", transfer == null ? "到期日：" : "转让日：");
            data.addProperty("release_start_time", day(investment.createdAt).toString());
            data.addProperty("release_end_time", end(investment));
            if (transfer != null) {
                JsonObject offer = new JsonObject();
                offer.addProperty("transferDate", transfer.date.toString());
                offer.addProperty("nopayMoneyDesc", "转让本金(元)");
                offer.addProperty("nopayMoney", plain(offered(investment)));
                offer.addProperty("rollbackMoneyDesc", "已转让(元)");
                offer.addProperty("rollbackMoney", plain(transfer.sold));
                offer.addProperty("investIncreaseDesc", "预期收益(元)");
                data.add("transferInfo", offer);
            }
            data.addProperty("estimate_total_interest", plain(interest(investment)));
            data.addProperty("showFixedDate", "1");
            data.addProperty("deadline_max", String.valueOf(product.deadline));
            data.addProperty("repayment_date_type", "个月");
            data.addProperty("fixed_repayment_day", "0");
            data.addProperty("state", STATES[investment.state]);
            data.addProperty("state_key", String.valueOf(investment.state + 1));
            data.add("list", list);
            return data;
        });
        backend.route("/Account/bondDetails", (device, body) -> {
            Product product = product(store, investment(device.user(), AuthApi.text(body, "id")).productId);
            JsonObject borrower = product.borrower;
            JsonObject bond = new JsonObject();
            bond.addProperty("purpose", text(borrower, "costs"));
            bond.addProperty("real_name", text(borrower, "name"));
            bond.addProperty("idcard", text(borrower, "idcard"));
            bond.addProperty("address", borrower.has("address") ? text(borrower, "address") : text(borrower, "registered_address"));
            bond.addProperty("loan_amount", Backend.money(product.money) + "元");
            bond.addProperty("deadline", String.valueOf(product.deadline));
            JsonArray data = new JsonArray();
            data.add(bond);
            return data;
        });
        backend.route("/v2/user/trades", (device, body) -> trades(device.user(), body));
        backend.route("/v2/user/calendar", (device, body) -> calendar(store, device.user(), AuthApi.text(body, "data")));
        backend.route("/v2/user/transferCalendar", (device, body) -> transfers(store, device.user(), AuthApi.text(body, "data")));
    }

    /** A page of the user's trades of a type in a period, newest first, with the period's totals. */
    private static JsonObject trades(User user, JsonObject body) {
        int type = Integer.parseInt(AuthApi.text(body, "type"));
        LocalDate today = LocalDate.now();
        String code = AuthApi.text(body, "code");
        String start = AuthApi.text(body, "startdate"), end = AuthApi.text(body, "enddate");
        // Dates picked take the place of the preset period.
        LocalDate from = !start.isEmpty() ? LocalDate.parse(start) : "1".equals(code) ? today.minusWeeks(1)
                : "2".equals(code) ? today.minusMonths(1) : "3".equals(code) ? today.minusMonths(3) : LocalDate.MIN;
        LocalDate to = end.isEmpty() ? LocalDate.MAX : LocalDate.parse(end);
        List<JsonObject> rows = new ArrayList<JsonObject>();
        BigDecimal money = BigDecimal.ZERO, fees = BigDecimal.ZERO;
        for (Trade trade : user.trades) {
            LocalDate day = day(trade.createdAt);
            // The fee tab also lists the fees charged on top of other trades.
            boolean charged = type == Trade.FEE && trade.type != Trade.FEE;
            if ((trade.type != type && !(charged && trade.fee.signum() > 0)) || day.isBefore(from) || day.isAfter(to)) {
                continue;
            }
            BigDecimal amount = charged ? trade.fee : trade.amount;
            JsonObject row = new JsonObject();
            row.addProperty("created_at", LocalDateTime.ofInstant(Instant.ofEpochMilli(trade.createdAt), ZoneId.systemDefault())
                    .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
            row.addProperty("content", charged ? trade.content + "手续费" : trade.content);
            row.addProperty("status", trade.status);
            row.addProperty("transamt", Backend.money(amount));
            row.addProperty("fee", Backend.money(trade.fee));
            row.addProperty("realtransamt", Backend.money(trade.amount));
            row.addProperty("bankCard", trade.bankCard);
            row.addProperty("bank_logo", trade.bankLogo);
            // A tap on a trade through the card tells where the money went.
            boolean carded = !trade.bankCard.isEmpty() && !charged;
            row.addProperty("status_play", carded ? "1" : "0");
            if (carded) {
                row.addProperty("status_message", (trade.type == Trade.RECHARGE ? "资金来自" : "资金已转入") + trade.bankCard);
            }
            rows.add(0, row);
            money = money.add(amount);
            fees = fees.add(trade.fee);
        }
        int limit = Integer.parseInt(AuthApi.text(body, "limit"));
        int first = (Integer.parseInt(AuthApi.text(body, "p")) - 1) * limit;
        if (first >= rows.size()) {
            throw new Backend.Failure(2605, "暂无记录");
        }
        JsonArray list = new JsonArray();
        for (JsonObject row : rows.subList(first, Math.min(first + limit, rows.size()))) {
            list.add(row);
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", String.valueOf(rows.size()));
        data.addProperty("money", Backend.money(money));
        data.addProperty("feeamt", Backend.money(fees));
        data.add("list", list);
        return data;
    }

    /** The repayments due to the user in a month ("yyyy-MM"): the paydays, each day's items and the sums. */
    private static JsonObject calendar(Store store, User user, String month) {
        TransferApi.due(store);
        YearMonth shown = YearMonth.parse(month);
        TreeMap<LocalDate, JsonArray> days = new TreeMap<LocalDate, JsonArray>();
        TreeMap<LocalDate, BigDecimal> sums = new TreeMap<LocalDate, BigDecimal>();
        BigDecimal paid = BigDecimal.ZERO, unpaid = BigDecimal.ZERO, pending = BigDecimal.ZERO;
        for (Investment investment : user.investments) {
            for (Investment.Period period : investment.schedule) {
                BigDecimal due = period.principal.add(period.interest);
                pending = period.paid ? pending : pending.add(due);
                if (!YearMonth.from(period.date).equals(shown)) {
                    continue;
                }
                paid = period.paid ? paid.add(due) : paid;
                unpaid = period.paid ? unpaid : unpaid.add(due);
                JsonObject item = new JsonObject();
                item.addProperty("name", product(store, investment.productId).name);
                item.addProperty("principal", plain(period.principal));
                item.addProperty("profit", plain(period.interest));
                item.addProperty("state", period.paid ? "已回款" : "待回款");
                add(days, sums, period.date, item, due);
            }
        }
        JsonObject data = month(days, sums);
        data.addProperty("sumMoney", Backend.money(pending));
        data.addProperty("this_month_money", Backend.money(paid.add(unpaid)));
        data.addProperty("haveRepayMoney", Backend.money(paid));
        data.addProperty("noRepayMoney", Backend.money(unpaid));
        data.add("transferSumMoney", transfers(store, user, month).get("transferSumMoney"));
        return data;
    }

    /** The user's holdings set for transfer on a day of a month ("yyyy-MM"), with what was offered and sold. */
    private static JsonObject transfers(Store store, User user, String month) {
        TransferApi.due(store);
        YearMonth shown = YearMonth.parse(month);
        TreeMap<LocalDate, JsonArray> days = new TreeMap<LocalDate, JsonArray>();
        TreeMap<LocalDate, BigDecimal> sums = new TreeMap<LocalDate, BigDecimal>();
        BigDecimal offered = BigDecimal.ZERO, sold = BigDecimal.ZERO;
        for (Investment investment : user.investments) {
            Investment.Transfer transfer = investment.transfer;
            if (transfer == null || !YearMonth.from(transfer.date).equals(shown)) {
                continue;
            }
            BigDecimal offer = offered(investment);
            JsonObject item = new JsonObject();
            item.addProperty("name", product(store, investment.productId).name);
            item.addProperty("state", transfer.soldOn != null ? "已转让" : transfer.productId != null ? "转让中" : "待转让");
            item.addProperty("transferPayMoney", plain(transfer.sold));
            item.addProperty("transferNoPayMoney", plain(offer.subtract(transfer.sold)));
            add(days, sums, transfer.date, item, offer);
            offered = offered.add(offer);
            sold = sold.add(transfer.sold);
        }
        JsonObject data = month(days, sums);
        data.addProperty("transferSumMoney", Backend.money(offered));
        data.addProperty("theTransferred", Backend.money(sold));
        data.addProperty("notTransfer", Backend.money(offered.subtract(sold)));
        return data;
    }

    /** Files an item and its amount under its day. */
    private static void add(TreeMap<LocalDate, JsonArray> days, TreeMap<LocalDate, BigDecimal> sums, LocalDate date,
                            JsonObject item, BigDecimal amount) {
        if (!days.containsKey(date)) {
            days.put(date, new JsonArray());
            sums.put(date, BigDecimal.ZERO);
        }
        days.get(date).add(item);
        sums.put(date, sums.get(date).add(amount));
    }

    /** A month's paydays, and its items by day ("yyyy-MM-dd"), each day's led by its total; no list without paydays. */
    private static JsonObject month(TreeMap<LocalDate, JsonArray> days, TreeMap<LocalDate, BigDecimal> sums) {
        JsonArray paydays = new JsonArray();
        JsonObject list = new JsonObject();
        for (LocalDate date : days.keySet()) {
            paydays.add(date.getDayOfMonth());
            JsonObject total = new JsonObject();
            total.addProperty("time", date.toString());
            total.addProperty("moneySum", plain(sums.get(date)));
            JsonArray items = new JsonArray();
            items.add(total);
            items.addAll(days.get(date));
            list.add(date.toString(), items);
        }
        JsonObject data = new JsonObject();
        data.add("paydays", paydays);
        data.addProperty("list", days.isEmpty() ? "" : list.toString());
        return data;
    }

    /** The principal a holding set for transfer offers: as put on offer, or still due after its date. */
    private static BigDecimal offered(Investment investment) {
        Investment.Transfer transfer = investment.transfer;
        if (transfer.productId != null) {
            return transfer.money;
        }
        BigDecimal sum = BigDecimal.ZERO;
        for (Investment.Period period : investment.schedule) {
            sum = !period.paid && period.date.isAfter(transfer.date) ? sum.add(period.principal) : sum;
        }
        return sum;
    }

    private static Product product(Store store, String id) {
        for (Product product : store.products) {
            if (product.id.equals(id)) {
                return product;
            }
        }
        throw new Backend.Failure(2118, "项目不存在");
    }

    /** The user's investment of the id; 2418 if there is none. */
    private static Investment investment(User user, String id) {
        for (Investment investment : user.investments) {
            if (String.valueOf(investment.id).equals(id)) {
                return investment;
            }
        }
        throw new Backend.Failure(2418, "暂无记录");
    }

    private static BigDecimal interest(Investment investment) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Investment.Period period : investment.schedule) {
            sum = sum.add(period.interest);
        }
        return sum;
    }

    /** The last repayment's date. */
    private static String end(Investment investment) {
        return investment.schedule.get(investment.schedule.size() - 1).date.toString();
    }

    private static LocalDate day(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private static String text(JsonObject json, String key) {
        return json.has(key) ? json.get(key).getAsString() : "";
    }

    private static String plain(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.DOWN).toPlainString();
    }
}

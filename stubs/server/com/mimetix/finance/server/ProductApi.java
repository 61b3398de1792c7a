/*
 * Registers the product and investment routes plus the protocol and picture pages. /product/list
 * keeps products of the asked category whose bucket() code matches each non-'0' character of code,
 * then pages them from p = 1. It fails with 2343 when nothing matches and with 2344 past the last
 * page, while the coupon pages count p from 0. /product/invest checks the deposit account first,
 * then the amount with check(), then both coupons, then that the balance covers the amount less
 * any cash coupon value. It then returns as href whatever store.pending gives for a description
 * and a callback, and that callback, not the route, applies the investment. The callback builds
 * the schedule, debits the balance, logs a trade, marks the coupons used and adds a record. Once
 * the product is full, it also moves every RAISING investment in it to EARNING.
 */
package com.mimetix.finance.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URI;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

/**
 * Endpoints of the products: the product tab's filters and lists, a product's details, pictures,
 * agreement and investment records; and investing: the investor's state, the coupons that fit, and
 * the order, which takes effect on the custody provider's confirm page.
 */
class ProductApi {
    private static final String HOST = "https://app.lending.example";
    private static final String LABEL_COLOR = "#FF5C0C";
    private static final BigDecimal HUNDRED = new BigDecimal(100);
    /** What an investment may leave of a product: nothing, or at least this much. */
    private static final BigDecimal LEAST_REST = new BigDecimal(150);
    /**
     * The product tab's filter columns: the name, then the options, each its code character and
     * label. Options match a product as bucket() places it.
     */
    private static final String[][] FILTERS = {
            {"金额", "0全部", "1一万元以下", "2一万至五万元", "3五万元以上"},
            {"期限", "0全部", "11-3个月", "24-6个月", "37-12个月", "412个月以上"},
            {"还款方式", "0全部", "5按月付息到期返本", "1到期还本付息"}};

    /** Filter columns as the filter pop-ups read them: each a name and its options' codes and labels. */
    static JsonArray filters(String[][] columns) {
        JsonArray data = new JsonArray();
        for (String[] column : columns) {
            JsonArray options = new JsonArray();
            for (int i = 1; i < column.length; i++) {
                JsonObject option = new JsonObject();
                option.addProperty("node", column[i].substring(0, 1));
                option.addProperty("name", column[i].substring(1));
                options.add(option);
            }
            JsonObject filter = new JsonObject();
            filter.addProperty("name", column[0]);
            filter.add("selected", options);
            data.add(filter);
        }
        return data;
    }

    static void install(Backend backend, final Store store) {
        backend.route("/product/list/filter", (device, body) -> {
            JsonArray data = filters(FILTERS);
            if (String.valueOf(Product.TRANSFER).equals(AuthApi.text(body, "category"))) {
                // A transfer's term is what is left of its loan's.
                data.get(1).getAsJsonObject().addProperty("name", "剩余期限");
            }
            return data;
        });
        backend.route("/product/list", (device, body) -> {
            TransferApi.due(store);
            int category = Integer.parseInt(AuthApi.text(body, "category"));
            String code = AuthApi.text(body, "code");
            List<Product> matching = new ArrayList<Product>();
            int loans = 0, transfers = 0;
            for (Product product : store.products) {
                if (product.open()) {
                    loans += product.category == Product.LOAN ? 1 : 0;
                    transfers += product.category == Product.TRANSFER ? 1 : 0;
                }
                boolean fits = product.category == category;
                for (int i = 0; i < FILTERS.length && fits; i++) {
                    fits = i >= code.length() || code.charAt(i) == '0' || code.charAt(i) == bucket(product, i);
                }
                if (fits) {
                    matching.add(product);
                }
            }
            if (matching.isEmpty()) {
                throw new Backend.Failure(2343, "暂无项目");
            }
            int limit = Integer.parseInt(AuthApi.text(body, "limit"));
            int page = Integer.parseInt(AuthApi.text(body, "p"));
            if ((page - 1) * limit >= matching.size()) {
                throw new Backend.Failure(2344, "没有更多了");
            }
            JsonArray list = new JsonArray();
            JsonObject colors = new JsonObject();
            for (Product product : matching.subList((page - 1) * limit, Math.min(page * limit, matching.size()))) {
                list.add(item(product));
                for (String label : product.labels) {
                    JsonObject color = new JsonObject();
                    color.addProperty("hex", LABEL_COLOR);
                    colors.add(label, color);
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("totalRows", String.valueOf(matching.size()));
            data.addProperty("page", page);
            data.addProperty("limit", limit);
            data.addProperty("code", code);
            data.add("list", list);
            data.addProperty("p2pAble", String.valueOf(loans));
            data.addProperty("redeemAble", String.valueOf(transfers));
            data.add("activityIncreaseShow", colors);
            return data;
        });
        backend.route("/product/productInfo", (device, body) -> {
            Product product = product(store, AuthApi.text(body, "id"));
            BigDecimal rest = product.money.subtract(product.invested);
            LocalDate today = LocalDate.now();
            JsonObject info = new JsonObject();
            info.addProperty("id", product.id);
            info.addProperty("name", product.name);
            info.addProperty("category", String.valueOf(product.category));
            info.addProperty("riskDesc", product.risk);
            info.addProperty("investPercent", percent(product));
            info.addProperty("restTime", String.valueOf(Math.max(0,
                    product.listedAt / 1000 + product.raiseDays * 86400L - System.currentTimeMillis() / 1000)));
            info.addProperty("showFixedDesc", product.deadline + "个月 出借期限");
            info.addProperty("revenue", plain(product.revenue));
            info.addProperty("increase", plain(product.increase));
            info.addProperty("way_repayment_desc", way(product));
            info.addProperty("deadline", String.valueOf(product.deadline));
            info.addProperty("projectRestMonth", product.deadline + "个月");
            info.addProperty("money", product.money.setScale(2).toPlainString());
            info.addProperty("restMoney", Backend.money(rest));
            info.addProperty("restMoneyNum", rest.setScale(2).toPlainString());
            info.addProperty("closed_period", String.valueOf(product.closedPeriod));
            // The app's estimate takes months for way 5 and days otherwise.
            info.addProperty("investDays", "5".equals(product.way) ? product.deadline
                    : ChronoUnit.DAYS.between(today, today.plusMonths(product.deadline)));
            // No extra revenue for large amounts on these products.
            JsonObject bonus = new JsonObject();
            bonus.addProperty("minMoney", "0");
            bonus.addProperty("increase", "0");
            bonus.addProperty("close_period", "0");
            info.add("projectIncrease", bonus);
            JsonObject borrower = product.borrower.deepCopy();
            borrower.addProperty("emptyProtocolUrl", HOST + "/protocol?id=" + product.id);
            JsonObject data = new JsonObject();
            data.add("projectInfo", info);
            data.add("borrowerInfo", borrower);
            if (product.source != null) {
                data.add("transferInfo", TransferApi.info(store, product));
            }
            return data;
        });
        backend.page("/protocol", session -> {
            List<String> id = session.getParameters().get("id");
            Product product = product(store, id == null ? "" : id.get(0));
            String title = product.category == Product.TRANSFER ? "网络借款转让协议" : "网络借款协议";
            return Backend.html(title, "<h3>" + title + "（模板）</h3><p>项目：" + product.name + "，借款金额"
                    + Backend.money(product.money) + "元，期限" + product.deadline + "个月，年化利率" + plain(product.revenue)
                    + "%，还款方式：" + way(product) + "。出借人与借款人通过本平台达成借贷关系，资金由银行存管。</p>");
        });
        for (Product product : store.products) {
            JsonArray pictures = product.borrower.getAsJsonArray("projectPics");
            for (int i = 0; pictures != null && i < pictures.size(); i++) {
                for (String size : new String[] {"pic", "large"}) {
                    backend.page(URI.create(pictures.get(i).getAsJsonObject().get(size).getAsString()).getPath(),
                            session -> Backend.picture(320, 240, 0xD8D8D8));
                }
            }
        }
        backend.route("/product/investRecord", (device, body) -> {
            Product product = product(store, AuthApi.text(body, "id"));
            int limit = Integer.parseInt(AuthApi.text(body, "limit"));
            int from = (Integer.parseInt(AuthApi.text(body, "p")) - 1) * limit;
            JsonArray data = new JsonArray();
            for (int i = product.records.size() - 1 - from; i >= 0 && data.size() < limit; i--) {
                Product.Record record = product.records.get(i);
                JsonObject row = new JsonObject();
                row.addProperty("username", record.username);
                row.addProperty("money", Backend.money(record.money) + "元");
                row.addProperty("created_at", record.at);
                data.add(row);
            }
            if (data.size() == 0) {
                throw new Backend.Failure(3003, from == 0 ? "暂无出借记录" : "没有更多了~");
            }
            return data;
        });

        backend.route("/invest/userInfo", (device, body) -> {
            User user = device.user();
            Product product = product(store, AuthApi.text(body, "projectId"));
            BigDecimal rest = product.money.subtract(product.invested);
            BigDecimal least = least(product);
            boolean enough = user.available.compareTo(rest) >= 0;
            // Prefill: 1 the rest, 2 the balance, 5/6 the rest and no other amount (too little
            // would be left), 0 nothing.
            String status = rest.compareTo(least.add(LEAST_REST)) < 0 ? (enough ? "6" : "5")
                    : enough ? "1" : user.available.compareTo(least) >= 0 ? "2" : "0";
            int cash = fitting(user, product, false).size(), rate = fitting(user, product, true).size();
            JsonObject data = new JsonObject();
            data.addProperty("openState", String.valueOf(user.openState));
            // An account that is ready counts as having its card.
            data.addProperty("bind_bankcard", user.openState == 3 ? "1" : "0");
            data.addProperty("available", Backend.money(user.available));
            data.addProperty("availableNum", user.available.setScale(2, RoundingMode.DOWN).toPlainString());
            data.addProperty("investStatus", status);
            data.addProperty("sign_auto_bid", user.autoBidSigned ? "1" : "0");
            data.addProperty("sign_auto_url", HOST + "//user/autoBidSign");
            data.addProperty("cashFlag", cash > 0 ? "1" : "0");
            data.addProperty("cashCoupon", cash > 0 ? cash + "张可用" : "无可用券");
            data.addProperty("increaseFlag", rate > 0 ? "1" : "0");
            data.addProperty("increaseCoupon", rate > 0 ? rate + "张可用" : "无可用券");
            return data;
        });
        backend.route("/invest/cashCoupon", (device, body) -> tickets(store, device.user(), body, false));
        backend.route("/invest/increaseCoupon", (device, body) -> tickets(store, device.user(), body, true));
        backend.route("/product/invest", (device, body) -> {
            final User user = device.user();
            final Product product = product(store, AuthApi.text(body, "projectid"));
            if (user.openState != 3) {
                throw new Backend.Failure(2128, "请先开通存管账户");
            }
            final BigDecimal money = amount(AuthApi.text(body, "money"));
            check(product, money);
            final Coupon cash = coupon(user, product, AuthApi.text(body, "cashid"), false, money);
            final Coupon rate = coupon(user, product, AuthApi.text(body, "increaseid"), true, money);
            // A cash coupon pays its value of the amount.
            final BigDecimal pay = cash == null ? money : money.subtract(cash.value).max(BigDecimal.ZERO);
            if (pay.compareTo(user.available) > 0) {
                throw new Backend.Failure(2124, "余额不足，请及时充值");
            }
            final Investment investment = new Investment(product.id, money);
            investment.rate = product.revenue.add(product.increase).add(rate == null ? BigDecimal.ZERO : rate.value);
            JsonObject data = new JsonObject();
            data.addProperty("href", store.pending("出借" + product.name + " " + Backend.money(money) + "元", () -> {
                schedule(investment, product, LocalDate.now());
                user.investments.add(investment);
                user.available = user.available.subtract(pay);
                Trade trade = new Trade(Trade.INVEST, pay);
                trade.content = "出借" + product.name;
                user.trades.add(trade);
                for (Coupon used : new Coupon[] {cash, rate}) {
                    if (used != null) {
                        used.state = Coupon.USED;
                    }
                }
                product.invested = product.invested.add(money);
                Product.Record record = new Product.Record();
                record.username = user.phone.substring(0, 3) + "****" + user.phone.substring(user.phone.length() - 4);
                record.money = money;
                record.at = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
                product.records.add(record);
                TransferApi.bought(product, investment);
                // A full product is lent out: its investments start earning.
                for (User investor : store.users.values()) {
                    for (Investment held : investor.investments) {
                        if (!product.open() && held.productId.equals(product.id) && held.state == Investment.RAISING) {
                            held.state = Investment.EARNING;
                        }
                    }
                }
            }));
            return data;
        });
    }

    /** The product with the id; 2118 if there is none. */
    private static Product product(Store store, String id) {
        for (Product product : store.products) {
            if (product.id.equals(id)) {
                return product;
            }
        }
        throw new Backend.Failure(2118, "你要投资的产品不存在");
    }

    /** The option code of a product in a filter column (see FILTERS). */
    private static char bucket(Product product, int column) {
        if (column == 0) {
            BigDecimal rest = product.money.subtract(product.invested);
            return rest.compareTo(new BigDecimal(10000)) < 0 ? '1' : rest.compareTo(new BigDecimal(50000)) <= 0 ? '2' : '3';
        }
        if (column == 1) {
            int months = product.deadline;
            return months <= 3 ? '1' : months <= 6 ? '2' : months <= 12 ? '3' : '4';
        }
        return product.way.charAt(0);
    }

    private static JsonObject item(Product product) {
        JsonObject style = new JsonObject();
        style.addProperty("hex", product.tagColor);
        JsonObject attribute = new JsonObject();
        attribute.addProperty("short", product.tag);
        attribute.add("style", style);
        JsonArray attributes = new JsonArray();
        attributes.add(attribute);
        JsonArray labels = new JsonArray();
        for (String label : product.labels) {
            labels.add(label);
        }
        JsonObject item = new JsonObject();
        item.addProperty("id", product.id);
        item.addProperty("name", product.name);
        item.addProperty("category", String.valueOf(product.category));
        item.addProperty("revenue", plain(product.revenue));
        item.addProperty("increase", product.increase);
        item.add("activityIncrease", labels);
        item.add("projectAttribute", attributes);
        item.addProperty("way_repayment", product.way);
        item.addProperty("way_repayment_Desc", way(product));
        item.addProperty("deadline", String.valueOf(product.deadline));
        item.addProperty("closed_period", String.valueOf(product.closedPeriod));
        item.addProperty("repayment_date_type", "1");
        item.addProperty("showFixedDate", "0");
        item.addProperty("investPercent", percent(product));
        item.addProperty("restMoneyNum", product.money.subtract(product.invested).setScale(2).toPlainString());
        item.addProperty("riskDesc", product.risk);
        return item;
    }

    private static String way(Product product) {
        return "1".equals(product.way) ? "到期还本付息" : "按月付息到期返本";
    }

    /** The share invested, as a fraction of 1 that reads 1 only when full. */
    private static String percent(Product product) {
        return product.invested.divide(product.money, 4, RoundingMode.DOWN).toPlainString();
    }

    private static String plain(BigDecimal value) {
        return value.stripTrailingZeros().toPlainString();
    }

    /** The least amount of one investment: 100 yuan for a loan, 150 for a transfer. */
    private static BigDecimal least(Product product) {
        return new BigDecimal(product.category == Product.TRANSFER ? 150 : 100);
    }

    /** The amount the app sends ("1000.0"), or null if it is none. */
    private static BigDecimal amount(String text) {
        try {
            return new BigDecimal(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The amount rules of a product. */
    private static void check(Product product, BigDecimal money) {
        if (money == null || money.signum() <= 0) {
            throw new Backend.Failure(2119, "请输入出借金额");
        }
        if (product.step.compareTo(BigDecimal.ONE) >= 0 && money.stripTrailingZeros().scale() > 0) {
            throw new Backend.Failure(2120, "出借金额必须是整数");
        }
        boolean stepped = money.remainder(product.step).signum() == 0;
        if (product.category == Product.TRANSFER && (!stepped || money.compareTo(least(product)) < 0)) {
            throw new Backend.Failure(2324, "出借金额必须>=150,且为0.01的整数倍");
        }
        if (!stepped) {
            throw new Backend.Failure(2121, "出借金额必须为递增金额的整数倍");
        }
        if (money.compareTo(least(product)) < 0) {
            throw new Backend.Failure(2122, "出借金额必须>=100元");
        }
        BigDecimal rest = product.money.subtract(product.invested);
        if (money.compareTo(rest) > 0) {
            throw new Backend.Failure(2123, "出借金额不能大于可投金额");
        }
        BigDecimal left = rest.subtract(money);
        if (left.signum() > 0 && left.compareTo(LEAST_REST) < 0) {
            throw new Backend.Failure(2423, "出借后产品的剩余金额必须大于等于150或者为0元");
        }
    }

    /** The user's coupon of the id ("" for none) for the cash or the rate slot, if it may be used. */
    private static Coupon coupon(User user, Product product, String id, boolean rate, BigDecimal money) {
        if (id.isEmpty()) {
            return null;
        }
        for (Coupon coupon : user.coupons) {
            if (!String.valueOf(coupon.id).equals(id) || coupon.state == Coupon.USED || coupon.type != (rate ? Coupon.RATE : Coupon.CASH)) {
                continue;
            }
            if (coupon.state() == Coupon.EXPIRED) {
                throw new Backend.Failure(2415, "该券已经过期");
            }
            if (money.compareTo(coupon.minMoney) < 0) {
                throw new Backend.Failure(2416, "您出借的金额不满足优惠券的最小出借额！");
            }
            if (product.deadline < coupon.minDeadline) {
                throw new Backend.Failure(2417, "您出借的产品期限不满足优惠券的最小期限");
            }
            if (coupon.category != 0 && coupon.category != product.category) {
                throw new Backend.Failure(2418, "您出借的产品类型不满足优惠券使用条件");
            }
            return coupon;
        }
        throw new Backend.Failure(2414, "出借不满足优惠券使用条件");
    }

    /** The user's unused cash or rate coupons that fit the product. */
    private static List<Coupon> fitting(User user, Product product, boolean rate) {
        List<Coupon> fitting = new ArrayList<Coupon>();
        for (Coupon coupon : user.coupons) {
            if (coupon.state() == Coupon.UNUSED && coupon.type == (rate ? Coupon.RATE : Coupon.CASH) && product.deadline >= coupon.minDeadline
                    && (coupon.category == 0 || coupon.category == product.category)) {
                fitting.add(coupon);
            }
        }
        return fitting;
    }

    /** A page (p from 0) of the coupons that fit the product, as the app's Ticket. */
    private static JsonObject tickets(Store store, User user, JsonObject body, boolean rate) {
        List<Coupon> fitting = fitting(user, product(store, AuthApi.text(body, "projectId")), rate);
        int limit = Integer.parseInt(AuthApi.text(body, "limit"));
        int from = Math.min(Integer.parseInt(AuthApi.text(body, "p")) * limit, fitting.size());
        JsonArray list = new JsonArray();
        for (Coupon coupon : fitting.subList(from, Math.min(from + limit, fitting.size()))) {
            JsonObject ticket = new JsonObject();
            ticket.addProperty("usercouponid", String.valueOf(coupon.id));
            ticket.addProperty("type", String.valueOf(coupon.type));
            ticket.addProperty("par", rate ? BigDecimal.ZERO : coupon.value);
            ticket.addProperty("increase", rate ? coupon.value : BigDecimal.ZERO);
            ticket.addProperty("minmoney", coupon.minMoney.intValue());
            ticket.addProperty("description", coupon.name.isEmpty() ? "出借满" + coupon.minMoney.intValue() + "元可用" : coupon.name);
            ticket.addProperty("expired_time", String.valueOf(coupon.expiresAt));
            list.add(ticket);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return data;
    }

    /** The repayments: monthly interest and the principal at the end (way 5), or all at the end. */
    private static void schedule(Investment investment, Product product, LocalDate start) {
        BigDecimal yearly = investment.amount.multiply(investment.rate).divide(HUNDRED);
        LocalDate end = start.plusMonths(product.deadline);
        if ("5".equals(product.way)) {
            BigDecimal monthly = yearly.divide(new BigDecimal(12), 2, RoundingMode.DOWN);
            for (int i = 1; i <= product.deadline; i++) {
                investment.schedule.add(new Investment.Period(start.plusMonths(i),
                        i == product.deadline ? investment.amount : BigDecimal.ZERO, monthly));
            }
        } else {
            BigDecimal days = new BigDecimal(ChronoUnit.DAYS.between(start, end));
            investment.schedule.add(new Investment.Period(end, investment.amount,
                    yearly.multiply(days).divide(new BigDecimal(365), 2, RoundingMode.DOWN)));
        }
    }
}

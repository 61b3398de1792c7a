package com.mimetix.finance.server;

import java.util.List;

/**
 * Stands in for the payment-custody provider's web pages: each operation the backend hands out
 * (Store.pending) has a page; fetching it is the user completing the operation there.
 */
class ProviderApi {

    static void install(Backend backend, final Store store) {
        backend.page("/provider", session -> {
            List<String> op = session.getParameters().get("op");
            String title = op == null ? null : store.complete(op.get(0));
            if (title == null) {
                return Backend.html("汇付天下", "<p>该操作已完成或已失效</p>");
            }
            return Backend.html("汇付天下", "<h3>" + title + "</h3><p>操作成功，请返回应用</p>");
        });
    }
}

// Stand-in for the Alipay SDK, which no registry here serves: no cashier can be opened, so every
// payment answers as not paid (resultStatus 6001, the user left without paying), unless a test
// stands at the cashier (setCashier) and pays the order: then it answers paid (9000).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** Who is at the cashier: pays the order of the given order info (true) or leaves (false). */
    public interface Cashier {
        boolean pay(String orderInfo);
    }

    /** Set only by tests; null = nobody pays. */
    private static volatile Cashier cashier;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Tests only: who pays at the cashier from now on (null: nobody). */
    public static void setCashier(Cashier who) {
        cashier = who;
    }

    /**
     * Returns at once; the real call blocks until its cashier closes.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Cashier at = cashier;
        boolean paid = at != null && at.pay(orderInfo);
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("result", "");
        result.put("memo", paid ? "支付成功" : "用户中途取消");
        return result;
    }
}

// Stand-in for the ByteDance AppLog (Ocean Engine / Toutiao attribution) SDK, which no registry here
// serves: the conversion events are accepted and not sent.
package com.bytedance.applog;

public final class GameReportHelper {
    private GameReportHelper() {}

    public static void onEventRegister(String method, boolean isSuccess) {}

    public static void onEventPurchase(String contentType, String contentName, String contentId,
                                       int contentNumber, String paymentChannel, String currency,
                                       boolean isSuccess, int currencyAmount) {}
}

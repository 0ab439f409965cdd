// Stand-in for the Kuaishou ad-monitor SDK (TurboAgent), which no registry here serves and which the
// shrunk code names g.k.a.f.c: accepts the calls and reports nothing.
package com.kwai.monitor.log;

import android.app.Activity;

public final class TurboAgent {
    private static TurboConfig config;

    private TurboAgent() {}

    public static void init(TurboConfig turboConfig) {
        config = turboConfig;
    }

    public static void onAppActive() {}

    public static void onPay(double money) {}

    public static void onPagePause(Activity activity) {}

    public static void onPageResume(Activity activity) {}
}

// Stand-in for the ByteDance AppLog (Ocean Engine / Toutiao attribution) SDK, which no registry here
// serves: accepts the calls and reports nothing.
package com.bytedance.applog;

import android.content.Context;

public final class AppLog {
    private static InitConfig config;

    private AppLog() {}

    /**
     * Keeps the config only; the real SDK starts reporting.
     */
    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
    }

    public static void onResume(Context context) {}

    public static void onPause(Context context) {}
}

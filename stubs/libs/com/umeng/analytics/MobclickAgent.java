// Stand-in for the Umeng analytics SDK, which no registry here serves: accepts the page calls and
// reports nothing.
package com.umeng.analytics;

import android.content.Context;

public final class MobclickAgent {
    private MobclickAgent() {}

    public static void onResume(Context context) {}

    public static void onPause(Context context) {}
}

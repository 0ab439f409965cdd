// Stand-in for the Tencent GDT (Guangdiantong) Action conversion-tracking SDK, which no registry
// here serves: accepts the calls and reports nothing.
package com.qq.gdt.action;

import android.content.Context;

public final class GDTAction {
    private GDTAction() {}

    public static void init(Context context, String userActionSetId, String appSecretKey) {}

    public static void logAction(String actionType) {}
}

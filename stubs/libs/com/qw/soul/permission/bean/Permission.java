// Stand-in for the SoulPermission library (com.qw.soul.permission), which no registry here serves:
// the result of one runtime-permission check, with the members the app calls.
package com.qw.soul.permission.bean;

import android.content.pm.PackageManager;

public class Permission {
    public String permissionName;
    public int grantResult;
    public boolean shouldRationale;

    public Permission(String permissionName, int grantResult, boolean shouldRationale) {
        this.permissionName = permissionName;
        this.grantResult = grantResult;
        this.shouldRationale = shouldRationale;
    }

    public boolean isGranted() {
        return grantResult == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when the system would still show its request dialog (the user refused without "don't
     * ask again"); false after a permanent refusal, which only the app settings page can undo.
     */
    public boolean shouldRationale() {
        return shouldRationale;
    }
}

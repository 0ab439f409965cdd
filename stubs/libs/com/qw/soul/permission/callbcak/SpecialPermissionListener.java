// Stand-in for the SoulPermission library (com.qw.soul.permission), which no registry here serves.
package com.qw.soul.permission.callbcak;

import com.qw.soul.permission.bean.Special;

public interface SpecialPermissionListener {
    void onGranted(Special permission);

    void onDenied(Special permission);
}

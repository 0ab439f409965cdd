// Stand-in for the SoulPermission library (com.qw.soul.permission), which no registry here serves.
// (The package name "callbcak" is the library's own spelling.)
package com.qw.soul.permission.callbcak;

import com.qw.soul.permission.bean.Permission;

public interface CheckRequestPermissionListener {
    void onPermissionOk(Permission permission);

    void onPermissionDenied(Permission permission);
}

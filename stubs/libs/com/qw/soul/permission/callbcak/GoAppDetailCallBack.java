// Stand-in for the SoulPermission library (com.qw.soul.permission), which no registry here serves.
package com.qw.soul.permission.callbcak;

import android.content.Intent;

public interface GoAppDetailCallBack {
    /** Called when the user comes back from the app's settings page. */
    void onBackFromAppDetail(Intent data);
}

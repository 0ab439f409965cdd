// Stand-in for the Shanyan one-click login SDK (com.chuanglan.shanyan_sdk), which no registry here serves.
package com.chuanglan.shanyan_sdk.listener;

import android.content.Context;
import android.view.View;

public interface ShanYanCustomInterface {
    void onClick(Context context, View view);
}

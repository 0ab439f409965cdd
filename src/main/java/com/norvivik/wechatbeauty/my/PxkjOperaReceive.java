/*
 * Broadcast receiver that passes an integer state from an intent extra to the shared
 * BeautyController singleton, and only for one action string.
 */
package com.norvivik.wechatbeauty.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.render.beauty.core.BeautyController;

public class PxkjOperaReceive extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String temp_string = intent.getAction();
        // Other actions are ignored, and a missing KEY_STATE_MY extra yields state 0, which is
        // still passed on.
        if ("_VA_MEIYAN".equals(temp_string)) {
            int state = intent.getIntExtra("KEY_STATE_MY", 0);
            BeautyController.INSTANCE.setState(state);
        }
    }
}

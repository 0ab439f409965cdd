/*
 * Unwraps a real intent and user id from a received broadcast's extras, has ComponentUtils build a
 * user broadcast from them, and sends it.
 */
package com.norvivik.vm.client.stub

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import app.util.helper.ComponentUtils

class StubPendingReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent == null) {
            return
        }
        // A missing real intent ends handling silently.
        val realIntent = intent.getParcelableExtra<Intent>("_real_intent_data_") ?: return
        // A missing user id falls back to -1.
        val userId = intent.getIntExtra("_virtual_app_user_id_", -1)
        val broadcastIntent = ComponentUtils.createUserBroadcast(realIntent, userId)
        context?.sendBroadcast(broadcastIntent)
    }

}

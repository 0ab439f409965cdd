/*
 * Start-only service that unwraps a real intent and user id from its start intent, asks
 * ActivityManagerProxy to start that intent, and then stops itself.
 */
package com.norvivik.vm.client.stub

import android.app.Service
import android.content.Intent
import android.os.IBinder

import app.activity.ActivityManagerProxy

class StubPendingService : Service() {
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent != null) {
            val realIntent = intent.getParcelableExtra<Intent>("_real_intent_data_")
            // A missing user id falls back to 0.
            val userId = intent.getIntExtra("_virtual_app_user_id_", 0)
            if (realIntent != null) {
                ActivityManagerProxy.startService(null, realIntent, null, userId)
            }
        }
        // Stopping runs on every path, including a null start intent.
        stopSelf()
        // START_NOT_STICKY keeps the system from recreating the service after its process is
        // killed.
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }
}

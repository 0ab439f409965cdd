package com.norvivik.vm.server.service

import android.Manifest
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.content.ContextCompat
import app.core.VirtualCore
import app.service2.ForegroundHelper

/**
 * Keeps the container's server process in the foreground, so the system does not kill it while
 * apps run in the container.
 */
class ForegroundService : Service() {
    private val helper by lazy { ForegroundHelper(this) }

    override fun onCreate() {
        super.onCreate()
        // A service started with startForegroundService must call startForeground soon after, so
        // it is done in onCreate, which runs on every fresh start.
        helper.startForeground()
    }

    /**
     * START_STICKY lets the system recreate the service after killing it, then with a null intent.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY

    override fun onDestroy() {
        helper.stopForeground()
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        /** From API 33 the foreground notification needs POST_NOTIFICATIONS. */
        fun canStart(): Boolean {
            // Below API 33 this is always true, with no permission check.
            return Build.VERSION.SDK_INT < 33 ||
                VirtualCore.checkPermission(Manifest.permission.POST_NOTIFICATIONS, false)
        }

        fun start(context: Context) {
            ContextCompat.startForegroundService(context, Intent(context, ForegroundService::class.java))
        }
    }
}

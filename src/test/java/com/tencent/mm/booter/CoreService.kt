package com.tencent.mm.booter

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder

/** The stand-in guest's service (named in stubs/guest/AndroidManifest.xml): answers a bind with its binder and tells its life. */
class CoreService : Service() {
    override fun onCreate() { events.add("create") }
    override fun onBind(intent: Intent?): IBinder { events.add("bind"); return binder }
    /**
     * Returning false means onRebind is never asked for.
     */
    override fun onUnbind(intent: Intent?): Boolean { events.add("unbind"); return false }
    override fun onDestroy() { events.add("destroy") }

    companion object {
        val binder = Binder()
        /**
         * Shared by all instances, so a test reads the whole lifecycle; nothing here clears it.
         */
        val events = ArrayList<String>()
    }
}

/*
 * Reports the server process's pid and uid over IAppManager, under the name app_manager_service,
 * and passes the GMS enable flag straight to GmsSupport.
 */
package com.norvivik.vm.server.pm

import android.os.Process
import app.gms.GmsSupport
import app.service2.Startable
import com.norvivik.vm.server.interfaces.IAppManager

class AppManagerService : IAppManager.Stub(), Startable {

    private val TAG = AppManagerService::class.simpleName

    override fun getName(): String = "app_manager_service"

    override fun getServerPid(): Int = Process.myPid()

    override fun getServerUid(): Int = Process.myUid()

    override fun setGmsEnable(isEnable: Boolean) {
        GmsSupport.setEnabled(isEnable)
    }
}

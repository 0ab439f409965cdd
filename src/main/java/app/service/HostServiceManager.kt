/*
 * Host-side ServiceManager whose onStart runs the base startup, then registers
 * HostCallbackManagerService and RecordManager, in that order, through registerStartable.
 */
package app.service

import com.norvivik.vm.core.ServiceManager
import com.norvivik.vm.ipc.RecordManager
import com.norvivik.vm.server.callback.HostCallbackManagerService

class HostServiceManager : ServiceManager() {
    companion object {
        val instance = HostServiceManager()
    }

    override fun onStart() {
        super.onStart()
        registerStartable(HostCallbackManagerService)
        registerStartable(RecordManager)
    }
}

/*
 * Starts the in-process services. performStart loads the PackageIdCache first, then onStart passes
 * each service to registerStartable in a fixed order. The record manager is passed as a single
 * shared object, while the other services are created fresh each time onStart runs. performStart
 * always reports success.
 */
package app.service2

import app.activitystack.PackageIdCache
import com.norvivik.vm.server.am.ActivityManagerService
import com.norvivik.vm.core.ServiceManager
import com.norvivik.vm.server.callback.CallbackManagerService
import com.norvivik.vm.server.content.ContentService
import com.norvivik.vm.server.counter.ActivityCounterService
import com.norvivik.vm.server.pm.AppManagerService
import com.norvivik.vm.server.pm.Installer
import com.norvivik.vm.server.pm.PackageManagerService
import com.norvivik.vm.server.record.RecordManagerService

internal object VmServiceManager : ServiceManager()
{
    val serviceManager: VmServiceManager
        get() = this

    override fun performStart(): Boolean
    {
        PackageIdCache.load()
        onStart()
        return true
    }

    override fun onStart()
    {
        registerStartable(RecordManagerService)
        registerStartable(AppManagerService())
        registerStartable(Installer())
        registerStartable(ActivityManagerService())
        registerStartable(PackageManagerService())
        registerStartable(ActivityCounterService())
        registerStartable(CallbackManagerService())
        registerStartable(ContentService())
    }
}

/*
 * Relays every ICallbackManager event to the binder registered as host_callback_manager_service,
 * which is the name HostCallbackManagerService reports from getName. Each override passes its
 * arguments unchanged through the hostService getter. That getter looks up the binder lazily and
 * looks it up again once it has died. When the getter yields null, the ?. call skips the event
 * without error, so the caller gets no sign of whether it was delivered.
 */
package com.norvivik.vm.server.callback

import com.norvivik.vm.server.interfaces.ICallbackManager
import app.activity.HostServiceFetcher
import app.binder.BinderChecker
import app.service2.Startable

class CallbackManagerService : ICallbackManager.Stub(), Startable {

    private val name = "callback_manager_service"

    /**
     * Cached proxy to the host, written only inside the getter while holding the lock on this
     * instance.
     */
    private var host: ICallbackManager? = null

    // Fetches the host binder again whenever it is missing or no longer alive.
    private val hostService: ICallbackManager?
        get() {
            if (!BinderChecker.isInterfaceAlive(host)) {
                synchronized(this) {
                    // Checked again under the lock so that threads queued behind the first one
                    // reuse the binder it fetched instead of each fetching their own.
                    if (!BinderChecker.isInterfaceAlive(host)) {
                        host = asInterface(HostServiceFetcher.instance.getService("host_callback_manager_service"))
                    }
                }
            }
            return host
        }

    override fun getName(): String = name

    override fun start() {
        super.register()
    }

    /**
     * Events go to the host on the caller's thread, in the order they arrive, with no handling
     * added here.
     */
    override fun onAppExist(packageName: String) {
        hostService?.onAppExist(packageName)
    }

    override fun onAppLaunchFailed(packageName: String) {
        hostService?.onAppLaunchFailed(packageName)
    }

    override fun onAppLaunched(packageName: String) {
        hostService?.onAppLaunched(packageName)
    }

    override fun onPackageInstallFailed(key: String) {
        hostService?.onPackageInstallFailed(key)
    }

    override fun onPackageInstallProgressChanged(key: String, progress: Int) {
        hostService?.onPackageInstallProgressChanged(key, progress)
    }

    override fun onPackageInstalled(key: String) {
        hostService?.onPackageInstalled(key)
    }

    override fun onServerStarted() {
        hostService?.onServerStarted()
    }

    override fun callActivityOnCreate(packageName: String, activityName: String) {
        hostService?.callActivityOnCreate(packageName, activityName)
    }

    override fun callActivityOnDestroy(packageName: String, activityName: String) {
        hostService?.callActivityOnDestroy(packageName, activityName)
    }

    override fun callActivityOnPause(packageName: String, activityName: String) {
        hostService?.callActivityOnPause(packageName, activityName)
    }

    override fun callActivityOnResume(packageName: String, activityName: String) {
        hostService?.callActivityOnResume(packageName, activityName)
    }

    override fun callActivityOnStart(packageName: String, activityName: String) {
        hostService?.callActivityOnStart(packageName, activityName)
    }

    override fun callActivityOnStop(packageName: String, activityName: String) {
        hostService?.callActivityOnStop(packageName, activityName)
    }

}

/*
 * Keeps a process-wide registry of app and activity lifecycle listeners and fans each incoming
 * ICallbackManager event out to them. Listeners are stored by string key in two maps, one for app,
 * install and server events and one for activity events, each guarded by its own monitor. Every
 * dispatch method snapshots the relevant map with copyOf and then calls each listener with the
 * event's arguments. Events reach this object as the binder named host_callback_manager_service,
 * which CallbackManagerService forwards to.
 */
package com.norvivik.vm.server.callback

import com.norvivik.vm.callback.IActivityLifecycleCallback
import com.norvivik.vm.callback.IAppLifecycleCallback
import com.norvivik.vm.server.interfaces.ICallbackManager
import app.service2.Startable

object HostCallbackManagerService : ICallbackManager.Stub(), Startable {

    private val name = "host_callback_manager_service"

    /**
     * Keyed by a name the caller chooses; adding under a key that is already present replaces the
     * earlier listener, so each key holds at most one listener.
     */
    private val appLifecycleCallbackMap = hashMapOf<String, IAppLifecycleCallback>()

    private val activityLifecycleCallbackMap = hashMapOf<String, IActivityLifecycleCallback>()

    fun addAppLifecycleCallback(key: String, callback: IAppLifecycleCallback) {
        synchronized(appLifecycleCallbackMap) {
            appLifecycleCallbackMap[key] = callback
        }
    }

    /**
     * A null or unknown name leaves the map unchanged.
     */
    fun removeAppLifecycleCallback(callbackName: String?) {
        synchronized(appLifecycleCallbackMap) {
            appLifecycleCallbackMap.remove(callbackName)
        }
    }

    fun addActivityLifecycleCallback(
        key: String,
        callback: IActivityLifecycleCallback
    ) {
        synchronized(activityLifecycleCallbackMap) {
            activityLifecycleCallbackMap[key] = callback
        }
    }

    fun removeActivityLifecycleCallback(callbackName: String?) {
        synchronized(activityLifecycleCallbackMap) {
            activityLifecycleCallbackMap.remove(callbackName)
        }
    }

    /** A copy taken under the map's lock, so an add or remove during dispatch is safe. */
    private fun <V> copyOf(map: HashMap<String, V>): Map<String, V> = synchronized(map) { HashMap(map) }

    override fun getName(): String = name

    override fun start() {
        super.register()
    }

    override fun onAppExist(pkg: String?) {
        // Listeners are invoked after the lock is released, in HashMap iteration order, which need
        // not match the order in which they were added.
        copyOf(appLifecycleCallbackMap).forEach {
            it.value.onAppExist(pkg)
        }
    }

    override fun onAppLaunchFailed(packageName: String) {
        copyOf(appLifecycleCallbackMap).forEach {
            it.value.onAppLaunchFailed(packageName)
        }
    }

    override fun onAppLaunched(packageName: String) {
        copyOf(appLifecycleCallbackMap).forEach {
            it.value.onAppLaunched(packageName)
        }
    }

    override fun onPackageInstallFailed(key: String) {
        copyOf(appLifecycleCallbackMap).forEach {
            it.value.onPackageInstallFailed(key)
        }
    }

    /**
     * Progress is passed through as given; no range is checked here.
     */
    override fun onPackageInstallProgressChanged(key: String, progress: Int) {
        copyOf(appLifecycleCallbackMap).forEach {
            it.value.onPackageInstallProgressChanged(key, progress)
        }
    }

    override fun onPackageInstalled(key: String) {
        copyOf(appLifecycleCallbackMap).forEach {
            it.value.onPackageInstalled(key)
        }
    }

    /**
     * Delivered to every app listener whatever its key; keys matter only for replacing and
     * removing listeners.
     */
    override fun onServerStarted() {
        copyOf(appLifecycleCallbackMap).forEach {
            it.value.onServerStarted()
        }
    }

    /**
     * Activity events read the separate activity map, so a listener added only through
     * addAppLifecycleCallback never receives them, and the reverse holds too.
     */
    override fun callActivityOnCreate(pkg: String?, activityName: String?) {
        copyOf(activityLifecycleCallbackMap).forEach {
            it.value.callActivityOnCreate(pkg, activityName)
        }
    }

    override fun callActivityOnDestroy(pkg: String?, activityName: String?) {
        copyOf(activityLifecycleCallbackMap).forEach {
            it.value.callActivityOnDestroy(pkg, activityName)
        }
    }

    override fun callActivityOnPause(pkg: String?, activityName: String?) {
        copyOf(activityLifecycleCallbackMap).forEach {
            it.value.callActivityOnPause(pkg, activityName)
        }
    }

    override fun callActivityOnResume(pkg: String?, activityName: String?) {
        copyOf(activityLifecycleCallbackMap).forEach {
            it.value.callActivityOnResume(pkg, activityName)
        }
    }

    override fun callActivityOnStart(pkg: String?, activityName: String?) {
        copyOf(activityLifecycleCallbackMap).forEach {
            it.value.callActivityOnStart(pkg, activityName)
        }
    }

    override fun callActivityOnStop(pkg: String?, activityName: String?) {
        copyOf(activityLifecycleCallbackMap).forEach {
            it.value.callActivityOnStop(pkg, activityName)
        }
    }

}

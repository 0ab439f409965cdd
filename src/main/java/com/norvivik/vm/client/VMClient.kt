package com.norvivik.vm.client

import android.app.Application
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.ProviderInfo
import android.content.res.CompatibilityInfo
import android.os.ConditionVariable
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import app.activity.ActivityManagerProxy
import app.activity.PackageManagerHelper
import app.core.VirtualCore
import app.util.Logger
import app.util.version.VersionCheck
import com.android.internal.content.ReferrerIntent
import com.norvivik.vm.os.UserHandle
import com.norvivik.vm.remote.ClientConfig
import com.norvivik.vm.remote.PendingResultData
import io.mivavik.PathRedirector
import reflect.android.app.RActivityThread
import reflect.android.app.RLoadedApk
import reflect.android.content.RBroadcastReceiver
import reflect.android.content.RContentProviderClient

/**
 * The app side of a container process: it receives its ClientConfig from the server (through the
 * stub provider), binds the guest application into this process and answers the server's calls.
 * ClientConfig fields carry: flags = virtual uid, processName = package, packageName = process.
 */
class VMClient private constructor() : IVClient.Stub() {

    /**
     * Set once by initProcess. Until then vUid reads 0 and currentPackage reads the host package.
     */
    var clientConfig: ClientConfig? = null
        private set
    var currentApplication: Application? = null
        private set
    @Volatile
    var environmentPrepared = false
        private set
    private var boundPackage: String? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    val vUid: Int
        get() = clientConfig?.flags ?: 0

    /**
     * The app part of the virtual uid. For example, vUid 100010 gives 10.
     */
    val baseVUid: Int
        get() = UserHandle.getAppId(vUid)

    val currentPackage: String
        get() = clientConfig?.processName ?: VirtualCore.hostPackageName

    /** The first config sent to this process is kept; later calls get that one back. */
    fun initProcess(config: ClientConfig): ClientConfig {
        // The lock makes the first-wins check atomic when server calls arrive on several binder
        // threads.
        synchronized(this) {
            if (clientConfig == null) clientConfig = config
            return clientConfig!!
        }
    }

    override fun isAppRunning(): Boolean = currentApplication != null

    /**
     * Loads the guest APK into this process: its LoadedApk becomes the bound application's, its
     * Application is made, its providers are installed locally and onCreate runs.
     */
    fun bindApplication(packageName: String, processName: String) {
        // The null check runs on the main looper, so two callers racing here still bind the app
        // only once.
        runOnMain {
            if (currentApplication == null) bindApplicationNoCheck(packageName, processName)
        }
    }

    private fun bindApplicationNoCheck(packageName: String, processName: String) {
        val thread = VirtualCore.activityThread
        // Looked up for the container user of this process's virtual uid. A package missing there
        // fails the bind.
        val appInfo = PackageManagerHelper.instance.getApplicationInfo(packageName, 0, UserHandle.getUserId(vUid))
            ?: throw IllegalStateException("$packageName is not installed in the container")
        // Redirects go in before the LoadedApk and Application exist, so the guest's first file
        // access already lands in its container data dir.
        redirectPaths(appInfo)
        val loadedApk = loadedApkOf(appInfo)
        // The process's bound-application data is rewritten to the guest's, so later framework
        // lookups of app info, process name and LoadedApk see the guest.
        val boundData = RActivityThread.mBoundApplication.get(thread)
        RActivityThread.AppBindData.appInfo.set(boundData, appInfo)
        RActivityThread.AppBindData.processName.set(boundData, processName)
        RActivityThread.AppBindData.info.set(boundData, loadedApk)
        val app = RLoadedApk.makeApplication.call(loadedApk, false, null)
            ?: throw IllegalStateException("cannot make the application of $packageName")
        RActivityThread.mInitialApplication.set(thread, app)
        boundPackage = packageName
        currentApplication = app
        // Providers are installed before onCreate, so the guest's onCreate can already use its own
        // providers. A failing provider is logged and the others still install.
        for (info in PackageManagerHelper.instance.queryContentProviders(processName, vUid, 0)) {
            if (info == null) continue
            try {
                RActivityThread.installProvider.call(thread, app, null, info, false, true, true)
            } catch (t: Throwable) {
                Logger.error(t)
            }
        }
        RActivityThread.mInstrumentation.get(thread)?.callApplicationOnCreate(app)
        // Reached only when every step above finished without throwing.
        environmentPrepared = true
    }

    /**
     * Before the guest's code runs: its own data paths (/data/data/<pkg>, /data/user/<user>/<pkg>)
     * go to its data dir in the container, its lib dir is kept, and the native hook starts.
     */
    private fun redirectPaths(appInfo: ApplicationInfo) {
        val pkg = appInfo.packageName
        PathRedirector.addRedirect("/data/data/$pkg", appInfo.dataDir)
        PathRedirector.addRedirect("/data/user/${UserHandle.getCurrentUserId()}/$pkg", appInfo.dataDir)
        PathRedirector.addKeepPath("/data/data/$pkg/lib")
        PathRedirector.installHooks()
    }

    /** The guest's uid is not this process's, so the system's security check is waived for it. */
    private fun loadedApkOf(appInfo: ApplicationInfo): Any? {
        val loadedApk = RActivityThread.getPackageInfo.call(
            VirtualCore.activityThread, appInfo, CompatibilityInfo.DEFAULT_COMPATIBILITY_INFO,
            Context.CONTEXT_INCLUDE_CODE or Context.CONTEXT_IGNORE_SECURITY
        )
        loadedApk?.let { RLoadedApk.mSecurityViolation[it] = false }
        return loadedApk
    }

    fun getClassLoader(appInfo: ApplicationInfo): ClassLoader? {
        val app = currentApplication
        // The bound package reuses its Application's loader. Any other package gets the loader of
        // a LoadedApk made for it.
        if (app != null && appInfo.packageName == boundPackage) return app.classLoader
        return RLoadedApk.getClassLoader.call(loadedApkOf(appInfo))
    }

    override fun getAppThread(): IBinder? {
        return RActivityThread.getApplicationThread.call(VirtualCore.activityThread)
    }

    override fun getActivityToken(userId: Int, component: ComponentName): IBinder? {
        return ActivityManagerProxy.findActivityToken(userId, component)
    }

    override fun finishActivity(token: IBinder) {
        runOnMain { ActivityManagerProxy.getActivity(token)?.finish() }
    }

    override fun scheduleNewIntent(creator: String?, token: IBinder, intent: Intent) {
        val intents = listOf(ReferrerIntent(intent, creator))
        runOnMain {
            val thread = VirtualCore.activityThread
            when {
                // The entry point differs by API level: handleNewIntent from 29, performNewIntents
                // with an extra flag from 25, and the two-argument form before that.
                VersionCheck.isAtLeast(29) -> RActivityThread.handleNewIntent.call(thread, token, intents)
                VersionCheck.isAtLeast(25) -> RActivityThread.performNewIntents.call(thread, token, intents, true)
                else -> RActivityThread.performNewIntents.call(thread, token, intents)
            }
        }
    }

    override fun containActivityToken(token: IBinder): Boolean {
        return ActivityManagerProxy.getActivityRecord(token) != null
    }

    /**
     * Runs a static receiver of the guest app. The server is told the broadcast is done when
     * onReceive returns, unless the receiver took the result with goAsync.
     */
    override fun scheduleReceiver(
        processName: String,
        component: ComponentName,
        intent: Intent,
        pendingResultData: PendingResultData
    ) {
        // Posted rather than run through runOnMain, so the binder call returns at once.
        mainHandler.post {
            var wentAsync = false
            try {
                // A broadcast may be the first thing to reach this process, so the app is bound
                // here when needed.
                if (currentApplication == null) bindApplicationNoCheck(component.packageName, processName)
                val app = currentApplication!!
                val receiver = app.classLoader.loadClass(component.className).newInstance() as BroadcastReceiver
                RBroadcastReceiver.setPendingResult.call(receiver, pendingResultData.createPendingResult())
                intent.setExtrasClassLoader(app.classLoader)
                if (intent.component == null) intent.component = component
                receiver.onReceive(app.baseContext, intent)
                // goAsync takes the pending result out of the receiver, leaving null, and the
                // receiver then finishes the broadcast itself.
                wentAsync = RBroadcastReceiver.getPendingResult.call(receiver) == null
            } catch (t: Throwable) {
                Logger.error(t)
            }
            // Also reached when anything above throws, so the server is still told the broadcast
            // is done.
            if (!wentAsync) ActivityManagerProxy.finishBroadcast(pendingResultData)
        }
    }

    /** The binder of a guest provider installed in this process (binding the app first). */
    override fun acquireProviderClient(info: ProviderInfo): IBinder? {
        bindApplication(info.packageName, info.processName)
        val app = currentApplication ?: return null
        // An authority may list several names separated by ';'. Only the first is used.
        val authority = info.authority?.split(";")?.firstOrNull() ?: return null
        val client = app.contentResolver.acquireContentProviderClient(authority) ?: return null
        return RContentProviderClient.mContentProvider.get(client)?.asBinder()
    }

    /**
     * Runs block on the main thread and waits for it. On the main thread it runs inline, because
     * posting and then blocking there would never return.
     */
    private fun runOnMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block()
            return
        }
        val done = ConditionVariable()
        mainHandler.post {
            try {
                block()
            } finally {
                done.open()
            }
        }
        done.block()
    }

    companion object {
        private val client = VMClient()

        @JvmStatic
        fun get(): VMClient = client

        @JvmStatic
        fun getInstance(): VMClient = client
    }
}

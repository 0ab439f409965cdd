package com.dorvitro.mymanager

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.pm.IPackageManager
import app.activity.PackageManagerHelper
import app.core.VirtualCore
import com.norvivik.vm.client.VMClient
import com.norvivik.vm.remote.ClientConfig
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowServiceManager
import reflect.android.app.RActivityManager
import reflect.android.app.RActivityTaskManager
import reflect.android.app.RActivityThread
import reflect.android.util.RSingleton
import java.io.File

/** The stand-in guest APK (WeChat's package name), packaged by aapt at build time. */
val guestApk: String
    get() = File(TestBackend::class.java.getResource("/guest/com.tencent.mm.apk")!!.toURI()).path

/**
 * This test process as the container's guest slot 0, bound to the installed stand-in WeChat (as the
 * stub provider does); the hooks come with `VirtualCore.startup`. The framework statics they replace
 * are shared with the other tests of the sandbox, so [leave] gives the host's objects back.
 */
class GuestProcess(private val app: Application) {
    private val wechat = "com.tencent.mm"
    /**
     * These are read when the object is built, before enter() and the startup replace them, so
     * leave() restores the host's objects.
     */
    private val hostPm = RActivityThread.sPackageManager.get()
    private val hostPermissions = RActivityThread.sPermissionManager.get()
    private val hostInstrumentation = RActivityThread.mInstrumentation.get(VirtualCore.activityThread)
    /**
     * Only the singletons' instances are swapped, so the holders are kept and their contents
     * restored.
     */
    private val singletons = listOf(RActivityManager.IActivityManagerSingleton.get(), RActivityTaskManager.IActivityTaskManagerSingleton.get())
    private val hostServices = singletons.map { RSingleton.mInstance.get(it) }

    fun enter() {
        // Robolectric serves no "package" binder: a system package manager that knows nothing
        ShadowServiceManager.addBinderService("package", IPackageManager::class.java, IPackageManager.Default())
        VirtualCore.installPackage(guestApk, wechat, null)
        val am = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // This process is listed under the host's slot-0 process name, ":p0", with this pid.
        shadowOf(am).setProcesses(listOf(ActivityManager.RunningAppProcessInfo(
            app.packageName + ":p0", android.os.Process.myPid(), null)))
        VMClient.get().initProcess(ClientConfig().apply {
            // flags takes the guest's uid for user 0.
            flags = PackageManagerHelper.getPackageUid(wechat, 0)
            processName = wechat
            packageName = app.packageName + ":p0"
        })
    }

    fun leave() {
        RActivityThread.sPackageManager.set(null, hostPm)
        RActivityThread.sPermissionManager.set(null, hostPermissions)
        RActivityThread.mInstrumentation.set(VirtualCore.activityThread, hostInstrumentation)
        singletons.forEachIndexed { i, it -> RSingleton.mInstance.set(it, hostServices[i]) }
        // Clearing these fields lets the next test's initProcess start from no guest.
        for (field in listOf("clientConfig", "currentApplication"))
            VMClient::class.java.getDeclaredField(field).apply { isAccessible = true }.set(VMClient.get(), null)
        // The guest is uninstalled only if present, so leave() also works after a failed enter().
        if (VirtualCore.isPluginInstalled(wechat)) VirtualCore.uninstallPackage(wechat, null)
    }
}

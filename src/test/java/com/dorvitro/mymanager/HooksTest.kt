package com.dorvitro.mymanager

import android.app.ActivityManager
import android.app.Application
import android.app.IActivityManager
import android.content.ClipboardManager
import android.content.Context
import android.content.res.Configuration
import android.content.pm.IPackageManager
import androidx.test.core.app.ApplicationProvider
import app.activity.PackageManagerHelper
import app.core.VirtualCore
import app.hook.clipboard.ClipboardHook
import app.hook.framework.ActivityHandlerHook
import app.hook.instrument.InstrumentationHook
import app.pm.proxy.PackageManagerProxy
import app.rom.detect.FileDirs
import com.blankj.utilcode.util.UtilsFileProvider
import com.norvivik.vm.client.VMClient
import com.norvivik.vm.native_.NativeRuntime
import com.norvivik.vm.os.UserHandle
import com.norvivik.vm.remote.ClientConfig
import io.mivavik.PathRedirector
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowServiceManager
import reflect.android.app.RActivityManager
import reflect.android.app.RActivityTaskManager
import reflect.android.app.RActivityThread
import reflect.android.util.RSingleton
import vm.runtime.app.hook.proxies.system.activity.ActivityManagerProxy
import reflect.android.content.pm.RApplicationInfo
import reflect.android.os.RSystemProperties
import reflect.android.os.RUserHandle
import reflect.android.view.autofill.RAutoFillManager
import java.io.File

/** The container's hooks in a guest process: installed over the framework objects and answering for the guest. */
@RunWith(RobolectricTestRunner::class)
class HooksTest {
    private val wechat = "com.tencent.mm"
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private var hostPm: android.os.IInterface? = null
    private val hostPermissions = RActivityThread.sPermissionManager.get()
    private var hostInstrumentation: android.app.Instrumentation? = null
    private val singletons = listOf(RActivityManager.IActivityManagerSingleton.get(), RActivityTaskManager.IActivityTaskManagerSingleton.get())
    private val hostServices = singletons.map { RSingleton.mInstance.get(it) }

    @Before
    fun setUp() {
        TestBackend.server
        Robolectric.buildContentProvider(UtilsFileProvider::class.java).create()
        val apk = File(javaClass.getResource("/guest/com.tencent.mm.apk")!!.toURI()).path
        VirtualCore.installPackage(apk, wechat, null)
        hostPm = RActivityThread.sPackageManager.get()
        hostInstrumentation = RActivityThread.mInstrumentation.get(VirtualCore.activityThread)
        // Robolectric serves no "package" or "activity" binder: system services that know nothing
        ShadowServiceManager.addBinderService("package", IPackageManager::class.java, IPackageManager.Default())
        ShadowServiceManager.addBinderService("activity", IActivityManager::class.java, IActivityManager.Default())
        // this process is the container's guest slot 0, bound to the guest (as the stub provider does)
        val am = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        shadowOf(am).setProcesses(listOf(ActivityManager.RunningAppProcessInfo(
            app.packageName + ":p0", android.os.Process.myPid(), null)))
        VMClient.get().initProcess(ClientConfig().apply {
            flags = PackageManagerHelper.getPackageUid(wechat, 0)
            processName = wechat
            packageName = app.packageName + ":p0"
        })
        VirtualCore.startup(app)
    }

    @After
    fun tearDown() {
        // the framework statics this sandbox shares with the other tests get the host's objects back
        RActivityThread.sPackageManager.set(null, hostPm)
        RActivityThread.sPermissionManager.set(null, hostPermissions)
        RActivityThread.mInstrumentation.set(VirtualCore.activityThread, hostInstrumentation)
        singletons.forEachIndexed { i, it -> RSingleton.mInstance.set(it, hostServices[i]) }
        VMClient::class.java.getDeclaredField("clientConfig").apply { isAccessible = true }.set(VMClient.get(), null)
        if (VirtualCore.isPluginInstalled(wechat)) VirtualCore.uninstallPackage(wechat, null)
    }

    @Test
    fun aGuestProcessGetsTheHooksAndThePackageManagerAnswersForTheGuest() {
        assertTrue(VirtualCore.isVirtualProcess)
        assertTrue(PackageManagerProxy.isAvailable())
        assertTrue(InstrumentationHook.ensureInstance().isAvailable())
        assertTrue(ActivityHandlerHook.instance.isAvailable())
        val am = RSingleton.mInstance.get(RActivityManager.IActivityManagerSingleton.get()) as IActivityManager
        assertSame(ActivityManagerProxy.instance.proxy, am)
        // the guest may not change the configuration: a boolean no
        assertFalse(am.updateConfiguration(Configuration()))
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE)
        assertSame(ClipboardHook.proxy, ClipboardManager::class.java.getDeclaredField("mService").apply { isAccessible = true }.get(clipboard))

        val pm = RActivityThread.sPackageManager.get() as IPackageManager
        val info = pm.getPackageInfo(wechat, 0L, 0)
        assertEquals(wechat, info.packageName)
        assertEquals(VirtualCore.getInstalledAppInfo(wechat)!!.apkPath, info.applicationInfo!!.sourceDir)
        val guestUid = PackageManagerHelper.getPackageUid(wechat, 0)
        assertTrue(guestUid > 0)
        assertEquals(UserHandle.getAppId(guestUid), pm.getPackageUid(wechat, 0L, 0))
    }

    @Test
    fun redirectAndKeepRulesReachTheNativeRuntime() {
        val guestData = FileDirs.getUserDataDir(0, wechat).path
        PathRedirector.addRedirect("/data/data/$wechat", guestData)
        PathRedirector.addRedirect("/data/data/$wechat/files/tinker", "$guestData/tinker")
        PathRedirector.addKeepPath("/data/data/$wechat/lib")
        PathRedirector.installHooks()

        assertEquals("$guestData/files/a", NativeRuntime.getRedirectPath("/data/data/$wechat/files/a"))
        // the longer rule, added later, goes first
        assertEquals("$guestData/tinker/p.apk", NativeRuntime.getRedirectPath("/data/data/$wechat/files/tinker/p.apk"))
        assertEquals("/data/data/$wechat/lib/x.so", NativeRuntime.getRedirectPath("/data/data/$wechat/lib/x.so"))
        assertEquals("/data/data/$wechat/lib/", PathRedirector.findKeptPath("/data/data/$wechat/lib/x.so"))
    }

    @Test
    fun reflectionWrappersResolveOnSdk35() {
        assertTrue(RActivityThread.mInstrumentation.isNotEmpty())
        assertTrue(RApplicationInfo.primaryCpuAbi.isNotEmpty())
        assertTrue(RApplicationInfo.credentialProtectedDataDir.isNotEmpty())
        assertTrue(RAutoFillManager.mService.isNotEmpty())
        assertTrue(RSystemProperties.get.isNotEmpty())
        assertEquals(0, RUserHandle.myUserId.call(null))
    }
}

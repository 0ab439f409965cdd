package com.dorvitro.mymanager

import android.app.ActivityManager
import android.app.Application
import android.app.PendingIntent
import app.activity.ActivityManagerProxy
import android.content.Intent
import app.activity.PackageManagerHelper
import app.activity.ServerServiceFetcher
import app.core.VirtualCore
import app.keepalive.KeepAliveService
import app.keepalive.ProcessService
import app.pm.store.PackageCache
import app.util.helper.ComponentUtils
import app.launch.LaunchRecord
import com.blankj.utilcode.util.UtilsFileProvider
import com.dorvitro.mymanager.virtual.utils.VirtualUtil
import com.norvivik.vm.client.stub.PlaceHolderActivity
import com.norvivik.vm.client.stub.StubPendingActivity
import com.norvivik.vm.server.am.ActivityManagerService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The app container: the installed guest app (stand-in WeChat APK) launched through a stub slot. */
@RunWith(RobolectricTestRunner::class)
class ContainerLaunchTest {
    private val wechat = "com.tencent.mm"

    private val guestApk: String
        get() = File(javaClass.getResource("/guest/com.tencent.mm.apk")!!.toURI()).path

    @Before
    fun setUp() {
        TestBackend.server
        Robolectric.buildContentProvider(UtilsFileProvider::class.java).create()
        VirtualCore.installPackage(guestApk, wechat, null)
        // An earlier test's uninstall killed WeChat, which suspends its keep-alive for 5 s; the
        // engine's singletons outlive a test, so the suspension is lifted here.
        KeepAliveService.activatePackage(wechat)
    }

    @After
    fun tearDown() {
        if (VirtualCore.isPluginInstalled(wechat)) VirtualCore.uninstallPackage(wechat, null)
    }

    @Test
    fun launchingWeChatStartsTheStubOfSlot0CarryingItsLauncher() {
        val app = RuntimeEnvironment.getApplication() as Application

        assertTrue(VirtualUtil.launchWeChat(null, false))

        val started = shadowOf(app).nextStartedActivity
        assertEquals(PlaceHolderActivity.V0::class.java.name, started.component!!.className)
        assertEquals(app.packageName, started.component!!.packageName)
        val record = LaunchRecord(started)
        assertEquals("com.tencent.mm.ui.LauncherUI", record.intent!!.component!!.className)
        assertEquals("com.tencent.mm.ui.LauncherUI", record.info!!.name)
        assertTrue(ActivityManagerProxy.isPackageRunning(wechat))
    }

    @Test
    fun aSecondLaunchReusesTheRunningProcessAndItsSlot() {
        val app = RuntimeEnvironment.getApplication() as Application
        VirtualUtil.launchWeChat(null, false)
        shadowOf(app).nextStartedActivity

        assertTrue(VirtualUtil.launchWeChat(null, false))

        assertEquals(PlaceHolderActivity.V0::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertEquals(1, ProcessService.getProcessRecordsByPackage(wechat).size)
    }

    @Test
    fun whenWeChatsProcessDiesTheKeepAliveBootBroadcastIsSent() {
        val app = RuntimeEnvironment.getApplication() as Application
        VirtualUtil.launchWeChat(null, false)
        val process = ProcessService.getProcessRecordsByPackage(wechat).single()
        val ams = ServerServiceFetcher.instance.getService("activity_manager_service") as ActivityManagerService

        ams.onProcessDied(process)

        var sent: Intent? = null
        for (i in 0 until 50) {
            sent = shadowOf(app).broadcastIntents.firstOrNull { it.action == Intent.ACTION_BOOT_COMPLETED }
            if (sent != null) break
            Thread.sleep(50)
        }
        assertEquals(app.packageName, sent!!.`package`)
        assertEquals(wechat, sent.getStringExtra("_target_package_data_"))
        assertFalse(ActivityManagerProxy.isPackageRunning(wechat))
    }

    @Test
    fun aGuestProviderResolvesByAuthorityAndBelongsToItsProcess() {
        val provider = "com.tencent.mm.plugin.base.stub.WXCommProvider"
        val appId = PackageCache.getPackageSetting(wechat)!!.versionCode

        assertEquals(provider, PackageManagerHelper.instance.resolveContentProvider("com.tencent.mm.sdk.comm.provider", 0, 0)!!.name)
        val ofProcess = PackageManagerHelper.instance.queryContentProviders(wechat, appId, 0)
        assertEquals(listOf(provider), ofProcess.map { it!!.name })
    }

    @Test
    fun aGuestsPendingIntentFiresThroughItsStubIntoTheContainer() {
        val app = RuntimeEnvironment.getApplication() as Application
        val guestIntent = Intent().setClassName(wechat, "com.tencent.mm.ui.LauncherUI")
        val wrapped = ComponentUtils.rewriteIntent(ActivityManager.INTENT_SENDER_ACTIVITY, wechat, guestIntent)!!

        PendingIntent.getActivity(app, 0, wrapped, PendingIntent.FLAG_IMMUTABLE).send()
        val fired = shadowOf(app).nextStartedActivity
        assertEquals(StubPendingActivity::class.java.name, fired.component!!.className)
        Robolectric.buildActivity(StubPendingActivity::class.java, fired).create()

        val started = shadowOf(app).nextStartedActivity
        assertEquals(PlaceHolderActivity.V0::class.java.name, started.component!!.className)
        assertEquals("com.tencent.mm.ui.LauncherUI", LaunchRecord(started).intent!!.component!!.className)
    }
}

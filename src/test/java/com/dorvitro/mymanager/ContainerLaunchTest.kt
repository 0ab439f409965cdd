package com.dorvitro.mymanager

import android.app.Application
import app.activity.ActivityManagerProxy
import app.core.VirtualCore
import app.launch.LaunchRecord
import com.blankj.utilcode.util.UtilsFileProvider
import com.dorvitro.mymanager.virtual.utils.VirtualUtil
import com.norvivik.vm.client.stub.PlaceHolderActivity
import org.junit.After
import org.junit.Assert.assertEquals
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
}

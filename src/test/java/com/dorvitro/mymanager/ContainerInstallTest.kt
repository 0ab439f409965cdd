package com.dorvitro.mymanager

import android.content.Intent
import android.os.Bundle
import app.activity.PackageManagerHelper
import app.core.VirtualCore
import app.rom.detect.FileDirs
import com.norvivik.vm.callback.CallbackManager
import com.norvivik.vm.callback.IAppLifecycleCallbackImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** The app container: the guest app (stand-in WeChat APK) installed, found, uninstalled, repaired. */
@RunWith(RobolectricTestRunner::class)
class ContainerInstallTest {
    private val wechat = "com.tencent.mm"
    private val progress = ArrayList<Int>()
    private var installed: String? = null
    private var failed: String? = null

    private val guestApk: String
        get() = File(javaClass.getResource("/guest/com.tencent.mm.apk")!!.toURI()).path

    @Before
    fun setUp() {
        CallbackManager.addAppLifecycleCallback("test", object : IAppLifecycleCallbackImpl() {
            override fun onPackageInstallProgressChanged(key: String, progress: Int) {
                this@ContainerInstallTest.progress.add(progress)
            }

            override fun onPackageInstalled(key: String) {
                installed = key
            }

            override fun onPackageInstallFailed(key: String) {
                failed = key
            }
        })
    }

    @After
    fun tearDown() {
        CallbackManager.removeAppLifecycleCallback("test")
        if (VirtualCore.isPluginInstalled(wechat)) VirtualCore.uninstallPackage(wechat, null)
    }

    private fun launcher() = PackageManagerHelper.resolveIntent(
        Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(wechat), null, 0
    )

    @Test
    fun installsTheGuestWithProgressAndItsLauncherResolves() {
        VirtualCore.installPackage(guestApk, wechat, null)

        assertEquals(wechat, installed)
        assertEquals(listOf(0, 20, 50, 60, 70, 100), progress)
        assertTrue(VirtualCore.isPackageInstalled(wechat))
        val info = VirtualCore.getInstalledAppInfo(wechat)!!
        assertTrue(File(info.apkPath!!).isFile)
        assertEquals("com.tencent.mm.ui.LauncherUI", launcher()!!.activityInfo.name)
    }

    @Test
    fun uninstallLeavesNothingResolvable() {
        VirtualCore.installPackage(guestApk, wechat, null)
        File(FileDirs.getUserDataDir(0, wechat), "shared_prefs").mkdirs()

        VirtualCore.uninstallPackage(wechat, null)

        assertFalse(VirtualCore.isPackageInstalled(wechat))
        assertNull(launcher())
        assertFalse(FileDirs.getPackageDir(wechat).exists())
        assertFalse(FileDirs.getUserDataDir(0, wechat).exists())
    }

    @Test
    fun refusesAnApkThatDoesNotParse() {
        val bad = File.createTempFile("broken", ".apk").apply { writeText("not an apk") }

        VirtualCore.installPackage(bad.path, wechat, null)

        assertEquals(wechat, failed)
        assertNull(installed)
        assertFalse(VirtualCore.isPackageInstalled(wechat))
    }
}

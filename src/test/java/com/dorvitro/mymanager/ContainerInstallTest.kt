package com.dorvitro.mymanager

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.activity.PackageManagerHelper
import app.activity.ServerServiceFetcher
import app.core.VirtualCore
import app.pm.store.PackageCache
import app.rom.detect.FileDirs
import com.blankj.utilcode.util.UtilsFileProvider
import com.dorvitro.mymanager.mine.MineActivity
import com.dorvitro.mymanager.mine.ui.MineSettingActivity
import com.norvivik.vm.callback.CallbackManager
import com.norvivik.vm.callback.IAppLifecycleCallbackImpl
import com.norvivik.vm.remote.PackageExtraInfo
import com.norvivik.vm.server.pm.PackageManagerService
import com.norvivik.vm.server.service.ForegroundService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The app container: the guest app (stand-in WeChat APK) installed, found, uninstalled, repaired. */
@RunWith(RobolectricTestRunner::class)
class ContainerInstallTest {
    private val wechat = "com.tencent.mm"
    /**
     * JUnit makes a new instance for each test, so this list and the fields below start empty
     * every time.
     */
    private val progress = ArrayList<Int>()
    private var installed: String? = null
    private var failed: String? = null

    @Before
    fun setUp() {
        TestBackend.server
        Robolectric.buildContentProvider(UtilsFileProvider::class.java).create()
        // Registered under the key "test" so tearDown can remove it; otherwise callbacks of
        // earlier test instances would still be called.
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
        // The engine's state outlives a test, so the guest is uninstalled here, and only if it is
        // installed.
        if (VirtualCore.isPluginInstalled(wechat)) VirtualCore.uninstallPackage(wechat, null)
    }

    private fun launcher() = PackageManagerHelper.resolveIntent(
        Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(wechat), null, 0
    )

    @Test
    fun installsTheGuestWithProgressAndItsLauncherResolves() {
        VirtualCore.installPackage(guestApk, wechat, null)

        assertEquals(wechat, installed)
        // Each step is reported once and in this order, and all of them are reported before
        // installPackage returns.
        assertEquals(listOf(0, 20, 50, 60, 70, 100), progress)
        assertTrue(VirtualCore.isPackageInstalled(wechat))
        val info = VirtualCore.getInstalledAppInfo(wechat)!!
        assertTrue(File(info.apkPath!!).isFile)
        assertEquals("com.tencent.mm.ui.LauncherUI", launcher()!!.activityInfo.name)
        // Mine reads the guest's own version (the stand-in's 2600), not the container's app id
        assertEquals(2600L, Robolectric.buildActivity(MineActivity::class.java).setup().get().viewModel.getWxVersionCode(wechat))
    }

    @Test
    fun uninstallLeavesNothingResolvable() {
        VirtualCore.installPackage(guestApk, wechat, null)
        // The user data folder is created, so the uninstall must delete it too.
        File(FileDirs.getUserDataDir(0, wechat), "shared_prefs").mkdirs()

        VirtualCore.uninstallPackage(wechat, null)

        assertFalse(VirtualCore.isPackageInstalled(wechat))
        assertNull(launcher())
        assertFalse(FileDirs.getPackageDir(wechat).exists())
        assertFalse(FileDirs.getUserDataDir(0, wechat).exists())
    }

    @Test
    fun repairFromTheSettingsReinstallsKeepingTheData() {
        VirtualCore.installPackage(guestApk, wechat, null)
        val prefs = File(FileDirs.getUserDataDir(0, wechat), "shared_prefs/login.xml")
        prefs.parentFile!!.mkdirs()
        prefs.writeText("<map/>")
        // Cleared, so the next assertion proves that the repair installed the package again.
        installed = null

        assertEquals("修复完成！请重新进入微信美颜", repairFromTheSettings())
        assertEquals(wechat, installed)
        assertTrue(VirtualCore.isPackageInstalled(wechat))
        assertEquals("com.tencent.mm.ui.LauncherUI", launcher()!!.activityInfo.name)
        // The guest's own data file is still there after the reinstall.
        assertTrue(prefs.isFile)
        // with nothing to repair from (no WeChat on the phone nor in the container) it says so
        VirtualCore.uninstallPackage(wechat, null)
        assertEquals("修复失败，请稍后重试", repairFromTheSettings())
    }

    /** Confirms the settings' repair; the repair runs off the main thread and its outcome is the last toast. */
    private fun repairFromTheSettings(): String? {
        val settings = Robolectric.buildActivity(MineSettingActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.tv_repair).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_d_confirm).performClick()
        val toasts = shadowOf(settings.application).shownToasts
        // Toasts shown before this count are skipped; of those that follow, the last one whose
        // text starts with the repair prefix is the result.
        val shown = toasts.size
        return waitForValue { toasts.drop(shown).map { it.view!!.findViewById<TextView>(android.R.id.message).text.toString() }
            .lastOrNull { it.startsWith("修复") } }
    }

    @Test
    fun theServersForegroundServiceIsDeclaredInItsProcessWithItsPermissions() {
        val app = RuntimeEnvironment.getApplication()
        val info = app.packageManager.getServiceInfo(ComponentName(app, ForegroundService::class.java), 0)
        // The service runs in the app's ":sub" process.
        assertEquals(app.packageName + ":sub", info.processName)
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC, info.foregroundServiceType)
        val requested = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions!!
        assertTrue(requested.toList().containsAll(listOf(Manifest.permission.FOREGROUND_SERVICE, Manifest.permission.FOREGROUND_SERVICE_DATA_SYNC)))
    }

    @Test
    fun installedAppsAndTheirSettingsSurviveARestartOfTheServices() {
        VirtualCore.installPackage(guestApk, wechat, null)
        val installer = VirtualCore.installer!!
        installer.setPackageExtra(wechat, PackageExtraInfo().apply { timestamp = 1234L })

        // the server's memory is lost; its services start again from what they saved
        val pms = ServerServiceFetcher.instance.getService("package_manager_service") as PackageManagerService
        // Both the service's record and the package cache are emptied, so start() can only get the
        // package back from what was saved.
        pms.removePackageLocked(wechat)
        PackageCache.getPackages().clear()
        assertFalse(VirtualCore.isPackageInstalled(wechat))
        pms.start()

        assertTrue(VirtualCore.isPackageInstalled(wechat))
        // The package's extra info is saved too, not only its install.
        assertEquals(1234L, installer.getPackageExtra(wechat)!!.timestamp)
        assertEquals("com.tencent.mm.ui.LauncherUI", launcher()!!.activityInfo.name)
    }

    @Test
    fun refusesAnApkThatDoesNotParse() {
        // Text in a file with an .apk suffix, so the install fails when parsing, not when looking
        // for the file.
        val bad = File.createTempFile("broken", ".apk").apply { writeText("not an apk") }

        VirtualCore.installPackage(bad.path, wechat, null)

        assertEquals(wechat, failed)
        assertNull(installed)
        assertFalse(VirtualCore.isPackageInstalled(wechat))
    }
}

package com.dorvitro.mymanager

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.os.Looper
import android.os.PowerManager
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.core.VirtualCore
import app.launch.LaunchRecord
import app.util2.UserSession
import com.blankj.utilcode.util.UtilsFileProvider
import com.dorvitro.mymanager.activity.MyWebActivity
import com.dorvitro.mymanager.activity.SplashActivity
import com.dorvitro.mymanager.main.MainActivity
import com.dorvitro.mymanager.main.ui.MainPermissionsActivity
import com.dorvitro.mymanager.main.ui.WxShortcutActivity
import com.norvivik.vm.client.stub.PlaceHolderActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * The permissions checklist: each row follows its permission and asks for it or opens its setting;
 * the "美颜微信" shortcut is pinned only for a VIP with the WeChat clone; the launcher's two
 * dynamic shortcuts.
 */
@RunWith(RobolectricTestRunner::class)
class PermissionsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestBackend.server
        Robolectric.buildContentProvider(UtilsFileProvider::class.java).create()
    }

    /** The container's state is process-wide: leave it as found for the other test classes. */
    @After
    fun tearDown() {
        // Checked first, so a test that never installed the clone tears down without an uninstall.
        if (VirtualCore.isPluginInstalled("com.tencent.mm")) VirtualCore.uninstallPackage("com.tencent.mm", null)
    }

    /**
     * idleFor(0) runs only tasks due now; a larger ms also runs tasks posted with a delay up to
     * that long.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun open(): ActivityController<MainPermissionsActivity> =
        Robolectric.buildActivity(MainPermissionsActivity::class.java).setup().also { idle() }

    /** The visible row titled [title]: its action text ("去开启" to do, "已开启" done). */
    private fun row(activity: Activity, title: String): TextView {
        // The rows are the siblings of ll_waiting_optimize within its parent.
        val rows = activity.findViewById<View>(R.id.ll_waiting_optimize).parent as ViewGroup
        // single fails on no match or on two visible rows with the same title.
        val row = (0 until rows.childCount).map { rows.getChildAt(it) }.single {
            it.visibility == View.VISIBLE &&
                it.findViewById<TextView>(R.id.tv_per_title)?.text?.toString() == title
        }
        return row.findViewById(R.id.tv_per_action)
    }

    private fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    /** The WeChat clone installed in the container (the stand-in guest APK). */
    private fun installClone() {
        // Installed under WeChat's package name, the one the screen checks for the clone.
        VirtualCore.installPackage(guestApk, "com.tencent.mm", null)
    }

    @Test
    fun rowsFollowTheGrantsAndAskForTheirPermission() {
        val controller = open()
        val screen = controller.get()
        assertEquals("去开启", row(screen, "手机状态权限").text.toString())
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.ll_waiting_optimize).visibility)

        // the storage row asks for both storage permissions; the overlay row opens its setting
        row(screen, "存储权限").performClick()
        idle()
        // Only the write permission is checked among those requested.
        assertTrue(shadowOf(screen).lastRequestedPermission.requestedPermissions
            .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
        row(screen, "打开悬浮窗").performClick()
        idle()
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, nextStarted()?.action)
        // the message channel's page, started from the application, so in a new task
        row(screen, "新消息通知").performClick()
        val channelPage = nextStarted()!!
        assertEquals(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, channelPage.action)
        // A start from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue(channelPage.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)

        shadowOf(app).grantPermissions(
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        // Pausing and resuming makes the screen read the grants again.
        controller.pause().resume()
        idle()
        assertEquals("已开启", row(screen, "手机状态权限").text.toString())
        assertEquals("已开启", row(screen, "存储权限").text.toString())
        // The overlay permission was not granted here, so its row stays "去开启".
        assertEquals("去开启", row(screen, "打开悬浮窗").text.toString())
    }

    @Test
    fun bannerHidesWhenEveryCheckPasses() {
        shadowOf(app).grantPermissions(
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        // With the grants above, overlay, battery optimisation, the clone and the pinned shortcut,
        // every check passes.
        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(app.getSystemService(PowerManager::class.java))
            .setIgnoringBatteryOptimizations(app.packageName, true)
        installClone()
        // the "美颜微信" shortcut already pinned on the launcher
        app.getSystemService(ShortcutManager::class.java).requestPinShortcut(
            ShortcutInfo.Builder(app, "7777").setShortLabel("美颜微信")
                .setIntent(Intent(app, WxShortcutActivity::class.java).setAction(Intent.ACTION_VIEW)).build(),
            null
        )
        val screen = open().get()
        assertEquals(View.GONE, screen.findViewById<View>(R.id.ll_waiting_optimize).visibility)
    }

    @Test
    fun pinningIsRefusedToANonVipAndWaitsForTheClone() {
        // saveVipInfo(0, 0) leaves the user without VIP, so the click opens the VIP page.
        UserSession.saveVipInfo(0, 0)
        val screen = open().get()
        row(screen, "添加快捷方式").performClick()
        idle()
        val vipPage = nextStarted()!!
        assertEquals(MyWebActivity::class.java.name, vipPage.component?.className)
        assertTrue(vipPage.getStringExtra("web_url")!!.contains("vipView"))

        // a VIP whose WeChat clone is not installed yet is told to wait
        UserSession.saveVipInfo(1, 0)
        row(screen, "添加快捷方式").performClick()
        idle()
        val toast = ShadowToast.getLatestToast().view!!.findViewById<TextView>(android.R.id.message)
        assertEquals("请等待美颜版微信分身载入完成", toast.text.toString())
        // The screen finishes after telling the user to wait.
        assertTrue(screen.isFinishing)
        // Nothing may be pinned when the clone is missing.
        assertTrue(app.getSystemService(ShortcutManager::class.java).pinnedShortcuts.isEmpty())
    }

    @Test
    fun aVipWithTheClonePinsMeiyanWeixin() {
        payMembership(logIn("13800000701"), 1)
        UserSession.saveVipInfo(1, 0)
        installClone()
        val screen = open().get()
        row(screen, "添加快捷方式").performClick()
        // Advance 600 ms so the work posted with a delay after the click runs.
        idle(600)
        // single: exactly one shortcut is pinned.
        val pinned = app.getSystemService(ShortcutManager::class.java).pinnedShortcuts.single()
        assertEquals("美颜微信", pinned.shortLabel.toString())
        assertEquals(WxShortcutActivity::class.java.name, pinned.intent!!.component!!.className)
        assertEquals("已开启", row(screen, "添加快捷方式").text.toString())

        // the shortcut's screen opens the clone with beauty (the container's stub for WeChat), then closes
        val target = Robolectric.buildActivity(WxShortcutActivity::class.java, pinned.intent).setup().get()
        idle(600)
        val stub = waitForValue { nextStarted() }!!
        // startsWith accepts any class whose name begins with PlaceHolderActivity's.
        assertTrue(stub.component!!.className.startsWith(PlaceHolderActivity::class.java.name))
        // LaunchRecord reads back the intent wrapped in the stub's intent; its target must be the
        // clone.
        assertEquals("com.tencent.mm", LaunchRecord(stub).intent!!.component!!.packageName)
        assertTrue(waitFor { target.isFinishing })
    }

    @Test
    fun agreeingAtFirstLaunchPublishesTheTwoDynamicShortcuts() {
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_d_confirm).performClick()
        idle()
        val shortcuts = app.getSystemService(ShortcutManager::class.java).dynamicShortcuts
        // List equality: both ids and their order must match.
        assertEquals(listOf("debugging", "wx_beauty"), shortcuts.map { it.id })
        assertEquals(listOf("one", "two"), shortcuts.map { it.intent!!.action })
        assertTrue(shortcuts.all { it.intent!!.component!!.className == MainActivity::class.java.name })
    }
}

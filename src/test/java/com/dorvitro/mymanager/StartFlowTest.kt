package com.dorvitro.mymanager

import android.app.Dialog
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import app.util2.UserSession
import com.blankj.utilcode.util.UtilsFileProvider
import com.dorvitro.mymanager.activity.AdWebActivity
import com.dorvitro.mymanager.activity.SplashActivity
import com.dorvitro.mymanager.main.BrowsingMainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * From the launcher on a fresh install: agreeing reaches the own-server ad (then the main screen),
 * refusing the browsing one;
 * later launches skip the privacy dialogs.
 */
@RunWith(RobolectricTestRunner::class)
class StartFlowTest {
    private val server get() = TestBackend.server

    @Before
    fun setUp() {
        // Read only for its side effect: the backend must exist before the splash sends a request.
        TestBackend.server
        // a device creates the manifest's providers before the app; Robolectric leaves it to the host
        Robolectric.buildContentProvider(UtilsFileProvider::class.java).create()
    }

    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    private fun click(id: Int) {
        dialog().findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Polls up to timeoutMs, advancing 20 ms of main-looper time and sleeping 20 ms per step so
     * network replies can post back; null on timeout.
     */
    private fun nextStarted(activity: SplashActivity, timeoutMs: Long = 10_000): String? {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            shadowOf(activity).nextStartedActivity?.let { return it.component?.className }
            Thread.sleep(20)
        }
        return null
    }

    @Test
    fun agreeingActivatesTheDeviceAndOpensMain() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertTrue(dialog().isShowing)
        click(R.id.tv_d_confirm)

        // the own-server ad (AdWebActivity) comes between the splash and main; AdWebTest goes on to main
        assertEquals(AdWebActivity::class.java.name, nextStarted(splash))
        // The backend must have recorded this device's machine code.
        assertTrue(server.activatedDevices().contains(UserSession.getMachineCode()))
        // 1 means the activation was stored; the default -1 means it never was.
        assertEquals(1, UserSession.get2("upload_device_activate", -1))
        assertTrue(splash.isFinishing)
    }

    @Test
    fun refusingTwiceOpensBrowsingMode() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        click(R.id.tv_d_cancel) // the policy
        click(R.id.tv_d_cancel) // the notice that agreeing is required
        click(R.id.tv_d_cancel) // the browsing-mode prompt

        assertEquals(BrowsingMainActivity::class.java.name, nextStarted(splash))
        // Refusing never creates a machine code.
        assertEquals(null, UserSession.getMachineCode())
        assertEquals(-1, UserSession.get2("upload_device_activate", -1))
        assertEquals(true, UserSession.get2("key_browsing_mode", false))
        // Browsing mode still sets MyApplication.instance to the running application.
        assertEquals(ApplicationProvider.getApplicationContext<MyApplication>(), MyApplication.instance)
    }

    @Test
    fun laterLaunchesSkipTheDialogs() {
        // An agreed, activated later launch.
        UserSession.save("key_first_init_app", false)
        UserSession.save("upload_device_activate", 1)
        val agreed = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals(AdWebActivity::class.java.name, nextStarted(agreed))

        // A later launch after refusing.
        UserSession.save("key_first_init_app", true)
        UserSession.save("key_browsing_mode", true)
        val browsing = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals(BrowsingMainActivity::class.java.name, nextStarted(browsing))
        // Neither launch may show a dialog.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty())
    }
}

package com.dorvitro.mymanager

import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.util2.UserSession
import com.blankj.utilcode.util.UtilsFileProvider
import com.dorvitro.mymanager.main.MainActivity
import com.dorvitro.mymanager.mine.ui.AboutUsActivity
import com.dorvitro.mymanager.mine.ui.LogoutActivity
import com.dorvitro.mymanager.mine.ui.MineSettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Settings, About and account deletion against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
class AccountScreensTest {
    /**
     * A getter, so every use reaches the one shared TestBackend server.
     */
    private val server get() = TestBackend.server

    @Before
    fun setUp() {
        // Referenced only for its effect: the backend is in place before any screen sends a
        // request.
        TestBackend.server
        // Robolectric does not create the manifest's providers, so the utils library's provider is
        // created here by hand.
        Robolectric.buildContentProvider(UtilsFileProvider::class.java).create()
    }


    @Test
    fun settingsLogoutClearsTheSession() {
        // Each test logs in with its own number, so accounts on the shared server never collide.
        logIn("13800000101")
        val settings = Robolectric.buildActivity(MineSettingActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.tv_exit).performClick()
        // Runs the posted work, so the logout handling has finished before the session is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("", UserSession.getToken())
        assertTrue(settings.isFinishing)
    }

    @Test
    fun deletionWithConsentSendsTheTokenAndReturnsToMain() {
        val phone = "13800000102"
        logIn(phone)
        val page = Robolectric.buildActivity(LogoutActivity::class.java).setup().get()
        page.findViewById<CheckBox>(R.id.cb_logout).isChecked = true
        page.findViewById<View>(R.id.tv_logout).performClick()
        // the server found the account by the request's token and put it under review
        waitFor { server.user(phone)?.get("status")?.asInt == 2 && ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals(2, server.user(phone).get("status").asInt)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_d_confirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val app = ApplicationProvider.getApplicationContext<Application>()
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        assertEquals("", UserSession.getToken())
        // The stored LOGOUT_STATUS must be 2; the 1 is only the default when nothing was saved.
        assertEquals(2, UserSession.get2("LOGOUT_STATUS", 1))
    }

    @Test
    fun deletionWithoutConsentIsRefused() {
        logIn("13800000103")
        // The server's log is shared by all tests, so the count is compared with its value before
        // the click rather than with zero.
        val before = server.received("/logout").size
        val page = Robolectric.buildActivity(LogoutActivity::class.java).setup().get()
        page.findViewById<View>(R.id.tv_logout).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val shown = ShadowToast.getLatestToast().view!!.findViewById<TextView>(android.R.id.message).text
        assertEquals("请同意隐私政策和用户协议", shown.toString())
        // Gives a stray request time to arrive before the test asserts that none did.
        Thread.sleep(300)
        assertEquals(before, server.received("/logout").size)
    }

    @Test
    fun aboutShowsTheVersion() {
        val about = Robolectric.buildActivity(AboutUsActivity::class.java).setup().get()
        val version = about.findViewById<TextView>(R.id.tv_version).text.toString()
        // startsWith allows anything after the version; passing version as the message shows the
        // real text on failure.
        assertTrue(version, version.startsWith("v2.5.4.11"))
    }
}

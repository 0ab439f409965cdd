package com.dorvitro.mymanager

import android.os.Looper
import android.widget.TextView
import app.util2.UserSession
import com.blankj.utilcode.util.UtilsFileProvider
import com.dorvitro.mymanager.activity.MyWebActivity
import com.dorvitro.mymanager.activity.SplashActivity
import com.dorvitro.mymanager.main.BrowsingMainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Browsing mode: its screen, the way back to the full app, and the course/FAQ pages. */
@RunWith(RobolectricTestRunner::class)
class BrowsingModeTest {

    @Before
    fun setUp() {
        // The value is unused; it is read only for its getter's effect, before any screen is
        // built.
        TestBackend.server
        // Robolectric does not create the app's content providers by itself, so the utility
        // library's file provider is created here before any screen uses it.
        Robolectric.buildContentProvider(UtilsFileProvider::class.java).create()
        // Every test starts in browsing mode; the dialog test then expects confirming to turn this
        // flag off.
        UserSession.save("key_browsing_mode", true)
    }

    @Test
    fun titleLeadsThroughTheModeDialogBackToTheFullApp() {
        val browse = Robolectric.buildActivity(BrowsingMainActivity::class.java).setup().get()
        assertEquals("浏览模式", browse.findViewById<TextView>(R.id.tv_title).text.toString())
        browse.findViewById<TextView>(R.id.tv_title).performClick()
        // Runs the queued main-thread work so the dialog opened by the click is the one
        // getLatestDialog returns.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals("进入全功能模式", dialog.findViewById<TextView>(R.id.tv_d_title).text.toString())
        dialog.findViewById<TextView>(R.id.tv_d_confirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The default is true, so this passes only if the flag was written as false, not merely
        // removed.
        assertEquals(false, UserSession.get2("key_browsing_mode", true))
        assertTrue(browse.isFinishing)
        // Leaving browsing mode restarts from the splash screen, not from the main screen.
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, started.component!!.className)
    }

    @Test
    fun iconOpensTheCoursePage() {
        val browse = Robolectric.buildActivity(BrowsingMainActivity::class.java).setup().get()
        browse.findViewById<android.view.View>(R.id.iv_course).performClick()
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(MyWebActivity::class.java.name, started.component!!.className)
        assertTrue(started.getStringExtra("web_url")!!.contains("courseView"))
    }
}

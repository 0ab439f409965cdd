package com.dorvitro.mymanager

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.UtilsFileProvider
import com.dorvitro.mymanager.main.MainActivity
import com.dorvitro.mymanager.ui.FloatDragView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.time.Duration

/** The ad ball /adBall/getAdBall offers, on the main screen. */
@RunWith(RobolectricTestRunner::class)
class AdBallTest {
    @Before
    fun setUp() {
        TestBackend.server
        Robolectric.buildContentProvider(UtilsFileProvider::class.java).create()
    }

    @Test
    fun adBallFromTheBackendIsShownOnTheMainScreen() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val windows = main.windowManager as android.view.WindowManager
        var ball: FloatDragView? = null
        val end = System.currentTimeMillis() + 10_000
        while (ball == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
            ball = (org.robolectric.shadow.api.Shadow.extract<ShadowWindowManagerImpl>(windows)).views
                .filterIsInstance<FloatDragView>().firstOrNull()
        }
        assertEquals(View.VISIBLE, ball!!.visibility)
        assertEquals("开通会员", ball.findViewById<TextView>(R.id.tv_text_btn).text.toString())
    }
}

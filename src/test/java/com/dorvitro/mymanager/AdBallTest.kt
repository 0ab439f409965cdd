package com.dorvitro.mymanager

import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.UtilsFileProvider
import com.dorvitro.mymanager.main.MainActivity
import app.ui.dialog2.SvgaDialog
import com.dorvitro.mymanager.activity.MyWebActivity
import com.dorvitro.mymanager.ui.FloatDragView
import com.dorvitro.mymanager.ui.FloatH5DragView
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWindowManagerImpl

/** The ad ball and home picture /adBall/getAdBall offers, and the popup ad of /adWindow/getAdWindow. */
@RunWith(RobolectricTestRunner::class)
class AdBallTest {
    @Before
    fun setUp() {
        // Touched first, so the backend answers the ad requests MainActivity makes.
        TestBackend.server
        Robolectric.buildContentProvider(UtilsFileProvider::class.java).create()
    }

    @Test
    fun adBallFromTheBackendIsShownOnTheMainScreen() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val windows = main.windowManager as android.view.WindowManager
        // The ball is added through the WindowManager rather than to the layout, so it is found
        // among the shadow's views; waitForValue covers the asynchronous ad answer.
        val ball = waitForValue { (org.robolectric.shadow.api.Shadow.extract<ShadowWindowManagerImpl>(windows)).views
            .filterIsInstance<FloatDragView>().firstOrNull() }
        // If the ball never appeared, the !! fails the test here.
        assertEquals(View.VISIBLE, ball!!.visibility)
        assertEquals("开通会员", ball.findViewById<TextView>(R.id.tv_text_btn).text.toString())
    }

    @Test
    fun homePictureIsShownAndATapOpensItsPage() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val windows = org.robolectric.shadow.api.Shadow.extract<ShadowWindowManagerImpl>(main.windowManager)
        val picture = waitForValue { windows.views.filterIsInstance<FloatH5DragView>().firstOrNull() }!!
        assertEquals(View.VISIBLE, picture.visibility)
        // Down and up share one time and one point, so nothing moves between them.
        val down = System.currentTimeMillis()
        picture.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        picture.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_UP, 10f, 10f, 0))
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(MyWebActivity::class.java.name, started.component?.className)
        // The expected URL is built from the backend's base URL, so it holds whatever address the
        // test server runs on.
        assertEquals(TestBackend.server.baseUrl() + "page/payMonth?appid=4", started.getStringExtra("web_url"))
    }

    @Test
    fun popupAdIsShownAndATapOpensItsPage() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // Polls, because the popup is shown only after the ad request has been answered.
        val popup = waitForValue { ShadowDialog.getShownDialogs().filterIsInstance<SvgaDialog>().firstOrNull() }!!
        assertEquals("限时优惠", popup.findViewById<TextView>(R.id.tv_content)!!.text.toString())
        popup.findViewById<View>(R.id.iv_bg)!!.performClick()
        assertEquals(MyWebActivity::class.java.name,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component?.className)
    }
}

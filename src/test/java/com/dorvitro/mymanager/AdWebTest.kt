package com.dorvitro.mymanager

import android.app.Activity
import android.os.Looper
import android.view.View
import android.webkit.WebView
import com.blankj.utilcode.util.UtilsFileProvider
import com.dorvitro.mymanager.activity.AdWebActivity
import com.dorvitro.mymanager.main.MainActivity
import com.dorvitro.mymanager.utils.JsInterfaceForAd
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
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The own-server ad between the splash and the main screen: shown and skipped, none, or unreachable. */
@RunWith(RobolectricTestRunner::class)
class AdWebTest {
    private val server get() = TestBackend.server

    @Before
    fun setUp() {
        TestBackend.server
        Robolectric.buildContentProvider(UtilsFileProvider::class.java).create()
    }

    @After
    fun tearDown() {
        server.setGetAdShow(null)
    }

    private fun nextStarted(activity: Activity): String? {
        var started: String? = null
        waitFor { shadowOf(activity).nextStartedActivity?.component?.className?.also { started = it } != null }
        return started
    }

    @Test
    fun theAdIsShownAndSkippedToMain() {
        val ad = Robolectric.buildActivity(AdWebActivity::class.java).setup().get()
        val webView = ad.findViewById<WebView>(R.id.webView)
        assertTrue(waitFor { shadowOf(webView).lastLoadedUrl != null })
        assertEquals(server.baseUrl() + "page/vipView?appid=4", shadowOf(webView).lastLoadedUrl)
        assertTrue(server.received("/getAd").isNotEmpty())

        // the H5 ad asks the bridge for its data, which starts the countdown a second later
        val bridge = shadowOf(webView).getJavascriptInterface("AndroidWebView") as JsInterfaceForAd
        assertTrue(bridge.getAd().contains("vipView"))
        val skip = ad.findViewById<View>(R.id.cdv_skip)
        assertTrue(waitFor { skip.visibility == View.VISIBLE })
        skip.performClick()

        assertEquals(MainActivity::class.java.name, nextStarted(ad))
        assertTrue(ad.isFinishing)
    }

    @Test
    fun aTappedAdLinkLeavesTheBridgeBehindAndReturningGoesToMain() {
        val controller = Robolectric.buildActivity(AdWebActivity::class.java).setup()
        val webView = controller.get().findViewById<WebView>(R.id.webView)
        assertTrue(waitFor { shadowOf(webView).lastLoadedUrl != null })
        assertFalse(webView.settings.allowFileAccess)

        // the ad's link opens a third-party page in the same WebView; the user leaves and comes back
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "https://shop.example.com/item")
        assertNull(shadowOf(webView).getJavascriptInterface("AndroidWebView"))
        controller.pause().stop().restart().resume()
        assertEquals(MainActivity::class.java.name, nextStarted(controller.get()))
    }

    @Test
    fun noAdGoesStraightToMain() {
        server.setGetAdShow(2)
        val ad = Robolectric.buildActivity(AdWebActivity::class.java).setup().get()
        assertEquals(MainActivity::class.java.name, nextStarted(ad))
        assertTrue(waitFor { ad.isFinishing })
    }

    @Test
    fun aFailedAdRequestGoesToMain() {
        TestBackend.whileDown {
            val ad = Robolectric.buildActivity(AdWebActivity::class.java).setup().get()
            assertEquals(MainActivity::class.java.name, nextStarted(ad))
            assertTrue(waitFor { ad.isFinishing })
        }
    }
}

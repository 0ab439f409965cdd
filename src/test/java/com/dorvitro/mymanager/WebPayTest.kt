package com.dorvitro.mymanager

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.Signature
import androidx.lifecycle.MutableLiveData
import app.viewmodel.WebViewModel
import android.os.Bundle
import android.os.Looper
import android.text.Html
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import app.util2.UserSession
import com.alipay.sdk.app.PayTask
import com.blankj.utilcode.util.UtilsFileProvider
import com.dorvitro.mymanager.activity.AdWebActivity
import com.dorvitro.mymanager.activity.CSJSplashActivity
import com.dorvitro.mymanager.activity.MyWebActivity
import com.dorvitro.mymanager.activity.PhoneLoginActivity
import com.dorvitro.mymanager.activity.PureWebActivity
import com.dorvitro.mymanager.activity.SplashActivity
import com.dorvitro.mymanager.main.MainActivity
import com.dorvitro.mymanager.mine.MineActivity
import com.dorvitro.mymanager.utils.JsInterface
import com.dorvitro.mymanager.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.URL
import java.time.Duration
import com.tencent.mm.opensdk.channel.a.a as WxChecksum

/** Web pages and the VIP purchase: H5 page and bridge, agreement text, orders by each pay mode, the splash ad. */
@RunWith(RobolectricTestRunner::class)
class WebPayTest {
    private val server get() = TestBackend.server
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Touching the server here makes sure it is running and has published its base URL before
        // any activity builds a client.
        TestBackend.server
        Robolectric.buildContentProvider(UtilsFileProvider::class.java).create()
        // static across the tests of this class: the pages of earlier tests stay resumed
        MyWebActivity.payStatus = MutableLiveData(1)
        // Static pay state would otherwise carry one test's order into the next test's waits on
        // WebViewModel.money.
        WebViewModel.orderNum = null
        WebViewModel.money = null
    }

    @After
    fun tearDown() {
        // The ad switch lives on the one server shared by the whole run, so it is turned off after
        // every test.
        server.setAdShow(false)
    }

    private fun toast(): String? =
        ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    private fun started(): Intent {
        var intent: Intent? = null
        // Takes the first activity started; !! throws if none starts within the 10 second wait.
        waitFor { shadowOf(app).nextStartedActivity?.also { intent = it } != null }
        return intent!!
    }

    /** The VIP page as the Mine page's VIP card opens it. */
    private fun openVipPage(): MyWebActivity {
        val mine = Robolectric.buildActivity(MineActivity::class.java).setup().get()
        mine.findViewById<View>(R.id.rl_vip).performClick()
        val intent = started()
        assertEquals(MyWebActivity::class.java.name, intent.component?.className)
        assertTrue(intent.getStringExtra("web_url")!!.contains("page/vipView"))
        return Robolectric.buildActivity(MyWebActivity::class.java, intent).setup().get()
    }

    private fun MyWebActivity.bridge(): JsInterface =
        shadowOf(findViewById<WebView>(R.id.webView)).getJavascriptInterface("AndroidWebView") as JsInterface

    private fun installWeChat() {
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.tencent.mm"
            @Suppress("DEPRECATION")
            signatures = arrayOf(Signature("00")) // not WeChat's own signature
            applicationInfo = android.content.pm.ApplicationInfo().apply { packageName = "com.tencent.mm" }
        })
    }

    /** The intent WeChat sends to <package>.wxapi.WXPayEntryActivity after a payment. */
    private fun weChatPayAnswer(errCode: Int): Intent {
        // The checksum is computed from this same content, version and package, so the extras and
        // the checksum must change together.
        val content = ""
        val sdkVersion = 0
        val pkg = "com.tencent.mm"
        val extras = Bundle()
        PayResp().apply { this.errCode = errCode }.toBundle(extras)
        return Intent(app, WXPayEntryActivity::class.java).putExtras(extras)
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
            .putExtra("_mmessage_content", content)
            .putExtra("_mmessage_sdkVersion", sdkVersion)
            .putExtra("_mmessage_appPackage", pkg)
            .putExtra("_mmessage_checksum", WxChecksum.a(content, sdkVersion, pkg))
            .putExtra("_wxapi_command_type", ConstantsAPI.COMMAND_PAY_BY_WX)
    }

    @Test
    fun aPageOpensWithItsTitleAndTheBridgeAnswersTheToken() {
        // Every test uses its own number, so accounts on the shared server don't mix between
        // tests.
        val token = logIn("13800000601")
        val url = server.baseUrl() + "page/questionView?appid=4"
        MyWebActivity.launch(url, "常见问题")
        val page = Robolectric.buildActivity(MyWebActivity::class.java, started()).setup().get()
        assertEquals("常见问题", page.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(url, shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        assertEquals(token, page.bridge().getUserToken())
    }

    @Test
    fun theAgreementPageShowsItsTextAndAPageWithoutMarkersStaysWhole() {
        // the user agreement link of the login screen
        Robolectric.buildActivity(PhoneLoginActivity::class.java).setup().get()
            .findViewById<View>(R.id.iv_user_agreement).performClick()
        var page = Robolectric.buildActivity(PureWebActivity::class.java, started()).setup().get()
        var content = page.findViewById<TextView>(R.id.tv_content)
        assertTrue(waitFor { content.text.isNotEmpty() })
        assertEquals("用户协议", page.findViewById<TextView>(R.id.tv_title).text.toString())
        assertTrue(content.text.startsWith("欢迎使用美颜管家"))
        assertFalse(content.text.contains("用户协议") || content.text.contains("getClose"))

        // a page with none of the markers (here the server's plain JSON answer) is shown whole, once
        val plain = server.baseUrl() + "wxshare"
        PureWebActivity.openPage(plain)
        page = Robolectric.buildActivity(PureWebActivity::class.java, started()).setup().get()
        content = page.findViewById(R.id.tv_content)
        assertTrue(waitFor { content.text.isNotEmpty() })
        // The expected text is Html.fromHtml of the raw body, fetched directly from the server.
        assertEquals(Html.fromHtml(URL(plain).readText()).toString(), content.text.toString())
    }

    @Test
    fun aPageThatFailsToLoadOrLinksToAMissingAppLeavesTheAppRunning() {
        val crashes = ArrayList<Throwable>()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        // A crash on a background thread is recorded here instead of ending the run; the old
        // handler comes back in finally.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> synchronized(crashes) { crashes.add(e) } }
        try {
            // an agreement page the server doesn't have: the page stays empty
            PureWebActivity.openPage(server.baseUrl() + "page/missing")
            val page = Robolectric.buildActivity(PureWebActivity::class.java, started()).setup().get()
            // Passes only after the full 2 seconds without a crash.
            assertFalse(waitFor(2_000) { synchronized(crashes) { crashes.isNotEmpty() } })
            assertEquals("", page.findViewById<TextView>(R.id.tv_content).text.toString())
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
        // the pay page's link into Alipay, which this phone doesn't have, is kept by the page
        val web = openVipPageLoggedOut().findViewById<WebView>(R.id.webView)
        // With checked activities, an intent that nothing resolves throws as it would on a device,
        // so a true answer shows the page kept Alipay's link itself.
        shadowOf(app).checkActivities(true)
        @Suppress("DEPRECATION")
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "alipays://platformapi/startapp?appId=20000067"))
    }

    @Test
    fun alipayPurchaseEndsUnpaidWithoutVip() {
        val phone = "13800000602"
        logIn(phone)
        // Reset so the later check of 0 shows the unpaid order left the main screen untouched.
        MainActivity.event.value = 0
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val page = openVipPage()
        page.bridge().orderPay("""{"type":1,"pay_mode":2}""")
        assertTrue(waitFor { toast() == "支付已取消" })
        // On the server, status 2 is the Alipay mode and 1 is WeChat.
        assertEquals("2", server.received("/orders/pay").last()["status"])
        assertEquals(0, server.user(phone)!!.get("is_vip").asInt)
        assertFalse(UserSession.isVip())
        assertEquals(0, MainActivity.event.value)

        // the server's own pay page instead (signContract)
        page.bridge().signContract("""{"type":1,"pay_mode":2}""")
        assertTrue(waitFor { server.received("/orders/payPage").isNotEmpty() })
        val order = server.received("/orders/payPage").last()["order_num"]!!
        val webView = shadowOf(page.findViewById<WebView>(R.id.webView))
        assertTrue(waitFor { webView.lastLoadData?.data?.contains(order) == true })
    }

    @Test
    fun weChatPurchaseNeedsWeChatAndEndsUnpaidWithoutVip() {
        val phone = "13800000603"
        logIn(phone)
        val page = openVipPage()
        // Counted first, so an unchanged count shows no order was made while WeChat was missing.
        val orders = server.orders().size
        page.bridge().orderPay("""{"type":2,"pay_mode":1}""")
        assertTrue(waitFor { toast() == "您需要安装微信客户端！" })
        assertEquals(orders, server.orders().size)

        installWeChat()
        page.bridge().orderPay("""{"type":2,"pay_mode":1}""")
        assertTrue(waitFor { WebViewModel.money != null }) // the app has the order's pay answer
        assertEquals("1", server.received("/orders/pay").last()["status"])
        // WeChat reports paid, but the replacement has no payment for the order
        Robolectric.buildActivity(WXPayEntryActivity::class.java, weChatPayAnswer(0)).setup()
        assertTrue(waitFor { toast() == "支付失败" })
        assertTrue(server.received("/orders/info").isNotEmpty())
        assertFalse(UserSession.isVip())
        // After a failed payment the page stays open, so the user can try again.
        assertFalse(page.isFinishing)
    }

    @Test
    fun aPaidOrderGivesVip() {
        val phone = "13800000604"
        logIn(phone)
        installWeChat()
        val page = openVipPage()
        page.bridge().orderPay("""{"type":3,"pay_mode":1}""")
        assertTrue(waitFor { WebViewModel.money != null }) // the app has the order's pay answer
        assertEquals("1", server.received("/orders/pay").last()["status"])
        // Paid before WeChat's answer arrives, so the app's /orders/info check already sees
        // pay_status 2.
        server.markPaid(server.orders().last())
        Robolectric.buildActivity(WXPayEntryActivity::class.java, weChatPayAnswer(0)).setup()
        assertTrue(waitFor { UserSession.isVip() })
        assertEquals("支付成功", toast())
        // The lifetime super membership ordered as type 3 reads back as VIP type 2.
        assertEquals(2, UserSession.getVipType())
        assertTrue(page.isFinishing)
    }

    @Test
    fun aPaidAlipayOrderGivesVipAndTellsTheMainScreen() {
        logIn("13800000606")
        MainActivity.event.value = 0
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val page = openVipPage()
        // the user pays the order at the Alipay cashier (its order info names the order last)
        PayTask.setCashier { info -> server.markPaid(info.substringAfterLast(' ')) }
        try {
            page.bridge().orderPay("""{"type":2,"pay_mode":2}""")
            assertTrue(waitFor { UserSession.isVip() })
        } finally {
            // Cleared in finally so later tests don't have their orders paid on their own.
            PayTask.setCashier(null)
        }
        assertEquals(1, MainActivity.event.value)
        assertEquals("支付成功", toast())
    }

    @Test
    fun payingNeedsATokenAndOrderInfo() {
        UserSession.clearSession()
        val page = openVipPageLoggedOut()
        page.bridge().orderPay("""{"type":1,"pay_mode":2}""")
        assertEquals("没有登录信息", toast())

        logIn("13800000605")
        // Cleared so the assertion below can't pass on the toast from the logged-out attempt.
        ShadowToast.reset()
        val before = server.received("/orders/index").size
        page.bridge().orderPay("")
        assertEquals("没有登录信息", toast())
        // Gives any request 300 ms to reach the server, so the unchanged count below means
        // something.
        waitFor(300) { false }
        assertEquals(before, server.received("/orders/index").size)
    }

    private fun openVipPageLoggedOut(): MyWebActivity {
        MyWebActivity.launch(server.baseUrl() + "page/vipView?appid=4")
        return Robolectric.buildActivity(MyWebActivity::class.java, started()).setup().get()
    }

    @Test
    fun theSplashAdReturnsToTheStartUp() {
        server.setAdShow(true)
        UserSession.save("key_first_init_app", false)
        UserSession.save("upload_device_activate", 1)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var forResult: Intent? = null
        waitFor { shadowOf(splash).nextStartedActivityForResult?.also { forResult = it.intent } != null }
        assertEquals(CSJSplashActivity::class.java.name, forResult!!.component?.className)

        val ad = Robolectric.buildActivity(CSJSplashActivity::class.java, forResult).setup().get()
        // The ad activity is already finishing once set up, with its result set.
        assertTrue(ad.isFinishing)
        // Delivered by hand: the two activities are built separately, so the ad's result has to be
        // handed back to the splash.
        shadowOf(splash).receiveResult(forResult, shadowOf(ad).resultCode, shadowOf(ad).resultIntent)
        var next: String? = null
        waitFor { shadowOf(splash).nextStartedActivity?.component?.className?.also { next = it } != null }
        assertEquals(AdWebActivity::class.java.name, next)
        assertEquals(Activity.RESULT_OK, shadowOf(ad).resultCode)
    }
}

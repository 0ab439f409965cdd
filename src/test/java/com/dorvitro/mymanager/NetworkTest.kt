package com.dorvitro.mymanager

import android.os.Looper
import android.widget.TextView
import app.data.repository.MainRepository
import app.net.util.ApiClient
import app.net.util.ApiProvider
import app.net.util.ApiService
import app.util2.UserSession
import com.blankj.utilcode.util.UtilsFileProvider
import com.dorvitro.mymanager.activity.SplashActivity
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The app's network layer against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
class NetworkTest {
    private val server get() = TestBackend.server

    @Before
    fun setUp() {
        TestBackend.server
        Robolectric.buildContentProvider(UtilsFileProvider::class.java).create()
    }

    @Test
    fun signedRequestIsAcceptedAndTamperedOneRefused() = runBlocking {
        // Saved first so the activation request has a machine code to send.
        UserSession.saveMachineCode()
        assertEquals(200, ApiProvider.service.deviceActivate().code)

        // the same client, with the header changed after the app signed the request
        val signed = ApiClient.getRetrofit()
        // newBuilder keeps the app's interceptors; the one added here comes after them, so it
        // changes the request the app already signed.
        val tampered = (signed.callFactory() as OkHttpClient).newBuilder().addInterceptor { chain ->
            val request = chain.request()
            chain.proceed(request.newBuilder().header("Beauty-Agent", request.header("Beauty-Agent") + "&x=1").build())
        }.build()
        val service = signed.newBuilder().client(tampered).build().create(ApiService::class.java)
        // 403 shows the backend checks the signature against the Beauty-Agent header.
        assertEquals(403, service.deviceActivate().code)
    }

    @Test
    fun wrongCodeIsRefusedAndTheRightOneLogsIn() = runBlocking {
        val repo = MainRepository()
        val phone = "13800000001"
        assertEquals(200, repo.deleteAccount(phone).code) // sends the SMS code
        val code = server.smsCode(phone)
        assertNotNull(code)

        // Any six digits other than the issued code: 111111 if the issued one is 000000, otherwise
        // 000000.
        val wrong = repo.login(phone, if (code == "000000") "111111" else "000000", "")
        assertNotEquals(200, wrong.code)
        assertNull(wrong.data)

        val right = repo.login(phone, code!!, "")
        assertEquals(200, right.code)
        assertFalse(right.data?.token.isNullOrEmpty())
    }

    @Test
    fun failedActivationStaysOnTheSplashScreen() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // While the backend is down, the activation that agreeing starts must fail.
        TestBackend.whileDown {
            ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.tv_d_confirm).performClick()
            // Poll for up to 5 s, advancing the main looper 20 ms per step, since the toast comes
            // only after the request fails.
            val end = System.currentTimeMillis() + 5_000
            while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
                Thread.sleep(20)
            }
        }
        // the app's toasts carry their text in a view of their own
        val shown = ShadowToast.getLatestToast().view!!.findViewById<TextView>(android.R.id.message).text
        assertEquals("请检查网络连接", shown.toString())
        assertNull(shadowOf(splash).nextStartedActivity)
        // -1 is the default, so the activation flag was never stored.
        assertEquals(-1, UserSession.get2("upload_device_activate", -1))
    }
}

package com.dorvitro.mymanager

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.test.core.app.ApplicationProvider
import app.common.core.data.LoginConfig
import app.util2.UserSession
import com.blankj.utilcode.util.UtilsFileProvider
import com.dorvitro.mymanager.activity.PhoneLoginActivity
import com.dorvitro.mymanager.activity.PureWebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The SMS login screen against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
class PhoneLoginTest {
    private val server get() = TestBackend.server
    private val phone = "13800000042"

    @Before
    fun setUp() {
        TestBackend.server
        Robolectric.buildContentProvider(UtilsFileProvider::class.java).create()
    }

    private fun open(): PhoneLoginActivity {
        // the SDKs start as after the privacy agreement: the one-click SDK's start-up enables its
        // login, whose stand-in refuses the sign-in, so startLogin falls back to the SMS screen
        LoginConfig.enabled = false
        ApplicationProvider.getApplicationContext<MyApplication>().initSdks()
        assertTrue(LoginConfig.isEnabled())
        PhoneLoginActivity.startLogin()
        // Built from the intent startLogin started, so the screen gets the extras that start
        // carries.
        val intent: Intent = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity
        assertEquals(PhoneLoginActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(PhoneLoginActivity::class.java, intent).setup().get()
    }

    private fun PhoneLoginActivity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun PhoneLoginActivity.click(id: Int) {
        findViewById<View>(id).performClick()
        // Idle after each click so work the click posts to the main thread runs before the next
        // step.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun toast(): String? =
        ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    @Test
    fun theIssuedCodeLogsInAndSavesTheSession() {
        val screen = open()
        screen.click(R.id.tv_privacy_policy)
        val page = shadowOf(screen.application).nextStartedActivity
        assertEquals(PureWebActivity::class.java.name, page.component?.className)
        assertTrue(page.getStringExtra("web_url")!!.contains("/page/privacyView"))

        // the countdown label must be written on the main thread
        val labelThreads = mutableSetOf<Thread>()
        // Records every thread that changes the countdown label.
        screen.tvCode.doAfterTextChanged { labelThreads += Thread.currentThread() }
        screen.type(R.id.et_phone, phone)
        screen.click(R.id.tv_code_send)
        // "59s" is the first label the countdown shows after sending.
        assertTrue(waitFor { screen.tvCode.visibility == View.VISIBLE && screen.tvCode.text.toString() == "59s" })
        // Only the main thread may have written the label.
        assertEquals(setOf(Looper.getMainLooper().thread), labelThreads)
        val code = server.smsCode(phone)
        assertNotNull(code)

        screen.type(R.id.et_code, code!!)
        screen.click(R.id.tv_agree)
        screen.click(R.id.tv_phone_login)
        assertTrue(waitFor { screen.isFinishing })
        assertFalse(UserSession.getToken().isNullOrEmpty())
        assertEquals(phone, UserSession.getLoginPhone())
    }

    @Test
    fun anEmptyNumberAndCodeAreRefused() {
        val screen = open()
        // Counted before the click, so an unchanged count proves no login request went out.
        val logins = server.received("/phoneLogin").size
        screen.click(R.id.tv_phone_login)
        val shown = shadowOf(screen.application).shownToasts.map {
            it.view!!.findViewById<TextView>(android.R.id.message).text.toString()
        }
        // One click shows both toasts, in this order: no phone number, then no code.
        assertEquals(listOf("请输入您的手机号", "请输入验证码"), shown)
        assertEquals(logins, server.received("/phoneLogin").size)
    }

    @Test
    fun aWrongCodeShowsTheServersMessage() {
        val screen = open()
        screen.type(R.id.et_phone, phone)
        screen.type(R.id.et_code, "1234567") // seven digits: never an issued code
        screen.click(R.id.tv_agree)
        screen.click(R.id.tv_phone_login)
        // The toast carries the server's message for a wrong code.
        assertTrue(waitFor { toast() == "验证码错误" })
        assertFalse(screen.isFinishing)
        assertTrue(UserSession.getToken().isNullOrEmpty())
    }
}

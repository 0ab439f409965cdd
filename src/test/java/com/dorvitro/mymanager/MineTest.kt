package com.dorvitro.mymanager

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util2.UserSession
import com.blankj.utilcode.util.UtilsFileProvider
import com.dorvitro.mymanager.activity.PhoneLoginActivity
import com.dorvitro.mymanager.mine.MineActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The Mine page: the logged-in account's VIP text and phone; rows that need login ask for it. */
@RunWith(RobolectricTestRunner::class)
class MineTest {
    private val server get() = TestBackend.server

    @Before
    fun setUp() {
        TestBackend.server
        // Created by hand; Robolectric does not create the manifest's providers.
        Robolectric.buildContentProvider(UtilsFileProvider::class.java).create()
    }

    @Test
    fun showsTheLoggedInAccountsVipTextAndPhone() {
        val phone = "13800000077"
        payMembership(logIn(phone), 3) // a lifetime membership
        val mine = Robolectric.buildActivity(MineActivity::class.java).setup().get()
        val vipDesc = mine.findViewById<TextView>(R.id.tv_vip_desc)
        // The VIP text comes after the backend answers; the assertion below fails if the wait runs
        // out.
        waitFor { vipDesc.text.toString() == "永久会员" }
        assertEquals("永久会员", vipDesc.text.toString())
        assertEquals(phone, mine.findViewById<TextView>(R.id.tv_phone).text.toString())
    }

    @Test
    fun rowThatNeedsLoginAsksForItWhenLoggedOut() {
        // Logged out, so the row's click must go to the login screen.
        UserSession.clearSession()
        val mine = Robolectric.buildActivity(MineActivity::class.java).setup().get()
        val list = mine.findViewById<RecyclerView>(R.id.recycler_view)
        // RecyclerView lays out its rows on the main looper; without idling, position 0 has no
        // view holder.
        shadowOf(Looper.getMainLooper()).idle()
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("权限设置", row.findViewById<TextView>(R.id.tv_menu_title).text.toString())
        row.performClick()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var started: String? = null
        // The login screen may start after a delay, so poll for it.
        waitFor { started = app.nextStartedActivity?.component?.className; started != null }
        assertEquals(PhoneLoginActivity::class.java.name, started)
    }
}

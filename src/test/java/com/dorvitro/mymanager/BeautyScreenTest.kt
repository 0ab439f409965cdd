package com.dorvitro.mymanager

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.beauty.config.BeautyHelper
import app.beauty.panel2.FilterAdapter
import app.data.repository.MainRepository
import app.util2.UserSession
import com.blankj.utilcode.util.UtilsFileProvider
import com.dorvitro.mymanager.activity.MyWebActivity
import com.dorvitro.mymanager.activity.PhoneLoginActivity
import com.dorvitro.mymanager.beauty.activity.BeautyActivity
import com.dorvitro.mymanager.main.MainActivity
import com.faceunity.core.faceunity.FURenderKit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** The beauty settings screen, opened from the main screen: tab choices applied and restored, apply to WeChat. */
@RunWith(RobolectricTestRunner::class)
class BeautyScreenTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestBackend.server
        Robolectric.buildContentProvider(UtilsFileProvider::class.java).create()
    }

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    private fun openFromMain(): ActivityController<BeautyActivity> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        main.get().findViewById<View>(R.id.btn_beauty).performClick()
        val intent = shadowOf(app).nextStartedActivity
        val beauty = Robolectric.buildActivity(BeautyActivity::class.java, intent).setup()
        while (shadowOf(app).nextStartedActivity != null) { /* the main screen's own starts */ }
        return beauty
    }

    private fun <T : RecyclerView.Adapter<*>> listWith(view: View, type: Class<T>): RecyclerView? {
        if (view is RecyclerView && type.isInstance(view.adapter)) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) listWith(view.getChildAt(i), type)?.let { return it }
        return null
    }

    private fun clickTab(beauty: BeautyActivity, name: String) {
        shadowOf(Looper.getMainLooper()).idle()
        val tabs = beauty.findViewById<RecyclerView>(R.id.beauty_list)
        val index = MakeupTabs.indexOf(name)
        tabs.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun filterChoiceReachesTheRendererIsSavedAndRestored() {
        val first = openFromMain()
        clickTab(first.get(), "滤镜")
        val list = listWith(first.get().findViewById(R.id.tool_body), FilterAdapter::class.java)!!
        waitFor { list.findViewHolderForAdapterPosition(3) != null }
        list.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        val store = BeautyHelper.getInfoStore()
        waitFor { store.getFilterBeauty(app).selectedIndex == 3 }
        val chosen = store.getFilterBeauty(app).items[3].name
        assertEquals(chosen, FURenderKit.getInstance().faceBeauty!!.params["filter_name"])
        first.pause().stop().destroy()

        val second = openFromMain()
        assertEquals(chosen, FURenderKit.getInstance().faceBeauty!!.params["filter_name"])
        assertEquals(chosen, second.get().getBeautyManager()!!.filterName)
    }

    @Test
    fun aSavedVipLookIsResetForANonVip() {
        UserSession.clearSession()
        val store = BeautyHelper.getInfoStore()
        val look = store.getWholeMakeUpBeauty(app)
        look.selectedIndex = 2
        store.saveWholeMakeUpBeauty(app, look)
        val beauty = openFromMain().get()
        assertEquals(0, store.getWholeMakeUpBeauty(app).selectedIndex)
        assertTrue(beauty.getBeautyManager()!!.makeupItems.isEmpty())
    }

    @Test
    fun applyToWeChatSendsALoggedOutUserToLogin() {
        UserSession.clearSession()
        val beauty = openFromMain().get()
        beauty.findViewById<View>(R.id.tv_apply_wechat).performClick()
        var started: String? = null
        waitFor { shadowOf(app).nextStartedActivity?.component?.className?.also { started = it } != null }
        assertEquals(PhoneLoginActivity::class.java.name, started)
    }

    @Test
    fun applyToWeChatSendsANonVipToTheVipPage() {
        val phone = "13800000088"
        runBlocking {
            val repo = MainRepository()
            repo.deleteAccount(phone) // sends the SMS code
            UserSession.saveToken(repo.login(phone, TestBackend.server.smsCode(phone)!!, "").data!!.token!!)
        }
        val beauty = openFromMain().get()
        beauty.findViewById<View>(R.id.tv_apply_wechat).performClick()
        var started: android.content.Intent? = null
        waitFor { shadowOf(app).nextStartedActivity?.also { started = it } != null }
        assertEquals(MyWebActivity::class.java.name, started!!.component?.className)
        assertTrue(started!!.getStringExtra("web_url")!!.contains("vipView"))
    }

    private object MakeupTabs {
        fun indexOf(name: String) = app.camera.beauty.makeup.MakeupItemsProvider.getItems().indexOfFirst { it.name == name }
    }
}

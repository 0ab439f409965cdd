package com.dorvitro.mymanager

import android.widget.TextView
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.os.SystemClock
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import app.beauty.panel2.BeautyItemAdapter
import app.beauty.panel2.EffectAdapter
import app.beauty.panel2.EffectAdapter2
import app.beauty.panel2.EffectAdapter3
import app.beauty.config.BeautyConfigStore
import app.beauty.makeup.EffectRepository
import app.beauty.makeup.LightMakeupRepository
import com.obnovan.libbeauty.view.adapter.CustomMakeUpAdapter
import com.obnovan.libbeauty.view.adapter.CustomMakeUpTitleAdapter
import com.norvivik.wechatbeauty.faceunity.entity.Effect
import com.dorvitro.mymanager.ui.seekbar.DiscreteSeekBar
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
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import app.core.VirtualCore
import app.launch.LaunchRecord
import org.junit.Before
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import app.ui.dialog2.BannerDialog
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The beauty settings screen, opened from the main screen: tab choices applied and restored, apply to WeChat. */
@RunWith(RobolectricTestRunner::class)
class BeautyScreenTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestBackend.server
        Robolectric.buildContentProvider(UtilsFileProvider::class.java).create()
    }

    /** The container is process-wide: leave it without the guest for the other tests. */
    @After
    fun tearDown() {
        if (VirtualCore.isPluginInstalled("com.tencent.mm")) VirtualCore.uninstallPackage("com.tencent.mm", null)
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
        if (view is RecyclerView && type.isInstance(view.adapter) && view.isShown) return view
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

    /** Drags the tab's own slider to [fraction] of its width and lets go. */
    private fun drag(beauty: BeautyActivity, fraction: Float): DiscreteSeekBar {
        val bar = beauty.findViewById<DiscreteSeekBar>(R.id.discreteSeekBar)
        val x = bar.paddingLeft + (bar.width - bar.paddingLeft - bar.paddingRight) * fraction
        val now = SystemClock.uptimeMillis()
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 1f, 0))
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 1f, 0))
        shadowOf(Looper.getMainLooper()).idle()
        return bar
    }

    private fun pick(beauty: BeautyActivity, type: Class<out RecyclerView.Adapter<*>>, position: Int) {
        val list = listWith(beauty.findViewById(R.id.tool_body), type)!!
        waitFor { list.adapter!!.itemCount > position }
        list.scrollToPosition(position)
        waitFor { list.findViewHolderForAdapterPosition(position) != null }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private val faceBeauty get() = FURenderKit.getInstance().faceBeauty!!.params

    @Test
    fun skinAndFaceShapeSlidersReachTheRendererAreSavedAndRestored() {
        val store = BeautyHelper.getInfoStore()
        val first = openFromMain()
        clickTab(first.get(), "美肤")
        pick(first.get(), BeautyItemAdapter::class.java, 0) // smoothing
        drag(first.get(), 0.8f)
        waitFor { store.getSkinBeauty(app).smooth == 0.8f }
        assertEquals(0.8f, faceBeauty["blur_intensity"])

        clickTab(first.get(), "美型")
        pick(first.get(), BeautyItemAdapter::class.java, 7) // chin: both ways, -50..50
        val bar = drag(first.get(), 0.25f)
        assertEquals(-50, bar.min)
        waitFor { store.getStyleBeauty(app).chinLength == 0.25f }
        assertEquals(0.25f, faceBeauty["chin_intensity"])
        first.pause().stop().destroy()

        openFromMain()
        assertEquals(0.8f, faceBeauty["blur_intensity"])
        assertEquals(0.25f, faceBeauty["chin_intensity"])
    }

    @Test
    fun aStickerReachesTheRendererIsSavedAndRestored() {
        // the list the camera screen fetches and keeps (the sticker tab starts from it)
        EffectRepository.saveEffectList(runBlocking { MainRepository().getStickerList().data!! })
        val first = openFromMain()
        clickTab(first.get(), "贴纸")
        val list = listWith(first.get().findViewById(R.id.tool_body), EffectAdapter3::class.java)!!
        waitFor { (list.adapter as EffectAdapter3).data.any { (it as Effect).bundleName == "cat" } }
        pick(first.get(), EffectAdapter3::class.java, (list.adapter as EffectAdapter3).data.indexOfFirst { (it as Effect).bundleName == "cat" })
        val stickers = { FURenderKit.getInstance().propContainer.allProp.map { it.controlBundle.path } }
        waitFor { stickers().any { it.endsWith("cat.bundle") } }
        assertTrue(stickers().single().endsWith("cat.bundle"))
        first.pause().stop().destroy()

        openFromMain()
        waitFor { stickers().isNotEmpty() }
        assertTrue(stickers().single().endsWith("cat.bundle"))
    }

    @Test
    fun customMakeupItemsReachTheRendererAreCopiedAndCleared() {
        val beauty = openFromMain().get()
        clickTab(beauty, "美妆")
        val titles = listWith(beauty.findViewById(R.id.tool_body), CustomMakeUpTitleAdapter::class.java)!!
        val items = listWith(beauty.findViewById(R.id.tool_body), CustomMakeUpAdapter::class.java)!!
        val title = { type: Int -> titles.findViewHolderForAdapterPosition((titles.adapter as CustomMakeUpTitleAdapter).data.indexOfFirst { it.type == type })!!.itemView }
        titles.findViewHolderForAdapterPosition(1)!!.itemView.performClick() // blusher
        shadowOf(Looper.getMainLooper()).idle()
        items.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val chosen = (items.adapter as CustomMakeUpAdapter).data[2]
        assertEquals(chosen.path, FURenderKit.getInstance().makeup!!.params["tex_" + chosen.type])

        title(-3).performClick() // copy
        val clipboard = app.getSystemService(android.content.ClipboardManager::class.java)
        assertTrue(clipboard.primaryClip!!.getItemAt(0).text.contains(chosen.name))
        title(-2).performClick() // clear
        assertEquals(null, FURenderKit.getInstance().makeup?.params?.get("tex_" + chosen.type))
    }

    @Test
    fun aSvipsHairColourAndWholeLookReachTheRendererAreSavedAndRestored() {
        val phone = "13800000089"
        payMembership(logIn(phone), 3) // a lifetime super membership
        // the hair colours last kept from the server (nothing in the app fetches them: see the report)
        BeautyConfigStore.saveHairEffects(app, listOf(Effect("none", "none", "0"), Effect("hair_a", "hair/a.bundle", "1"), Effect("hair_b", "hair/b.bundle", "1")))
        val first = openFromMain()
        assertTrue(waitFor { UserSession.isVip() })
        clickTab(first.get(), "美发")
        pick(first.get(), EffectAdapter::class.java, 2)
        waitFor { FURenderKit.getInstance().hairBeauty?.hairIndex == 1 }
        assertEquals(1, FURenderKit.getInstance().hairBeauty!!.hairIndex)
        clickTab(first.get(), "整妆")
        pick(first.get(), EffectAdapter2::class.java, 2)
        val look = LightMakeupRepository.getCombinations(true)[2].makeupItems!!.map { it.path }
        val textures = { FURenderKit.getInstance().makeup?.params?.filterKeys { it.startsWith("tex_") }?.values?.toSet() }
        waitFor { textures() == look.toSet() }
        assertEquals(look.toSet(), textures())
        first.pause().stop().destroy()

        openFromMain()
        waitFor { textures() == look.toSet() }
        assertEquals(look.toSet(), textures())
        assertEquals(1, FURenderKit.getInstance().hairBeauty!!.hairIndex)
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
        logIn(phone)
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

    @Test
    fun applyToWeChatShowsAVipTheWeChatStartGuideFirst() {
        val phone = "13800000087"
        payMembership(logIn(phone), 1) // a membership
        VirtualCore.installPackage(guestApk, "com.tencent.mm", null)
        val beauty = openFromMain().get()
        assertTrue(waitFor { (UserSession.getVipType() ?: 0) > 0 })
        beauty.findViewById<View>(R.id.tv_apply_wechat).performClick()
        var guide: BannerDialog? = null
        waitFor { ShadowDialog.getShownDialogs().filterIsInstance<BannerDialog>().firstOrNull()?.also { guide = it } != null }
        val button = guide!!.findViewById<TextView>(R.id.tv_btn)!!
        assertEquals("下一步", button.text.toString())
        button.performClick() // to the second page
        assertEquals("登录微信", button.text.toString())
        while (shadowOf(app).nextStartedActivity != null) { /* earlier starts */ }
        button.performClick() // closes the guide and opens WeChat in the container
        assertFalse(guide!!.isShowing)
        assertEquals("com.tencent.mm.ui.LauncherUI", LaunchRecord(shadowOf(app).nextStartedActivity).intent!!.component!!.className)
    }
}

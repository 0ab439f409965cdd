package com.dorvitro.mymanager

import android.widget.TextView
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.os.SystemClock
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import app.beauty.panel2.BeautyItemAdapter
import app.beauty.panel2.HairAdapter
import app.beauty.panel2.WholeMakeupAdapter
import app.beauty.panel2.EffectAdapter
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
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import app.core.VirtualCore
import app.launch.LaunchRecord
import org.junit.Before
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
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

    /**
     * A getter, so each use reads the current application.
     */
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
        // The button starts BeautyActivity through an intent, which is then used to build that
        // screen.
        main.get().findViewById<View>(R.id.btn_beauty).performClick()
        val intent = shadowOf(app).nextStartedActivity
        val beauty = Robolectric.buildActivity(BeautyActivity::class.java, intent).setup()
        // Drains the recorded starts, so a later nextStartedActivity sees only starts that follow
        // this call.
        while (shadowOf(app).nextStartedActivity != null) { /* the main screen's own starts */ }
        return beauty
    }

    private fun <T : RecyclerView.Adapter<*>> listWith(view: View, type: Class<T>): RecyclerView? {
        // isShown keeps hidden lists of the same adapter type out; the first match found
        // depth-first is returned.
        if (view is RecyclerView && type.isInstance(view.adapter) && view.isShown) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) listWith(view.getChildAt(i), type)?.let { return it }
        return null
    }

    private fun clickTab(beauty: BeautyActivity, name: String) {
        // Idles first, so the tab list is laid out and has its view holders.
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
        // findViewHolderForAdapterPosition gives null until position 3 is laid out, so the test
        // waits for it.
        waitFor { list.findViewHolderForAdapterPosition(3) != null }
        list.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        val store = BeautyHelper.getInfoStore()
        waitFor { store.getFilterBeauty(app).selectedIndex == 3 }
        val chosen = store.getFilterBeauty(app).items[3].name
        assertEquals(chosen, FURenderKit.getInstance().faceBeauty!!.params["filter_name"])
        // Destroys the screen, so the second open must restore the choice from the store.
        first.pause().stop().destroy()

        val second = openFromMain()
        assertEquals(chosen, FURenderKit.getInstance().faceBeauty!!.params["filter_name"])
        assertEquals(chosen, second.get().getBeautyManager()!!.filterName)
    }

    /** Drags the tab's own slider to [fraction] of its width and lets go. */
    private fun drag(beauty: BeautyActivity, fraction: Float): DiscreteSeekBar {
        val bar = beauty.findViewById<DiscreteSeekBar>(R.id.discreteSeekBar)
        // x = left padding + track width × fraction; e.g. width 500 with padding 25 on each side
        // and 0.8 gives 25 + 450 × 0.8 = 385.
        val x = bar.paddingLeft + (bar.width - bar.paddingLeft - bar.paddingRight) * fraction
        val now = SystemClock.uptimeMillis()
        // y = 1 keeps the touch inside the bar; down and up at the same x make a tap at that
        // point.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 1f, 0))
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 1f, 0))
        shadowOf(Looper.getMainLooper()).idle()
        return bar
    }

    private fun pick(beauty: BeautyActivity, type: Class<out RecyclerView.Adapter<*>>, position: Int) {
        val list = listWith(beauty.findViewById(R.id.tool_body), type)!!
        // Waits for the items, then scrolls, because an off-screen position has no view holder.
        waitFor { list.adapter!!.itemCount > position }
        list.scrollToPosition(position)
        waitFor { list.findViewHolderForAdapterPosition(position) != null }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * A getter, so each use reads the renderer's current parameters.
     */
    private val faceBeauty get() = FURenderKit.getInstance().faceBeauty!!.params

    @Test
    fun skinAndFaceShapeSlidersReachTheRendererAreSavedAndRestored() {
        val store = BeautyHelper.getInfoStore()
        val first = openFromMain()
        clickTab(first.get(), "美肤")
        pick(first.get(), BeautyItemAdapter::class.java, 0) // smoothing
        drag(first.get(), 0.8f)
        // Waits for the store, since the slider value is saved asynchronously.
        waitFor { store.getSkinBeauty(app).smooth == 0.8f }
        assertEquals(0.8f, faceBeauty["blur_intensity"])
        // 重置 brings the saved and the rendered smoothing back to the default
        first.get().findViewById<View>(R.id.tool_body).findViewById<View>(R.id.button_reset).performClick()
        // Waits until reset has changed the rendered value, then checks that it matches the saved
        // default.
        waitFor { faceBeauty["blur_intensity"] != 0.8f }
        assertEquals(store.getSkinBeauty(app).smooth, faceBeauty["blur_intensity"])
        assertNotEquals(0.8f, faceBeauty["blur_intensity"])
        drag(first.get(), 0.8f)
        waitFor { store.getSkinBeauty(app).smooth == 0.8f }

        clickTab(first.get(), "美型")
        pick(first.get(), BeautyItemAdapter::class.java, 7) // chin: both ways, -50..50
        val bar = drag(first.get(), 0.25f)
        // A min of -50 shows the two-way -50..50 range of the chin slider.
        assertEquals(-50, bar.min)
        waitFor { store.getStyleBeauty(app).chinLength == 0.25f }
        assertEquals(0.25f, faceBeauty["chin_intensity"])
        first.pause().stop().destroy()

        openFromMain()
        assertEquals(0.8f, faceBeauty["blur_intensity"])
        assertEquals(0.25f, faceBeauty["chin_intensity"])
    }

    @Test
    fun aFetchedVipStickerIsListedDownloadedAppliedAndRestored() {
        payMembership(logIn("13800000086"), 3) // a lifetime super membership
        val first = openFromMain()
        clickTab(first.get(), "贴纸") // "none" alone, chosen and saved
        // then the camera screen fetches the list and keeps it
        EffectRepository.saveEffectList(runBlocking { MainRepository().getStickerList().data!! })
        first.pause().stop().destroy()

        val second = openFromMain()
        // The membership status arrives asynchronously, so the test waits before opening the tab.
        assertTrue(waitFor { UserSession.isVip() })
        clickTab(second.get(), "贴纸")
        val list = listWith(second.get().findViewById(R.id.tool_body), EffectAdapter::class.java)!!
        // Finds the sticker by bundle name, so the test does not depend on its position in the
        // list.
        val glasses = (list.adapter as EffectAdapter).data.indexOfFirst { (it as Effect).bundleName == "glasses" }
        assertEquals("1", ((list.adapter as EffectAdapter).data[glasses] as Effect).isVip)
        pick(second.get(), EffectAdapter::class.java, glasses) // the login is checked, then it is downloaded
        val stickers = { FURenderKit.getInstance().propContainer.allProp.map { it.controlBundle.path } }
        waitFor { stickers().any { it.endsWith("glasses.bundle") } }
        // single() checks that exactly one prop is loaded after choosing this sticker.
        assertTrue(stickers().single().endsWith("glasses.bundle"))
        second.pause().stop().destroy()

        openFromMain()
        // Restoring happens asynchronously when the screen opens again.
        waitFor { stickers().isNotEmpty() }
        assertTrue(stickers().single().endsWith("glasses.bundle"))
    }

    @Test
    fun customMakeupItemsReachTheRendererByPartSurviveARestartAndAreCopiedAndCleared() {
        val first = openFromMain()
        clickTab(first.get(), "美妆")
        val makeup = { FURenderKit.getInstance().makeup?.params }
        // type selects the title tab; a negative position only taps the tab, with no item, and
        // returns item 0.
        fun pickItem(beauty: BeautyActivity, type: Int, position: Int): com.norvivik.wechatbeauty.faceunity.entity.LightMakeupItem {
            val titles = listWith(beauty.findViewById(R.id.tool_body), CustomMakeUpTitleAdapter::class.java)!!
            val items = listWith(beauty.findViewById(R.id.tool_body), CustomMakeUpAdapter::class.java)!!
            titles.findViewHolderForAdapterPosition((titles.adapter as CustomMakeUpTitleAdapter).data.indexOfFirst { it.type == type })!!.itemView.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            if (position >= 0) items.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // maxOf keeps a position of -1 from indexing out of range.
            return (items.adapter as CustomMakeUpAdapter).data[maxOf(position, 0)]
        }
        val blusher = pickItem(first.get(), 1, 2)
        // The renderer keys each part's texture as "tex_" + its type.
        assertEquals(blusher.path, makeup()!!["tex_" + blusher.type])
        val lipstick = pickItem(first.get(), 0, 1)
        assertTrue(lipstick.path.contains("lipstick"))
        assertTrue(first.get().findViewById<View>(R.id.discreteSeekBar).isShown)
        drag(first.get(), 0.3f) // the lipstick's slider
        assertEquals(0.3f, makeup()!!["intensity_" + lipstick.type])
        // The slider changed only the lipstick; the blusher keeps intensity 1.
        assertEquals(1f, makeup()!!["intensity_" + blusher.type])

        pickItem(first.get(), -3, -1) // copy
        val clipboard = app.getSystemService(android.content.ClipboardManager::class.java)
        assertTrue(clipboard.primaryClip!!.getItemAt(0).text.contains(blusher.name))
        first.pause().stop().destroy()

        val second = openFromMain()
        val chosen = mapOf("tex_" + blusher.type to blusher.path, "tex_" + lipstick.type to lipstick.path)
        val textures = { makeup()?.filterKeys { it.startsWith("tex_") } }
        // The textures are restored asynchronously after the restart.
        waitFor { textures() == chosen }
        clickTab(second.get(), "整妆") // showing the tabs keeps it
        clickTab(second.get(), "美妆")
        // Waits a full second for a change that must not come, then asserts that nothing changed.
        waitFor(1000) { textures() != chosen }
        assertEquals(chosen, textures())
        assertEquals(0.3f, makeup()!!["intensity_" + lipstick.type])
        pickItem(second.get(), -2, -1) // clear
        // Clearing may leave either no makeup parameters at all or no textures among them.
        assertTrue(textures().isNullOrEmpty())
    }

    @Test
    fun aSvipsHairColourAndWholeLookReachTheRendererAreSavedAndRestored() {
        val phone = "13800000089"
        payMembership(logIn(phone), 3) // a lifetime super membership
        val first = openFromMain()
        assertTrue(waitFor { UserSession.isVip() })
        clickTab(first.get(), "美发") // the built-in colours: "none", then one per hair type
        // Position 0 is "none", so position 2 is hair type 1, which is the hairIndex expected
        // below.
        pick(first.get(), HairAdapter::class.java, 2)
        waitFor { FURenderKit.getInstance().hairBeauty?.hairIndex == 1 }
        assertEquals(1, FURenderKit.getInstance().hairBeauty!!.hairIndex)
        clickTab(first.get(), "整妆")
        pick(first.get(), WholeMakeupAdapter::class.java, 2)
        // The textures expected are those of the same position, 2, in the repository's list.
        val look = LightMakeupRepository.getCombinations(true)[2].makeupItems!!.map { it.path }
        // Compared as sets of paths, since only which textures are applied matters.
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
        // Logged out, so there is no VIP status, and the saved VIP look must be reset.
        UserSession.clearSession()
        val store = BeautyHelper.getInfoStore()
        val look = store.getWholeMakeUpBeauty(app)
        look.selectedIndex = 2
        store.saveWholeMakeUpBeauty(app, look)
        val beauty = openFromMain().get()
        // Opening the screen has written index 0 back to the store.
        assertEquals(0, store.getWholeMakeUpBeauty(app).selectedIndex)
        assertTrue(beauty.getBeautyManager()!!.makeupItems.isEmpty())
    }

    @Test
    fun applyToWeChatSendsALoggedOutUserToLogin() {
        UserSession.clearSession()
        val beauty = openFromMain().get()
        beauty.findViewById<View>(R.id.tv_apply_wechat).performClick()
        var started: String? = null
        // The start happens asynchronously, so the test polls for it.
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
        /**
         * Tabs are looked up by name, so their order in MakeupItemsProvider can change without
         * breaking the tests.
         */
        fun indexOf(name: String) = app.camera.beauty.makeup.MakeupItemsProvider.getItems().indexOfFirst { it.name == name }
    }

    @Test
    fun applyToWeChatShowsAVipTheWeChatStartGuideFirst() {
        val phone = "13800000087"
        payMembership(logIn(phone), 1) // a membership
        // WeChat on the phone, not yet in the container
        shadowOf(app.packageManager).installPackage(android.content.pm.PackageInfo().apply {
            packageName = "com.tencent.mm"
            applicationInfo = android.content.pm.ApplicationInfo().apply { packageName = "com.tencent.mm"; sourceDir = guestApk }
        })
        val beauty = openFromMain().get()
        // The membership type arrives asynchronously; a value above 0 counts as a member.
        assertTrue(waitFor { (UserSession.getVipType() ?: 0) > 0 })
        fun throughTheGuide(): BannerDialog {
            // Resetting leaves only this pass's guide among the shown dialogs.
            ShadowDialog.reset()
            beauty.findViewById<View>(R.id.tv_apply_wechat).performClick()
            var guide: BannerDialog? = null
            waitFor { ShadowDialog.getShownDialogs().filterIsInstance<BannerDialog>().firstOrNull()?.also { guide = it } != null }
            val button = guide!!.findViewById<TextView>(R.id.tv_btn)!!
            assertEquals("下一步", button.text.toString())
            button.performClick() // to the second page
            assertEquals("登录微信", button.text.toString())
            while (shadowOf(app).nextStartedActivity != null) { /* earlier starts */ }
            button.performClick() // closes the guide and opens WeChat in the container
            return guide!!
        }
        // On the first pass the container does not hold WeChat yet, so only a toast asks the user
        // to wait.
        throughTheGuide()
        val toast = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()
        assertEquals("请等待美颜版微信分身载入完成", toast)
        assertTrue(waitFor { VirtualCore.isPluginInstalled("com.tencent.mm") }) // loaded meanwhile

        // On the second pass WeChat is loaded, so the guide closes.
        assertFalse(throughTheGuide().isShowing)
        // The started intent is a stub intent; its LaunchRecord carries WeChat's launcher
        // activity.
        assertEquals("com.tencent.mm.ui.LauncherUI", LaunchRecord(shadowOf(app).nextStartedActivity).intent!!.component!!.className)
    }
}

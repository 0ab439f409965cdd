package com.dorvitro.mymanager

import android.app.Activity
import android.app.Application
import android.app.IActivityManager
import android.app.Instrumentation
import android.hardware.Camera
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import app.camera.beauty.makeup.MakeupItemsProvider
import com.dorvitro.mymanager.virtual.utils.VirtualUtil
import com.obnovan.libbeauty.view.adapter.CustomMakeUpAdapter
import com.dorvitro.mymanager.ui.seekbar.DiscreteSeekBar
import androidx.test.core.app.ApplicationProvider
import app.beauty.config.BeautyHelper
import app.beauty.floatview.FloatViewManager
import app.beauty.panel3.BeautyPanel
import androidx.recyclerview.widget.RecyclerView
import app.core.VirtualCore
import app.render.beauty.core.BeautyController
import camera.bridge.CameraHookBridge
import camera.callback.BeautyCameraCallback
import com.blankj.utilcode.util.UtilsFileProvider
import com.faceunity.core.faceunity.FURenderKit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowServiceManager
import reflect.android.app.RActivityThread
import reflect.android.hardware.RCamera
import app.util2.UserSession
import app.data.repository.MainRepository
import kotlinx.coroutines.runBlocking

/** Beauty inside the guest: the guest's camera frames through the renderer, the host's on/off switch, the float panel. */
@RunWith(RobolectricTestRunner::class)
class GuestBeautyTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val guest = GuestProcess(app)
    private lateinit var camera: Camera
    private var guestGot: ByteArray? = null

    @Before
    fun setUp() {
        // Read only for its side effect: the shared backend must be up before the login and server
        // calls below.
        TestBackend.server
        Robolectric.buildContentProvider(UtilsFileProvider::class.java).create()
        // Robolectric serves no "activity" binder, and the startup's hooks need one to wrap, so it
        // goes in before `VirtualCore.startup`.
        ShadowServiceManager.addBinderService("activity", IActivityManager::class.java, IActivityManager.Default())
        // enter() must come before the startup, which finds this process already standing as the
        // guest's slot 0.
        guest.enter()
        VirtualCore.startup(app)
        // the guest opens the camera and sets its preview callback; on a device Camera keeps it in
        // mPreviewCallback before the native setHasPreviewCallback the hook reports (Robolectric's shadow keeps it aside)
        camera = Camera.open()
        RCamera.mPreviewCallback.set(camera, Camera.PreviewCallback { data, _ -> guestGot = data })
        // Reporting a callback as set lets the hook put itself in front of the guest's callback,
        // so frame() reaches the renderer before the guest.
        CameraHookBridge.afterSetHasPreviewCallback(camera, true, false)
    }

    @After
    fun tearDown() {
        // The renderer, the preview flag and the controller state are statics that outlive the
        // test; they are reset before leave() hands the framework back.
        FloatViewManager.instance?.release()
        BeautyCameraCallback.renderer?.release()
        BeautyCameraCallback.renderer = null
        BeautyCameraCallback.previewing = false
        BeautyController.INSTANCE.state = 1
        guest.leave()
    }

    /** A preview frame as the camera's event handler delivers it to the callback it holds. */
    private fun frame(): ByteArray = ByteArray(16).also { RCamera.mPreviewCallback.get(camera)!!.onPreviewFrame(it, camera) }

    @Test
    fun guestFramesGoThroughTheRendererWithTheSavedLookAndTheHostsLaunchSwitchesBeautyOffAndOn() {
        val store = BeautyHelper.getInfoStore()
        // Saving index 3 and reading its name back keeps the check independent of the items' order
        // and names.
        store.saveFilterBeauty(app, store.getFilterBeauty(app).apply { selectedIndex = 3 })
        val saved = store.getFilterBeauty(app).items[3].name

        val first = frame()
        assertSame(first, FURenderKit.getInstance().lastInput!!.imageBuffer)
        assertEquals(saved, FURenderKit.getInstance().faceBeauty!!.params["filter_name"])
        assertSame(first, guestGot)

        // the host launches the running WeChat without beauty, then with it
        VirtualUtil.launchWeChat(null, false)
        // The launch posts its work to the main looper, which must run before the next frame.
        shadowOf(Looper.getMainLooper()).idle()
        val second = frame()
        // With beauty off the renderer still holds the first frame, so the second reached the
        // guest without it.
        assertSame(first, FURenderKit.getInstance().lastInput!!.imageBuffer)
        assertSame(second, guestGot)
        VirtualUtil.launchWeChat(null, true)
        shadowOf(Looper.getMainLooper()).idle()
        val third = frame()
        // Beauty back on: the renderer takes the third frame again.
        assertSame(third, FURenderKit.getInstance().lastInput!!.imageBuffer)
    }

    /**
     * Counts the reset buttons actually on screen; a hidden group counts 0 whatever its children
     * say.
     */
    private fun shownResetButtons(view: View): Int = when {
        !view.isShown -> 0
        view.id == R.id.button_reset -> 1
        view is ViewGroup -> (0 until view.childCount).sumOf { shownResetButtons(view.getChildAt(it)) }
        else -> 0
    }

    @Test
    fun theFloatPanelShowsOverTheGuestActivityWhileItsCameraPreviewsAndAChoiceInItIsSaved() {
        // the guest is launched for a paid member only; the host keeps that from the server
        val phone = "13800000086"
        payMembership(logIn(phone), 1)
        val auth = runBlocking { MainRepository().getAuthIndex() }
        UserSession.saveVipInfo(auth.getIsVip(), auth.data!!.svip)
        val activity = Robolectric.buildActivity(Activity::class.java).create().start().get()
        // After the startup the activity thread holds the hooked instrumentation, so the resume
        // goes through the container as a guest's would.
        val instrumentation = RActivityThread.mInstrumentation.get(VirtualCore.activityThread) as Instrumentation

        instrumentation.callActivityOnResume(activity)
        // Resuming alone must not show the panel; only a started preview does.
        assertTrue(FloatViewManager.instance == null || !FloatViewManager.instance!!.shown)
        CameraHookBridge.afterStartPreview(camera)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(FloatViewManager.instance!!.shown)
        val view = FloatViewManager.floatView!!
        assertTrue(view.isAttachedToWindow)
        // the menu and its tab panel, not the camera screen's picture and record rows
        assertTrue(view.rlMakeupPanel.isShown)
        assertFalse(view.llSelectPanel.isShown || view.rlRecordPanel.isShown)
        // the menu's 美妆 opens the makeup tab, and a look picked there reaches the renderer
        val panel = view.beautyLogicView as BeautyPanel
        val menu = view.findViewById<RecyclerView>(R.id.rv_menu)!!
        // Position 1 of the menu is 美妆, which opens the custom makeup panel.
        menu.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertSame(panel.customPanel, panel.currentPanel)
        shadowOf(Looper.getMainLooper()).idle()
        val items = view.findViewById<RecyclerView>(R.id.rcv_makeup_item)!!
        items.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val chosen = (items.adapter as CustomMakeUpAdapter).data[2]
        assertEquals(chosen.path, FURenderKit.getInstance().makeup!!.params["tex_" + chosen.type])
        // from the filter tab (no reset button of its own), the menu's 美颜 opens the skin tab with its one
        val tabs = view.findViewById<RecyclerView>(R.id.beauty_list)!!
        // The filter tab is found by name, so the check holds if the tab order changes.
        tabs.findViewHolderForAdapterPosition(MakeupItemsProvider.getItems().indexOfFirst { it.name == "滤镜" })!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, shownResetButtons(view))
        menu.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(panel.hairPanel, panel.currentPanel)
        assertEquals(1, shownResetButtons(view))
        // that tab's first look (smoothing) set by its slider is saved for the app and the next renderer
        val list = panel.hairPanel.controller.recyclerView
        // The skin list binds its rows asynchronously; waitFor polls until row 0 exists.
        waitFor { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val bar = view.findViewById<DiscreteSeekBar>(R.id.discreteSeekBar)!!
        // 60% along the track between the paddings, e.g. width 1000 with 20 each side: 20 + 960 ×
        // 0.6 = 596, which should save a smoothing of 0.6.
        val x = bar.paddingLeft + (bar.width - bar.paddingLeft - bar.paddingRight) * 0.6f
        val now = SystemClock.uptimeMillis()
        // A down and an up at the same point and time make a tap, not a drag.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 1f, 0))
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 1f, 0))
        // The save can land after the touch, so it is polled for.
        assertTrue(waitFor { BeautyHelper.getInfoStore().getSkinBeauty(app).smooth == 0.6f })
        assertEquals(0.6f, FURenderKit.getInstance().faceBeauty!!.params["blur_intensity"])

        // Stopping the preview must both hide the panel and detach it from the window.
        CameraHookBridge.afterStopPreview(camera)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(FloatViewManager.instance!!.shown)
        assertFalse(FloatViewManager.floatView!!.isAttachedToWindow)
    }
}

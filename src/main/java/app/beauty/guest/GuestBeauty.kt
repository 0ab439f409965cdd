package app.beauty.guest

import android.app.Activity
import android.content.Context
import android.content.IntentFilter
import android.view.View
import androidx.core.content.ContextCompat
import app.beauty.floatview.FloatViewManager
import app.camera.beauty.FloatLineConfig
import app.camera.beauty.makeup.MakeupItemsProvider
import app.callback.ActivityLifecycleListener
import camera.callback.BeautyCameraCallback
import camera.dispatch.CameraCallbackDispatcher
import com.norvivik.vm.callback.CallbackManager
import com.norvivik.wechatbeauty.my.PxkjOperaReceive

/**
 * Beauty in a guest process: the camera frames through the renderer, the host's on/off broadcast,
 * and the float panel over the guest activity shown while its camera previews.
 */
object GuestBeauty : ActivityLifecycleListener() {
    private var shownActivity: Activity? = null

    fun install(context: Context) {
        CameraCallbackDispatcher.addCallback(BeautyCameraCallback)
        ContextCompat.registerReceiver(context, PxkjOperaReceive(), IntentFilter("_VA_MEIYAN"), ContextCompat.RECEIVER_EXPORTED)
        CallbackManager.addActivityLifecycleVirtualCallback(this, -1)
    }

    override fun onActivityResumed(activity: Activity) {
        shownActivity = activity
        updatePanel()
    }

    override fun onActivityPaused(activity: Activity) {
        if (shownActivity === activity) shownActivity = null
        updatePanel()
    }

    /**
     * The panel floats while a guest activity is shown and the camera previews, and goes away
     * otherwise. Runs on the main thread.
     */
    fun updatePanel() {
        val activity = shownActivity
        if (activity != null && BeautyCameraCallback.previewing) {
            if (FloatViewManager.instance == null) {
                // set up as the beauty screen sets up its own (BeautyViewModel.addFloatView)
                val panel = FloatViewManager.getInstance(activity, BeautyCameraCallback.renderer)
                panel.setSelection(FloatLineConfig.getLineStart(2), FloatLineConfig.getLineEnd(2))
                panel.setItemList(MakeupItemsProvider.getItems())
                // the menu and its tab panel; the camera screen's picture and record rows do nothing here
                FloatViewManager.floatView.showPreviewPanels()
                FloatViewManager.floatView.llSelectPanel.visibility = View.GONE
                FloatViewManager.floatView.rlRecordPanel.visibility = View.GONE
            }
            FloatViewManager.instance.show()
        } else {
            FloatViewManager.instance?.hide()
        }
    }
}

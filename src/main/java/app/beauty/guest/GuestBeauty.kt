package app.beauty.guest

import android.app.Activity
import android.content.Context
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import app.beauty.floatview.FloatViewManager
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
            FloatViewManager.getInstance(activity, BeautyCameraCallback.renderer).show()
            // its tab panel shown, as the beauty screen shows its own
            FloatViewManager.floatView.showPreviewPanels()
        } else {
            FloatViewManager.instance?.hide()
        }
    }
}

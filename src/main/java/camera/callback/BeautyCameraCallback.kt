package camera.callback

import android.hardware.Camera
import android.os.Handler
import android.os.Looper
import app.beauty.guest.GuestBeauty
import app.beauty.render.BeautyRenderer
import app.render.beauty.core.BeautyController
import com.dorvitro.mymanager.MyApplication
import reflect.android.hardware.RCamera

/**
 * Feeds the guest's camera preview frames through the beauty renderer: once the guest has set its
 * preview callback, the camera's callback is wrapped so each frame goes to
 * BeautyRenderer.processImage (with the looks saved in the app) before the guest receives it.
 */
object BeautyCameraCallback : CameraCallback() {
    /** Built on the first frame, with the host's context, so it reads the app's saved looks. */
    var renderer: BeautyRenderer? = null
        get() {
            // Built with the host application as context, not the guest's.
            if (field == null) field = BeautyRenderer(MyApplication.instance, true, BeautyController.INSTANCE)
            return field
        }
    var previewing = false

    override fun afterSetHasPreviewCallback(camera: Camera, reset: Boolean, hasPreviewCallback: Boolean) {
        val guestCallback = RCamera.mPreviewCallback.get(camera)
        // Skips a cleared callback and never wraps twice, so no frame is processed twice.
        if (guestCallback == null || guestCallback is BeautyPreviewCallback) return
        // Swaps the camera's own field, so the guest's object still gets every frame through the
        // wrapper.
        RCamera.mPreviewCallback.set(camera, BeautyPreviewCallback(guestCallback))
    }

    /** The guest may start and stop its preview on a camera thread; the panel changes on the main one. */
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun afterStartPreview(camera: Camera) {
        // Set before the post, so the panel update reads the new state.
        previewing = true
        mainHandler.post(GuestBeauty::updatePanel)
    }

    override fun afterStopPreview(camera: Camera) {
        previewing = false
        mainHandler.post(GuestBeauty::updatePanel)
    }

    class BeautyPreviewCallback(private val guestCallback: Camera.PreviewCallback) : Camera.PreviewCallback {
        override fun onPreviewFrame(data: ByteArray?, camera: Camera) {
            // Frames without data go straight to the guest.
            if (data == null) return guestCallback.onPreviewFrame(null, camera)
            // Read on every frame, so a change of preview size applies from the next frame on.
            val size = camera.parameters.previewSize
            // The guest receives the processed buffer, not the original.
            guestCallback.onPreviewFrame(renderer!!.processImage(data, size.width, size.height), camera)
        }
    }
}

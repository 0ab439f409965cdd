/*
 * Gives a listener base for the camera and surface-texture events that the bridge forwards through
 * the dispatcher. Every method has an empty body, so a subclass overrides only the events it needs
 * and ignores the rest. The "on" and "after" pairs match the bridge entry points one to one, and
 * arguments arrive already cast to their platform types.
 */
package camera.callback

import android.graphics.SurfaceTexture
import android.hardware.Camera

abstract class CameraCallback {
    open fun afterCameraNativeSetup(camera: Camera, cameraId: Int) {}

    open fun afterSetHasPreviewCallback(camera: Camera, reset: Boolean, hasPreviewCallback: Boolean) {}

    open fun afterSetPreviewTexture(camera: Camera, surfaceTexture: SurfaceTexture) {}

    open fun afterStartPreview(camera: Camera) {}

    open fun afterStopPreview(camera: Camera) {}

    /**
     * The three leading values are the raw arguments from the bridge, passed through without
     * checks.
     */
    open fun afterSurfaceTextureNativeInit(enabled: Boolean, texName: Int, enableLog: Boolean, surfaceTexture: SurfaceTexture) {}

    open fun afterSurfaceTextureNativeRelease(surfaceTexture: SurfaceTexture) {}

    open fun onCameraNativeRelease(camera: Camera) {}

    open fun onCameraNativeSetup(camera: Camera, cameraId: Int) {}

    open fun onSetHasPreviewCallback(camera: Camera, reset: Boolean, hasPreviewCallback: Boolean) {}

    open fun onSetPreviewTexture(camera: Camera, surfaceTexture: SurfaceTexture) {}

    open fun onStartPreview(camera: Camera) {}

    open fun onStopPreview(camera: Camera) {}

    open fun onSurfaceTextureNativeInit(enabled: Boolean, texName: Int, enableLog: Boolean, surfaceTexture: SurfaceTexture) {}

    open fun onSurfaceTextureNativeRelease(surfaceTexture: SurfaceTexture) {}

    open fun afterSurfaceTextureRelease(surfaceTexture: SurfaceTexture) {}
}

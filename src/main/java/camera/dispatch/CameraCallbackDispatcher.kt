/*
 * Holds the registered `CameraCallback` instances and fans each bridged event out to them. A
 * registration through `addCallback` adds a listener to one shared list. Each `dispatch` method
 * then walks that list in registration order and calls the matching callback method with the same
 * arguments. The list is a plain `ArrayList` with no locking, so registering and dispatching on
 * different threads is not coordinated here.
 */
package camera.dispatch

import android.graphics.SurfaceTexture
import android.hardware.Camera
import camera.callback.CameraCallback

object CameraCallbackDispatcher {
    /**
     * The list is public and mutable, so code can also bypass `addCallback` and its duplicate
     * check. Registration order sets the order in which callbacks run.
     */
    @JvmField val callbacks: ArrayList<CameraCallback> = ArrayList()

    /**
     * The duplicate test uses `contains`, which compares with `equals`. Registering the same
     * instance twice therefore leaves one entry and one call per event. No removal method is
     * present, so a callback stays registered for the life of the process.
     */
    fun addCallback(callback: CameraCallback) {
        if (callbacks.contains(callback)) {
            return
        }
        callbacks.add(callback)
    }

    fun dispatchAfterCameraNativeSetup(camera: Camera, cameraId: Int) {
        // The for-each loop uses the list's iterator. Adding a callback from inside a callback
        // during dispatch makes the iterator throw `ConcurrentModificationException`. An exception
        // thrown by any callback also stops the loop, so callbacks later in the list miss that
        // event.
        for (callback in callbacks) {
            callback.afterCameraNativeSetup(camera, cameraId)
        }
    }

    fun dispatchAfterSetHasPreviewCallback(camera: Camera, reset: Boolean, hasPreviewCallback: Boolean) {
        for (callback in callbacks) {
            callback.afterSetHasPreviewCallback(camera, reset, hasPreviewCallback)
        }
    }

    fun dispatchAfterSetPreviewTexture(camera: Camera, surfaceTexture: SurfaceTexture) {
        for (callback in callbacks) {
            callback.afterSetPreviewTexture(camera, surfaceTexture)
        }
    }

    fun dispatchAfterStartPreview(camera: Camera) {
        for (callback in callbacks) {
            callback.afterStartPreview(camera)
        }
    }

    fun dispatchAfterStopPreview(camera: Camera) {
        for (callback in callbacks) {
            callback.afterStopPreview(camera)
        }
    }

    fun dispatchAfterSurfaceTextureNativeInit(enabled: Boolean, texName: Int, enableLog: Boolean, surfaceTexture: SurfaceTexture) {
        for (callback in callbacks) {
            callback.afterSurfaceTextureNativeInit(enabled, texName, enableLog, surfaceTexture)
        }
    }

    fun dispatchAfterSurfaceTextureNativeRelease(surfaceTexture: SurfaceTexture) {
        for (callback in callbacks) {
            callback.afterSurfaceTextureNativeRelease(surfaceTexture)
        }
    }

    fun dispatchOnCameraNativeRelease(camera: Camera) {
        for (callback in callbacks) {
            callback.onCameraNativeRelease(camera)
        }
    }

    fun dispatchOnCameraNativeSetup(camera: Camera, cameraId: Int) {
        for (callback in callbacks) {
            callback.onCameraNativeSetup(camera, cameraId)
        }
    }

    fun dispatchOnSetHasPreviewCallback(camera: Camera, reset: Boolean, hasPreviewCallback: Boolean) {
        for (callback in callbacks) {
            callback.onSetHasPreviewCallback(camera, reset, hasPreviewCallback)
        }
    }

    fun dispatchOnSetPreviewTexture(camera: Camera, surfaceTexture: SurfaceTexture) {
        for (callback in callbacks) {
            callback.onSetPreviewTexture(camera, surfaceTexture)
        }
    }

    fun dispatchOnStartPreview(camera: Camera) {
        for (callback in callbacks) {
            callback.onStartPreview(camera)
        }
    }

    fun dispatchOnStopPreview(camera: Camera) {
        for (callback in callbacks) {
            callback.onStopPreview(camera)
        }
    }

    fun dispatchOnSurfaceTextureNativeInit(enabled: Boolean, texName: Int, enableLog: Boolean, surfaceTexture: SurfaceTexture) {
        for (callback in callbacks) {
            callback.onSurfaceTextureNativeInit(enabled, texName, enableLog, surfaceTexture)
        }
    }

    fun dispatchOnSurfaceTextureNativeRelease(surfaceTexture: SurfaceTexture) {
        for (callback in callbacks) {
            callback.onSurfaceTextureNativeRelease(surfaceTexture)
        }
    }

    fun dispatchAfterSurfaceTextureRelease(surfaceTexture: SurfaceTexture) {
        for (callback in callbacks) {
            callback.afterSurfaceTextureRelease(surfaceTexture)
        }
    }
}

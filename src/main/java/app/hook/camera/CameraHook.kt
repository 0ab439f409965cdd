package app.hook.camera

import app.hook.base.BinderProxy
import java.lang.reflect.Method
import reflect.android.hardware.RICameraService
import reflect.android.hardware.camera2.RCameraManager

/**
 * Proxy for the system camera service: guest calls go out as the host app.
 */
object CameraHook : BinderProxy(RICameraService.Stub.asInterface, "media.camera") {

    /** Besides the service cache, the binder the manager already holds is replaced. */
    override fun reset() {
        super.reset()
        // When the global instance comes back null, only the service cache holds the proxy.
        RCameraManager.CameraManagerGlobal.get.call()?.let { RCameraManager.CameraManagerGlobal.mCameraService.set(it, proxy) }
    }

    override fun invokeHook(proxyObj: Any?, method: Method, args: Array<Any?>): Any? {
        return invokeAsHost(proxyObj, method, args)
    }
}

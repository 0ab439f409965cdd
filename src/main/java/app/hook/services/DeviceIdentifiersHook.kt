package app.hook.services

import app.hook.base.BinderProxy
import java.lang.reflect.Method
import reflect.android.os.RIDeviceIdentifiersPolicyService

/**
 * Proxy for the system device identifiers policy service: guest calls go out as the host app.
 */
object DeviceIdentifiersHook : BinderProxy(RIDeviceIdentifiersPolicyService.Stub.asInterface, "device_identifiers") {

    override fun invokeHook(proxyObj: Any?, method: Method, args: Array<Any?>): Any? {
        // Only the service cache is replaced here; every method is forwarded as the host.
        return invokeAsHost(proxyObj, method, args)
    }
}

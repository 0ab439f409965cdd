package app.hook.location

import android.content.Context
import app.core.VirtualCore
import app.hook.base.BinderProxy
import java.lang.reflect.Method
import reflect.android.location.RILocationManager
import reflect.android.location.RLocationManager

/**
 * Proxy for the system location service: guest calls go out as the host app.
 */
object LocationHook : BinderProxy(RILocationManager.Stub.asInterface, Context.LOCATION_SERVICE) {

    /** Besides the service cache, the binder the manager already holds is replaced. */
    override fun reset() {
        super.reset()
        // Without a manager from the context, only the service cache holds the proxy.
        VirtualCore.context.getSystemService(Context.LOCATION_SERVICE)?.let { RLocationManager.mService.set(it, proxy) }
    }

    override fun invokeHook(proxyObj: Any?, method: Method, args: Array<Any?>): Any? {
        return invokeAsHost(proxyObj, method, args)
    }
}

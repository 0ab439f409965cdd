package app.hook.connectivity

import android.content.Context
import app.core.VirtualCore
import app.hook.base.BinderProxy
import java.lang.reflect.Method
import reflect.android.net.RConnectivityManager
import reflect.android.net.RIConnectivityManager

/**
 * Proxy for the system connectivity service: guest calls go out as the host app.
 */
object ConnectivityHook : BinderProxy(RIConnectivityManager.Stub.asInterface, Context.CONNECTIVITY_SERVICE) {

    /** Besides the service cache, the binder the manager already holds is replaced. */
    override fun reset() {
        super.reset()
        // Without a manager from the context, only the service cache holds the proxy.
        VirtualCore.context.getSystemService(Context.CONNECTIVITY_SERVICE)?.let { RConnectivityManager.mService.set(it, proxy) }
    }

    override fun invokeHook(proxyObj: Any?, method: Method, args: Array<Any?>): Any? {
        return invokeAsHost(proxyObj, method, args)
    }
}

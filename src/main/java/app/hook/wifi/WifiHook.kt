package app.hook.wifi

import android.content.Context
import app.core.VirtualCore
import app.hook.base.BinderProxy
import java.lang.reflect.Method
import reflect.android.net.wifi.RIWifiManager
import reflect.android.net.wifi.RWifiManager

/**
 * Proxy for the system wifi service: guest calls go out as the host app.
 */
object WifiHook : BinderProxy(RIWifiManager.Stub.asInterface, Context.WIFI_SERVICE) {

    /** Besides the service cache, the binder the manager already holds is replaced. */
    override fun reset() {
        super.reset()
        // The application context's WifiManager is the instance patched here; null skips it.
        VirtualCore.context.applicationContext.getSystemService(Context.WIFI_SERVICE)?.let { RWifiManager.mService.set(it, proxy) }
    }

    override fun invokeHook(proxyObj: Any?, method: Method, args: Array<Any?>): Any? {
        return invokeAsHost(proxyObj, method, args)
    }
}

package app.hook.connectivity

import app.core.VirtualCore
import app.hook.base.BinderProxy
import java.lang.reflect.Method
import reflect.android.net.RITetheringConnector
import reflect.android.net.RTetheringManager

/**
 * Proxy for the system tethering connector: guest calls go out as the host app.
 */
object TetheringHook : BinderProxy(RITetheringConnector.Stub.asInterface, "tethering") {

    /** Besides the service cache, the binder the manager already holds is replaced. */
    override fun reset() {
        super.reset()
        // "tethering" is used both for the binder lookup and for getSystemService. Both must name
        // the same service.
        VirtualCore.context.getSystemService("tethering")?.let { RTetheringManager.mConnector.set(it, proxy) }
    }

    override fun invokeHook(proxyObj: Any?, method: Method, args: Array<Any?>): Any? {
        return invokeAsHost(proxyObj, method, args)
    }
}

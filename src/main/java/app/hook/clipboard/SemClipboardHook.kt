package app.hook.clipboard

import app.hook.base.BinderProxy
import java.lang.reflect.Method
import reflect.android.sec.clipboard.RIClipboardService

/**
 * Proxy for the system Samsung clipboard service: guest calls go out as the host app.
 */
object SemClipboardHook : BinderProxy(RIClipboardService.Stub.asInterface, "semclipboard") {

    /**
     * reset is not overridden, so no manager field is patched; only the service cache holds the
     * proxy.
     */
    override fun invokeHook(proxyObj: Any?, method: Method, args: Array<Any?>): Any? {
        return invokeAsHost(proxyObj, method, args)
    }
}

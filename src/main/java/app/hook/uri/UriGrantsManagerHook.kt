/*
 * Replaces the instance held by the uri_grants manager's singleton with a proxy. getUriPermissions
 * goes through BinderProxy.invokeWithUid, and all other calls are logged and forwarded.
 */
package app.hook.uri

import app.core.VirtualCore
import app.hook.base.BinderProxy
import java.lang.reflect.Method
import reflect.android.app.RIUriGrantsManager
import reflect.android.app.RUriGrantsManager
import reflect.android.util.RSingleton

object UriGrantsManagerHook : BinderProxy(RIUriGrantsManager.Stub.asInterface, "uri_grants") {

    override fun reset() {
        super.reset()
        val uriGrantsManager = VirtualCore.context.getSystemService("uri_grants")
        // If the singleton lookup returns null, nothing is replaced and calls bypass the proxy.
        RUriGrantsManager.IUriGrantsManagerSingleton.get(uriGrantsManager)?.let {
            RSingleton.mInstance.set(it, proxy)
        }
    }

    override fun invokeHook(proxyObj: Any?, method: Method, args: Array<Any?>): Any? {
        return if (method.name == "getUriPermissions") {
            BinderProxy.invokeWithUid(proxyObj, method, args)
        } else {
            logAndInvoke(proxyObj, method, args)
        }
    }
}

package app.hook.services

import android.content.Context
import app.core.VirtualCore
import app.hook.base.BinderProxy
import java.lang.reflect.Method
import reflect.android.os.RDropBoxManager
import reflect.com.android.internal.os.RIDropBoxManagerService

/**
 * Proxy for the system dropbox service: guest calls go out as the host app.
 */
object DropBoxHook : BinderProxy(RIDropBoxManagerService.Stub.asInterface, Context.DROPBOX_SERVICE) {

    /** Besides the service cache, the binder the manager already holds is replaced. */
    override fun reset() {
        // The base reset runs first, then the DropBoxManager this context holds is switched to the
        // proxy; null skips it.
        super.reset()
        VirtualCore.context.getSystemService(Context.DROPBOX_SERVICE)?.let { RDropBoxManager.mService.set(it, proxy) }
    }

    override fun invokeHook(proxyObj: Any?, method: Method, args: Array<Any?>): Any? {
        // Every call is forwarded as the host app.
        return invokeAsHost(proxyObj, method, args)
    }
}

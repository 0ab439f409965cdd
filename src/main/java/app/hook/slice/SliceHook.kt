package app.hook.slice

import app.core.VirtualCore
import app.hook.base.BinderProxy
import java.lang.reflect.Method
import reflect.android.app.slice.RISliceManager
import reflect.android.app.slice.RSliceManager

/**
 * Proxy for the system slice service: guest calls go out as the host app.
 */
object SliceHook : BinderProxy(RISliceManager.Stub.asInterface, "slice") {

    /** Besides the service cache, the binder the manager already holds is replaced. */
    override fun reset() {
        super.reset()
        // The SliceManager of this context keeps its own binder, so it is swapped as well; null
        // skips it.
        VirtualCore.context.getSystemService("slice")?.let { RSliceManager.mService.set(it, proxy) }
    }

    override fun invokeHook(proxyObj: Any?, method: Method, args: Array<Any?>): Any? {
        return invokeAsHost(proxyObj, method, args)
    }
}

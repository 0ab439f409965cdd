package app.hook.content

import app.hook.base.BinderProxy
import java.lang.reflect.Method
import reflect.android.content.RContentResolver
import reflect.android.content.RIContentService

/**
 * Proxy for the system content service (observers and sync): guest calls go out as the host app.
 */
object ContentHook : BinderProxy(RIContentService.Stub.asInterface, "content") {

    /** Besides the service cache, the binder the manager already holds is replaced. */
    override fun reset() {
        super.reset()
        // A static field, hence the null receiver; every ContentResolver uses this one binder.
        RContentResolver.sContentService.set(null, proxy)
    }

    override fun invokeHook(proxyObj: Any?, method: Method, args: Array<Any?>): Any? {
        return invokeAsHost(proxyObj, method, args)
    }
}

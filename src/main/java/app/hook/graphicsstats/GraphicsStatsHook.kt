package app.hook.graphicsstats

import app.hook.base.BinderProxy
import java.lang.reflect.Method
import reflect.android.view.RIGraphicsStats

/**
 * Proxy for the system graphics stats service: guest calls go out as the host app.
 */
object GraphicsStatsHook : BinderProxy(RIGraphicsStats.Stub.asInterface, "graphicsstats") {

    /**
     * Every call is forwarded unchanged except for the host identity.
     */
    override fun invokeHook(proxyObj: Any?, method: Method, args: Array<Any?>): Any? {
        return invokeAsHost(proxyObj, method, args)
    }
}

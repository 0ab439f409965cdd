package app.hook.netmanagement

import app.hook.base.BinderProxy
import java.lang.reflect.Method
import reflect.android.os.RINetworkManagementService

/**
 * Proxy for the system network management service: guest calls go out as the host app.
 */
object NetworkManagementHook : BinderProxy(RINetworkManagementService.Stub.asInterface, "network_management") {

    /**
     * Every call is forwarded unchanged except for the host identity.
     */
    override fun invokeHook(proxyObj: Any?, method: Method, args: Array<Any?>): Any? {
        return invokeAsHost(proxyObj, method, args)
    }
}

/*
 * Intercepts calls made through the accessibility manager binder proxy, which is registered under
 * the accessibility service name. Seven listed methods go through ArgsHelper.invokeNormalized, and
 * every other method is logged and forwarded by logAndInvoke.
 */
package hook.accessibility

import android.content.Context
import app.hook.base.BinderProxy
import reflect.android.view.accessibility.RIAccessibilityManager
import java.lang.reflect.Method

/**
 * Proxy for the system accessibility manager service. The listed calls are
 * passed through the companion's normalizing invoke.
 */
object AccessibilityHook : BinderProxy(
    RIAccessibilityManager.Stub.asInterface,
    Context.ACCESSIBILITY_SERVICE) {

    /**
     * Dispatch is by method name alone, so every overload sharing one of these names takes the
     * same path, and the args array is handed on as is.
     */
    override fun invokeHook(proxyObj: Any?, method: Method, args: Array<Any?>): Any? {
        val methodName = method.name
        return when (methodName) {
            "addClient",
            "sendAccessibilityEvent",
            "getEnabledAccessibilityServiceList",
            "getInstalledAccessibilityServiceList",
            "interrupt",
            "addAccessibilityInteractionConnection",
            "getWindowToken" -> ArgsHelper.invokeNormalized(proxyObj, method, args)
            else -> logAndInvoke(proxyObj, method, args)
        }
    }
}

/*
 * Points the static window manager references in WindowManagerGlobal and a PhoneWindow holder at a
 * proxy, then intercepts window service calls. Binder interfaces returned by openSession,
 * setAppStartingWindow and overridePendingAppTransition are wrapped in a WindowSessionHook proxy.
 * The two transition overrides also get the host package name as their first argument.
 */
package app.hook.window

import app.hook.base.BaseHook
import app.hook.base.BinderProxy
import app.hook.window2.WindowSessionHook
import java.lang.reflect.Method
import reflect.android.view.RIWindowManager
import reflect.android.view.RWindowManagerGlobal
import reflect.com.android.internal.policy.RPhoneWindow

object WindowManagerHook: BinderProxy(RIWindowManager.Stub.asInterface,"window") {

    override fun reset() {
        super.reset()
        val rg = RWindowManagerGlobal
        // The field is written only when isNotEmpty() holds, with a null receiver because the
        // field is static.
        if (rg.sWindowManagerService.isNotEmpty())
            rg.sWindowManagerService[null] = proxy
        val legacy = RPhoneWindow.WindowManagerHolder2
        // Only one holder is patched. WindowManagerHolder2 is used when its TYPE is non-null,
        // otherwise WindowManagerHolder if its TYPE is non-null, and neither when both are null.
        if (legacy.TYPE != null)
            legacy.sWindowManager[null] = proxy
        else {
            val new = RPhoneWindow.WindowManagerHolder
            if (new.TYPE != null)
                new.sWindowManager[null] = proxy
        }
    }

    override fun invokeHook(proxyObj: Any?, method: Method, args: Array<Any?>): Any? {
        return when(method.name) {
            "openSession" -> handleOpenSession(proxyObj,method,args)
            "overridePendingAppTransition" -> handleOverridePendingAppTransition(proxyObj,method,args)
            "overridePendingAppTransitionInPlace" -> handleOverridePendingAppTransitionInPlace(proxyObj,method,args)
            "setAppStartingWindow" -> handleSetAppStartingWindow(proxyObj,method,args)
            else -> logAndInvoke(proxyObj, method, args)
        }
    }

    fun handleOpenSession(proxyObj: Any?, method: Method, args: Array<Any?>): Any? {
        return wrapResult(method.invoke(proxyObj,*args))
    }

    fun handleSetAppStartingWindow(proxyObj: Any?, method: Method, args: Array<Any?>): Any? {
        return wrapResult(method.invoke(proxyObj,*args))
    }

    fun handleOverridePendingAppTransition(proxyObj: Any?, method: Method, args: Array<Any?>): Any? {
        // The first argument is replaced only when it is a String, so a null or non-String first
        // argument is forwarded unchanged.
        if (args[0] is String) args[0] = BaseHook.hostPackageName
        return wrapResult(method.invoke(proxyObj,*args))
    }

    fun handleOverridePendingAppTransitionInPlace(proxyObj: Any?, method: Method, args: Array<Any?>): Any? {
        if (args[0] is String) args[0] = BaseHook.hostPackageName
        return method.invoke(proxyObj,*args)
    }

    // Returned binder interfaces are wrapped in a session hook proxy
    fun wrapResult(res: Any?): Any? {
        // Each IInterface result, such as the session from openSession, gets a new
        // WindowSessionHook wrapper on every call. Null and other values pass through.
        return when (res) {
            is android.os.IInterface -> WindowSessionHook(res).proxy
            else -> res
        }
    }
}

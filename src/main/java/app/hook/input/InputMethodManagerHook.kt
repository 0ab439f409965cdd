/*
 * Installs a proxy for the input_method binder interface into the app's InputMethodManager, then
 * intercepts its calls. The start-input and focus calls share one handler that puts the host
 * package name onto the EditorInfo argument before forwarding. Every other call goes to
 * logAndInvoke.
 */
package app.hook.input

import android.content.Context
import android.view.inputmethod.EditorInfo
import app.core.VirtualCore
import app.hook.base.BaseHook
import app.hook.base.BinderProxy
import app.util.helper.array.ArgFinder
import java.lang.reflect.Method
import reflect.android.internal.view.RIInputMethodManager
import reflect.android.view.inputmethod.RInputMethodManager

object InputMethodManagerHook : BinderProxy(RIInputMethodManager.Stub.asInterface, "input_method") {

    override fun reset() {
        super.reset()
        val inputMethodManager = VirtualCore.context.getSystemService(Context.INPUT_METHOD_SERVICE)
        // Stores the proxy in the manager's mService field, so this manager's binder calls reach
        // invokeHook instead of going straight to the service.
        RInputMethodManager.mService[inputMethodManager] = proxy
    }

    override fun invokeHook(proxyObj: Any?, method: Method, args: Array<Any?>): Any? {
        return when(method.name) {
            "startInputOrWindowGainedFocus" -> handleStartInputOrWindowGainedFocus(proxyObj,method,args)
            "startInput" -> handleStartInput(proxyObj, method, args)
            "windowGainedFocus" -> handleWindowGainedFocus(proxyObj, method, args)
            else -> logAndInvoke(proxyObj, method, args)
        }
    }

    fun handleStartInput(proxyObj: Any?, method: Method, args: Array<Any?>): Any? {
        return handleStartInputOrWindowGainedFocus(proxyObj,method,args)
    }

    fun handleStartInputOrWindowGainedFocus(proxyObj: Any?, method: Method, args: Array<Any?>): Any? {
        // Rewrite the package name of the first EditorInfo argument, if any
        val idx = ArgFinder.indexOfType(args, EditorInfo::class.java)
        if (idx != -1) (args[idx] as EditorInfo).packageName = BaseHook.hostPackageName
        return method.invoke(proxyObj,*args)
    }

    fun handleWindowGainedFocus(proxyObj: Any?, method: Method, args: Array<Any?>): Any? {
        return handleStartInputOrWindowGainedFocus(proxyObj,method,args)
    }
}

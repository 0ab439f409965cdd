package app.hook.window

import android.content.Context
import app.core.VirtualCore
import app.hook.base.BinderProxy
import java.lang.reflect.Method
import reflect.android.view.autofill.RAutoFillManager
import reflect.android.view.autofill.RIAutoFillManager

/**
 * Proxy for the system autofill service (API 26+): guest calls go out as the host app.
 */
object Api26WindowHook : BinderProxy(RIAutoFillManager.Stub.asInterface, "autofill") {

    /** Besides the service cache, the binder the manager already holds is replaced. */
    override fun reset() {
        super.reset()
        // Null means no autofill manager is available, and nothing is set.
        VirtualCore.context.getSystemService(Context.AUTOFILL_MANAGER_SERVICE)?.let { RAutoFillManager.mService.set(it, proxy) }
    }

    override fun invokeHook(proxyObj: Any?, method: Method, args: Array<Any?>): Any? {
        return invokeAsHost(proxyObj, method, args)
    }
}

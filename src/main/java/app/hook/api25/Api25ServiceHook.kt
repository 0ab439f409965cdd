package app.hook.api25

import android.content.Context
import app.core.VirtualCore
import app.hook.base.BinderProxy
import java.lang.reflect.Method
import reflect.android.content.pm.RIShortcutService
import reflect.android.content.pm.RShortcutManager

/**
 * Proxy for the system shortcut service (API 25+): guest calls go out as the host app.
 */
object Api25ServiceHook : BinderProxy(RIShortcutService.Stub.asInterface, Context.SHORTCUT_SERVICE) {

    /** Besides the service cache, the binder the ShortcutManager already holds is replaced. */
    override fun reset() {
        super.reset()
        VirtualCore.context.getSystemService(Context.SHORTCUT_SERVICE)?.let { RShortcutManager.mService.set(it, proxy) }
    }

    override fun invokeHook(proxyObj: Any?, method: Method, args: Array<Any?>): Any? {
        return invokeAsHost(proxyObj, method, args)
    }
}

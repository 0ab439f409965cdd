package app.hook.api25

import android.content.Context
import android.content.pm.ParceledListSlice
import android.content.pm.ShortcutInfo
import app.core.ShortcutIconHook
import app.core.VirtualCore
import app.hook.base.BinderProxy
import java.lang.reflect.Method
import reflect.android.content.pm.RIShortcutService
import reflect.android.content.pm.RParceledListSlice
import reflect.android.content.pm.RShortcutManager

/**
 * Proxy for the system shortcut service (API 25+): guest calls go out as the host app, and the
 * icons of the shortcuts they publish go past ShortcutIconHook.
 */
object Api25ServiceHook : BinderProxy(RIShortcutService.Stub.asInterface, Context.SHORTCUT_SERVICE) {

    /** Besides the service cache, the binder the ShortcutManager already holds is replaced. */
    override fun reset() {
        super.reset()
        // When the context returns no shortcut service, only the service cache holds the proxy.
        VirtualCore.context.getSystemService(Context.SHORTCUT_SERVICE)?.let { RShortcutManager.mService.set(it, proxy) }
    }

    override fun invokeHook(proxyObj: Any?, method: Method, args: Array<Any?>): Any? {
        // The shortcuts a guest publishes (one, or a list) go past the host's icon listener.
        for (arg in args) {
            // The ShortcutInfo objects are changed in place before the call, so the system
            // receives the listener's icons.
            when (arg) {
                is ShortcutInfo -> ShortcutIconHook.patchShortcutIcon(arg)
                is ParceledListSlice<*> -> RParceledListSlice.getList.call(arg)?.filterIsInstance<ShortcutInfo>()?.forEach(ShortcutIconHook::patchShortcutIcon)
            }
        }
        return invokeAsHost(proxyObj, method, args)
    }
}

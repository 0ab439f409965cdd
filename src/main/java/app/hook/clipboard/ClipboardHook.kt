package app.hook.clipboard

import android.content.ClipboardManager
import android.content.Context
import android.content.IClipboard
import app.core.VirtualCore
import app.hook.base.BinderProxy
import app.util.Logger
import java.lang.reflect.Method

/**
 * Proxy for the system clipboard service: guest calls go out as the host app.
 */
object ClipboardHook : BinderProxy(
    IClipboard.Stub.asInterface(BinderProxy.getService(Context.CLIPBOARD_SERVICE)),
    Context.CLIPBOARD_SERVICE) {

    /** Besides the service cache, the binder the ClipboardManager already holds is replaced. */
    override fun reset() {
        super.reset()
        // Without a ClipboardManager, only the service cache holds the proxy.
        val manager = VirtualCore.context.getSystemService(Context.CLIPBOARD_SERVICE) ?: return
        try {
            // Reflection by field name. If the field is missing, that is logged and the manager
            // keeps its old binder.
            val field = ClipboardManager::class.java.getDeclaredField("mService")
            field.isAccessible = true
            field.set(manager, proxy)
        } catch (e: ReflectiveOperationException) {
            Logger.error(e)
        }
    }

    override fun invokeHook(proxyObj: Any?, method: Method, args: Array<Any?>): Any? {
        return invokeAsHost(proxyObj, method, args)
    }
}

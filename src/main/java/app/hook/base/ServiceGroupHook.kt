package app.hook.base

import android.os.IInterface
import java.lang.reflect.Method
import reflect.base.FunctionField

/**
 * Proxy for one system service whose calls all go out as the host app: the guest package becomes
 * the host package, the guest uid the host uid and the container's user id the real one. patch
 * then writes the proxy into the fields that already hold the service's binder.
 */
open class CallerRewriteHook(
    asInterface: FunctionField<IInterface>?,
    serviceName: String,
    private val patch: (IInterface?) -> Unit = {}
) : BinderProxy(asInterface, serviceName) {

    override fun reset() {
        super.reset()
        try {
            // A failing patch is logged only; the service cache set up by super.reset stays in
            // place.
            patch(proxy)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun invokeHook(proxyObj: Any?, method: Method, args: Array<Any?>): Any? {
        return ArgsHelper.invokeAsHost(proxyObj, method, ArgsHelper.normalizeArgs(args))
    }
}

/**
 * Several service proxies registered as one hook. Services missing on the device are skipped;
 * the group counts as set up when at least one of them is.
 */
open class ServiceGroupHook(private vararg val services: CallerRewriteHook) : Hookable {

    override fun isAvailable(): Boolean {
        // Always true. Whether the group counts is decided through getActive.
        return true
    }

    override fun reset() {
        // Only services that are present on the device are reset.
        services.forEach { it.getActive()?.reset() }
    }

    override fun getActive(): Hookable? {
        // The group itself is returned, not the active service.
        return if (services.any { it.getActive() != null }) this else null
    }
}

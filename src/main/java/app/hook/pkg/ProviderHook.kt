package app.hook.pkg

import android.os.IInterface
import android.provider.MediaStore
import app.hook.resource.ArgumentRewriter
import app.util.Logger
import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Proxy

/**
 * Invocation handler behind a wrapped content provider binder (IContentProvider). Every call is
 * passed to base, the real provider, after beforeCall has had a chance to rewrite the arguments;
 * insert goes through invokeInsert.
 */
open class ProviderHook(protected val base: Any?, val name: String) : InvocationHandler {

    open val hookName: String = "ProviderHook"

    /** Rewrites the arguments of any call before it reaches the provider. */
    open fun beforeCall(method: Method, args: Array<Any?>?) {
    }

    @Throws(InvocationTargetException::class, IllegalAccessException::class)
    open fun invokeInsert(who: Any?, method: Method, args: Array<Any>): Any? {
        return method.invoke(who, *args)
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(proxy: Any, method: Method, args: Array<Any?>?): Any? {
        // A failing rewrite is only logged; the call still reaches the provider with the arguments
        // as they stand.
        try {
            beforeCall(method, args)
        } catch (t: Throwable) {
            Logger.error(t)
        }
        try {
            // An insert without arguments takes the generic path, so invokeInsert always gets a
            // non-null array.
            return if (method.name == "insert" && args != null) {
                invokeInsert(base, method, args as Array<Any>)
            } else {
                // A call without arguments gets an empty array to spread.
                method.invoke(base, *(args ?: arrayOf()))
            }
        } catch (e: InvocationTargetException) {
            // The provider's own exception is rethrown, not the reflection wrapper.
            throw e.targetException
        }
    }

    companion object {

        /**
         * Wraps a provider binder for authority. A provider outside the container gets
         * PackageNameHook (it must see the host as its caller), the media provider MediaStoreHook
         * (which also fixes the file paths it is given), a provider inside the container
         * GenericHook. An already wrapped provider is returned as is.
         */
        fun wrap(external: Boolean, authority: String, provider: IInterface): IInterface {
            // Wrapping twice would stack handlers and rewrite the arguments twice, so a wrapped
            // binder is returned as is.
            if (Proxy.isProxyClass(provider.javaClass) && Proxy.getInvocationHandler(provider) is ProviderHook) {
                return provider
            }
            // The media check comes first because the media provider is also external.
            val hook: ProviderHook = if (external && authority == MediaStore.AUTHORITY) {
                MediaStoreHook(provider, authority)
            } else if (external) {
                PackageNameHook(provider, authority)
            } else {
                GenericHook(provider, authority)
            }
            return try {
                // The proxy implements every interface of the provider's class chain, so casts to
                // any of them still hold.
                Proxy.newProxyInstance(
                    provider.javaClass.classLoader,
                    ArgumentRewriter.getAllInterfaces(provider.javaClass),
                    hook
                ) as IInterface
            } catch (t: Throwable) {
                // If no proxy can be built, the unwrapped provider is returned: calls still work,
                // just without rewriting.
                Logger.error(t)
                provider
            }
        }
    }
}

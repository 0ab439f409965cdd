package app.hook.instrument

import android.os.IInterface
import app.core.VirtualCore
import app.hook.resource.ArgumentRewriter
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Proxy

/**
 * Wraps a guest content provider handed to another container app, so that the provider sees that
 * app as its caller: the host package name in the call arguments becomes the calling package.
 */
object ProviderInstrumentation {

    fun wrapProvider(provider: IInterface?, callingPid: Int, callingUid: Int, packageName: String?): IInterface? {
        // Without a package name there is nothing to substitute, so the provider is returned
        // unwrapped.
        if (provider == null || packageName == null) return provider
        val interfaces = ArgumentRewriter.getAllInterfaces(provider.javaClass)
        // The proxy implements every interface of the provider's class, so callers can cast it to
        // any of them.
        return Proxy.newProxyInstance(provider.javaClass.classLoader, interfaces) { _, method, args ->
            val callArgs = args ?: arrayOf()
            for (i in callArgs.indices) {
                // Only whole arguments equal to the host name are replaced; strings inside bundles
                // or arrays are not.
                if (callArgs[i] == VirtualCore.hostPackageName) callArgs[i] = packageName
            }
            try {
                method.invoke(provider, *callArgs)
            } catch (e: InvocationTargetException) {
                // The provider's own exception is rethrown, so callers never see the reflection
                // wrapper.
                throw e.targetException
            }
        } as IInterface
    }
}

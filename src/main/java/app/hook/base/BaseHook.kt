/*
 * Wraps a service object in a java.lang.reflect.Proxy over its interfaces, so every interface call
 * is routed to the subclass's invokeHook. invokeHook receives the wrapped original object and
 * decides whether to pass the call on. The proxy is built once at construction. If the object is
 * null or proxy creation throws, proxy stays null and getActive reports the hook as inactive.
 * Exceptions from invokeHook are logged and turned into default results. The HostEnv companion
 * reads host and virtual identities fresh from the process and the VM client on each access.
 */
package app.hook.base

import android.content.pm.ApplicationInfo
import android.os.Process
import app.core.VirtualCore
import app.hook.resource.ArgumentRewriter
import app.util.Logger
import app.util.helper.ComponentUtils
import com.norvivik.vm.client.VMClient
import com.norvivik.vm.os.UserHandle
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy

abstract class BaseHook<T: Any?> constructor(private val original: T) : Hookable {

    var proxy: T? = null
        private set

    init {
        var result = original
        if (result != null) {
            val cset = ArgumentRewriter.getAllInterfaces(result!!::class.java)
            try {
                // The proxy uses the original's class loader and the interface list from
                // ArgumentRewriter.getAllInterfaces; any failure here is only logged.
                proxy = Proxy.newProxyInstance(
                    original!!::class.java.getClassLoader(),
                    cset,
                    HookHandler()
                ) as T
            } catch (e: Throwable) {
                Logger.error(e)
            }
        }
    }

    override fun getActive(): Hookable? {
        return if (original== null || proxy== null) null else this
    }

    /**
     * Subclasses get the original object in the proxy parameter, not the generated proxy, so
     * method.invoke on it reaches the real object instead of re-entering this handler.
     */
    abstract fun invokeHook(proxy: Any?, method: Method, args: Array<Any?>): Any?

    fun getOriginal(): T {
        return original
    }

    fun logAndInvoke(proxy: Any?, method: Method, args: Array<out Any?>): Any? {
        Logger.info(
            "InterfaceProxy",
            "unhook: " + method.returnType.name + " " + method.declaringClass + "." + method.name
        )
        return method.invoke(proxy, *args)
    }

    fun invokeOriginal(proxy: Any?, method: Method, args: Array<out Any?>): Any? {
        return method.invoke(proxy, *args)
    }

    override fun isAvailable(): Boolean {
        return true
    }

    fun onHookFailure() {
    }

    override fun reset() {
    }

    inner class HookHandler : InvocationHandler {
        override fun invoke(proxy: Any, method: Method, args: Array<Any?>?): Any? {
            return try {
                Logger.verbose(
                    "InterfaceProxy",
                    "start hook: " + method.returnType.name + " " + method.declaringClass + "." + method.name
                )
                // args is null for no-argument methods, so an empty array is passed instead; hooks
                // can then index and spread it the same way in every case.
                this@BaseHook.invokeHook(
                    getOriginal(),
                    method,
                    args ?: arrayOf<Any?>()
                )
            } catch (th: Throwable) {
                Logger.error(th)
                val returnType = method.returnType
                var obj: Any? = null
                // Fallback results: void methods call onHookFailure and return Unit, primitive int
                // gives -1, primitive boolean gives false, and every other return type gets null.
                if (returnType == Void.TYPE) {
                    onHookFailure()
                    obj = Unit
                } else if (returnType == Int::class.java) obj = -1 else if (returnType == Boolean::class.java) obj =
                    false
                obj
            }
        }

    }

    companion object HostEnv {

        fun isAllowedApp(info: ApplicationInfo?): Boolean {
            if (info != null) {
                // A package is allowed if it is the host itself, a system app per ComponentUtils,
                // or excluded by VirtualCore; a null info is never allowed.
                return (hostPackageName == info.packageName) || ComponentUtils.isSystemApp(info) || VirtualCore.isPackageExcluded(
                    info.packageName
                )
            }
            return false
        }

        fun isAllowedPackage(packageName: String): Boolean {
            try {
                // Looks up the package with flags 0 through VirtualCore.unHookPackageManager; any
                // throwable, such as an unknown package, yields false.
                return isAllowedApp(
                    VirtualCore.unHookPackageManager.getApplicationInfo(
                        packageName,
                        0
                    )
                )
            }catch (t: Throwable) {
                t.printStackTrace()
            }
            return false
        }

        val hostPackageName: String
            get() = VirtualCore.hostPackageName

        /**
         * Derived from virtualUid on every access, so it follows whatever uid the VM client
         * currently reports.
         */
        val virtualUserId: Int
            get() = UserHandle.getDefaultUserId(virtualUid)

        val baseUserId: Int
            get() = UserHandle.getCurrentUserId()

        val pid: Int
            get() = Process.myPid()

        val uid: Int
            get() = Process.myUid()

        val virtualUid: Int
            get() = VMClient.get().vUid

        val baseVirtualUid: Int
            get() = VMClient.get().baseVUid

        val currentPackage: String
            get() = VMClient.get().currentPackage

    }

}

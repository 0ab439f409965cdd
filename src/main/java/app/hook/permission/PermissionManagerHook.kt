package app.hook.permission

import android.content.Context
import app.core.VirtualCore
import app.hook.base.BinderProxy
import java.lang.reflect.Method
import reflect.android.app.RActivityThread
import reflect.android.app.RApplicationPackageManager
import reflect.android.permission.RIPermissionManager
import reflect.android.permission.RPermissionManager

/**
 * Proxy for the system permission manager: guest calls go out as the host app.
 */
object PermissionManagerHook : BinderProxy(RIPermissionManager.Stub.asInterface, "permissionmgr") {

    /** Besides the service cache, the binder the manager already holds is replaced. */
    override fun reset() {
        // The base reset runs first; the fields below are then pointed at proxy.
        super.reset()
        // sPermissionManager is static, hence the null receiver.
        RActivityThread.sPermissionManager.set(null, proxy)
        // The package manager keeps its own PermissionManager; when it holds none yet, nothing is
        // set.
        RApplicationPackageManager.mPermissionManager.get(VirtualCore.context.packageManager)?.let { RPermissionManager.mPermissionManager.set(it, proxy) }
        VirtualCore.context.getSystemService(Context.PERMISSION_SERVICE)?.let { RPermissionManager.mPermissionManager.set(it, proxy) }
    }

    override fun invokeHook(proxyObj: Any?, method: Method, args: Array<Any?>): Any? {
        // Every method goes out as the host; none is handled on its own.
        return invokeAsHost(proxyObj, method, args)
    }
}

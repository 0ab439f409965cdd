package app.hook.services

import app.core.VirtualCore
import app.hook.base.BinderProxy
import java.lang.reflect.Method
import reflect.android.os.RDeviceIdleManager
import reflect.android.os.RIDeviceIdleController
import reflect.android.os.RPowerExemptionManager
import reflect.android.os.RPowerWhitelistManager

/**
 * Proxy for the system device idle controller: guest calls go out as the host app.
 */
object DeviceIdleHook : BinderProxy(RIDeviceIdleController.Stub.asInterface, "deviceidle") {

    /** Besides the service cache, the binder the manager already holds is replaced. */
    override fun reset() {
        super.reset()
        // Each manager is optional: null from getSystemService means the device lacks it, and it
        // is skipped.
        VirtualCore.context.getSystemService("deviceidle")?.let { RDeviceIdleManager.mService.set(it, proxy) }
        // PowerExemptionManager and PowerWhitelistManager also hold the deviceidle binder, so they
        // get the same proxy.
        VirtualCore.context.getSystemService("power_exemption")?.let { RPowerExemptionManager.mService.set(it, proxy) }
        VirtualCore.context.getSystemService("power_whitelist")?.let { RPowerWhitelistManager.mService.set(it, proxy) }
    }

    override fun invokeHook(proxyObj: Any?, method: Method, args: Array<Any?>): Any? {
        return invokeAsHost(proxyObj, method, args)
    }
}

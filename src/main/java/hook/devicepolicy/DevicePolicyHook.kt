package hook.devicepolicy

import android.content.ComponentName
import android.content.Context
import app.core.VirtualCore
import app.hook.base.BaseHook
import app.hook.base.BinderProxy
import reflect.android.app.admin.RDevicePolicyManager
import reflect.android.app.admin.RIDevicePolicyManager
import java.lang.reflect.Method

/**
 * Proxy for the system device policy manager. Reports the device as not
 * provisioned and answers the device owner query with a component built
 * from BaseHook's package name.
 */
object DevicePolicyHook : BinderProxy(
    RIDevicePolicyManager.Stub.asInterface,
    Context.DEVICE_POLICY_SERVICE) {

    /**
     * The mService swap is skipped when the context returns no device policy manager.
     */
    override fun reset() {
        super.reset()
        VirtualCore.context.getSystemService(Context.DEVICE_POLICY_SERVICE)
            ?.let { RDevicePolicyManager.mService.set(it, proxy) }
    }

    /**
     * isDeviceProvisioned never reaches the system and always answers false.
     */
    override fun invokeHook(proxyObj: Any?, method: Method, args: Array<Any?>): Any? {
        return when (method.name) {
            "isDeviceProvisioned" -> identity(false)
            "getDeviceOwnerComponent" -> buildOwnerComponent(proxyObj, method, args)
            "getStorageEncryptionStatus" -> ArgsHelper.invokeWithUid(proxyObj, method, args)
            else -> logAndInvoke(proxyObj, method, args)
        }
    }

    /**
     * The component pairs BaseHook's package name with an empty class name; the method, the
     * arguments and the real owner are ignored.
     */
    fun buildOwnerComponent(proxyObj: Any?, method: Method?, args: Array<Any?>?): Any? {
        val owner = BaseHook.hostPackageName
        return ComponentName(owner, "")
    }
}

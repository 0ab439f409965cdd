package app.hook.system

import android.content.Context
import app.core.VirtualCore
import app.hook.base.CallerRewriteHook
import app.hook.base.ServiceGroupHook
import reflect.android.telephony.RTelephonyManager
import reflect.android.telephony.RTelephonyRegistryManager
import reflect.com.android.internal.telephony.RITelephonyRegistry

/**
 * Caller-package/uid rewriting for the telephony registry ("telephony.registry"), registered from
 * API 29; every field that caches it (TelephonyManager, TelephonyRegistryManager) gets the proxy.
 */
object Api29SystemHook : ServiceGroupHook(
    CallerRewriteHook(RITelephonyRegistry.Stub.asInterface, "telephony.registry") {
        // TelephonyManager's own fields are gone on newer SDKs (35 has none); TelephonyRegistryManager's stays
        if (RTelephonyManager.sRegistry.isNotEmpty()) RTelephonyManager.sRegistry[null] = it
        /**
         * Guarded like sRegistry so a field this SDK lacks is never set; the receiver is the
         * context's TelephonyManager.
         */
        if (RTelephonyManager.mRegistry.isNotEmpty()) RTelephonyManager.mRegistry[VirtualCore.context.getSystemService(Context.TELEPHONY_SERVICE)] = it
        /**
         * Set unconditionally: per the note above, TelephonyRegistryManager's field stays on newer
         * SDKs.
         */
        RTelephonyRegistryManager.sRegistry[null] = it
    }
) {
    // Returns the object itself, for callers that expect an instance accessor.
    val instance get() = this
}

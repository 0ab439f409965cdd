package app.hook.system

import android.content.Context
import app.hook.base.CallerRewriteHook
import app.hook.base.ServiceGroupHook
import reflect.android.telecom.RTelecomManager
import reflect.android.telephony.RTelephonyManager
import reflect.com.android.internal.telecom.RITelecomService
import reflect.com.android.internal.telephony.RIPhoneSubInfo
import reflect.com.android.internal.telephony.RITelephony

/**
 * Caller-package/uid rewriting for the telephony binders: "phone", "iphonesubinfo" and
 * "telecom".
 */
object SystemBinderHook : ServiceGroupHook(
    CallerRewriteHook(RITelephony.Stub.asInterface, Context.TELEPHONY_SERVICE) {
        /**
         * Static field, so the null receiver; iphonesubinfo below has no cached field to update.
         */
        RTelephonyManager.sITelephony[null] = it
    },
    CallerRewriteHook(RIPhoneSubInfo.Stub.asInterface, "iphonesubinfo"),
    CallerRewriteHook(RITelecomService.Stub.asInterface, Context.TELECOM_SERVICE) {
        // TelecomManager caches the binder statically, so the null receiver covers every instance.
        RTelecomManager.sTelecomService[null] = it
    }
) {
    val instance get() = this
}

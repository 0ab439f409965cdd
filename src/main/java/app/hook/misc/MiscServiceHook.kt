package app.hook.misc

import app.hook.base.CallerRewriteHook
import app.hook.base.ServiceGroupHook
import reflect.com.android.internal.telephony.RIMms
import reflect.com.android.internal.telephony.RISms

/** Caller-package/uid rewriting for the messaging services "isms" and "imms". */
object MiscServiceHook : ServiceGroupHook(
    CallerRewriteHook(RISms.Stub.asInterface, "isms"),
    CallerRewriteHook(RIMms.Stub.asInterface, "imms")
) {
    /**
     * Returns the object itself, for callers that expect an instance accessor.
     */
    val instance get() = this
}

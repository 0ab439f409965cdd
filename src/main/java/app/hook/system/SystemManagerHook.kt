package app.hook.system

import android.content.Context
import app.core.VirtualCore
import app.hook.base.CallerRewriteHook
import app.hook.base.ServiceGroupHook
import reflect.android.os.RIPowerManager
import reflect.android.os.RPowerManager

/** Caller-package/uid rewriting for the power manager service ("power"). */
object SystemManagerHook : ServiceGroupHook(
    CallerRewriteHook(RIPowerManager.Stub.asInterface, Context.POWER_SERVICE) {
        /**
         * PowerManager holds the binder per instance; only this context's manager is updated.
         */
        RPowerManager.mService[VirtualCore.context.getSystemService(Context.POWER_SERVICE)] = it
    }
) {
    val instance get() = this
}

package app.hook.system

import android.content.Context
import app.core.VirtualCore
import app.hook.base.CallerRewriteHook
import app.hook.base.ServiceGroupHook
import reflect.android.os.RIUserManager
import reflect.android.os.RUserManager

/** Caller-package/uid rewriting for the user manager service ("user"). */
object SystemServiceHook : ServiceGroupHook(
    CallerRewriteHook(RIUserManager.Stub.asInterface, Context.USER_SERVICE) {
        /**
         * UserManager holds the binder per instance; only this context's manager is updated.
         */
        RUserManager.mService[VirtualCore.context.getSystemService(Context.USER_SERVICE)] = it
    }
) {
    val instance get() = this
}

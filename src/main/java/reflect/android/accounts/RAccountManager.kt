/*
 * Exposes the mService field of android.accounts.AccountManager as an IInterface handle, which
 * applyReflect sets up on first access.
 */
package reflect.android.accounts

import android.os.IInterface
import reflect.base.ObjectField
import reflect.base.RBase

object RAccountManager : RBase("android.accounts.AccountManager") {
    val mService = ObjectField<IInterface>()

    init {
        applyReflect(this)
    }
}

/*
 * Declares reflective access to the mService field of DevicePolicyManager, typed as a binder
 * IInterface.
 */
package reflect.android.app.admin

import android.os.IInterface
import reflect.base.ObjectField
import reflect.base.RBase

object RDevicePolicyManager : RBase("android.app.admin.DevicePolicyManager") {
    val mService = ObjectField<IInterface>()

    init {
        applyReflect(this)
    }
}

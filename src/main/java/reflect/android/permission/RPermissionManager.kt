/*
 * Binds the IInterface-typed mPermissionManager field of PermissionManager by reflection in the
 * object's initializer.
 */
package reflect.android.permission

import android.os.IInterface
import reflect.base.ObjectField
import reflect.base.RBase

object RPermissionManager : RBase("android.permission.PermissionManager") {

    val mPermissionManager = ObjectField<IInterface>()

    init {
        applyReflect(this)
    }
}

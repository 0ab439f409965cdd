package reflect.android.app

import android.os.IInterface

import reflect.base.ObjectField
import reflect.base.RBase

/**
 * Mirror of ApplicationPackageManager, holding both the package and permission service interfaces.
 */
object RApplicationPackageManager : RBase("android.app.ApplicationPackageManager") {

    val mPM: ObjectField<IInterface> = ObjectField()
    // From 30 on this holds a PermissionManager, which in turn holds the service interface.
    val mPermissionManager: ObjectField<Any> = ObjectField()

    init {
        applyReflect(this)
    }
}

package reflect.android.app

import android.os.IInterface

import reflect.base.ObjectField
import reflect.base.RBase

/**
 * Mirror of ApplicationPackageManager, holding both the package and permission service interfaces.
 */
object RApplicationPackageManager : RBase("android.app.ApplicationPackageManager") {

    val mPM: ObjectField<IInterface> = ObjectField()
    val mPermissionManager: ObjectField<IInterface> = ObjectField()

    init {
        applyReflect(this)
    }
}

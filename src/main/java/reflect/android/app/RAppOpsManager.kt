/*
 * Exposes one reflective handle, AppOpsManager's service interface field, set up in init through
 * applyReflect.
 */
package reflect.android.app

import android.os.IInterface

import reflect.base.ObjectField
import reflect.base.RBase

object RAppOpsManager : RBase("android.app.AppOpsManager") {

    val mService: ObjectField<IInterface> = ObjectField()

    init {
        applyReflect(this)
    }
}

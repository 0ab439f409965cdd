/*
 * Exposes reflective handles on AlarmManager's target SDK value and its service interface field,
 * set up through applyReflect in init.
 */
package reflect.android.app

import android.os.IInterface

import reflect.base.ObjectField
import reflect.base.RBase

object RAlarmManager : RBase("android.app.AlarmManager") {

    val mTargetSdkVersion: ObjectField<Int> = ObjectField()
    val mService: ObjectField<IInterface> = ObjectField()

    init {
        applyReflect(this)
    }
}

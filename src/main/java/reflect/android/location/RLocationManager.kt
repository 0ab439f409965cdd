/*
 * Reflection handle on LocationManager, exposing its mService field as a nullable binder
 * interface.
 */
package reflect.android.location

import android.os.IInterface

import reflect.base.ObjectField
import reflect.base.RBase

object RLocationManager : RBase("android.location.LocationManager") {
    val mService = ObjectField<IInterface?>()

    init {
        applyReflect(this)
    }
}

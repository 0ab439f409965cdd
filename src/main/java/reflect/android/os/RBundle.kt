/*
 * Targets android.os.Bundle and exposes only its mParcelledData field, typed as a Parcel.
 */
package reflect.android.os

import android.annotation.SuppressLint
import android.os.Parcel
import reflect.base.ObjectField
import reflect.base.RBase

@SuppressLint("PrivateApi")
object RBundle : RBase("android.os.Bundle") {
    val mParcelledData = ObjectField<Parcel>()

    init {
        applyReflect(this)
    }
}

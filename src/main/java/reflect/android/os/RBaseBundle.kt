/*
 * Gives typed access to android.os.BaseBundle's mParcelledData field, read as a Parcel, and its
 * mMap field, left as Any.
 */
package reflect.android.os

import android.annotation.SuppressLint
import android.os.Parcel
import reflect.base.ObjectField
import reflect.base.RBase

@SuppressLint("PrivateApi")
@SuppressWarnings("JavaReflectionMemberAccess")
object RBaseBundle : RBase("android.os.BaseBundle") {
    val mParcelledData = ObjectField<Parcel>()
    val mMap = ObjectField<Any>()

    init {
        applyReflect(this)
    }
}

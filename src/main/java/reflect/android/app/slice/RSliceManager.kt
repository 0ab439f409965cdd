/*
 * Describes the mService field of SliceManager as an IInterface, bound by applyReflect when this
 * object is first accessed.
 */
package reflect.android.app.slice

import android.os.IInterface
import reflect.base.ObjectField
import reflect.base.RBase

object RSliceManager : RBase("android.app.slice.SliceManager") {
    val mService = ObjectField<IInterface>()

    init {
        applyReflect(this)
    }
}

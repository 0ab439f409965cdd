/*
 * Binds the static sService field of Toast by reflection when this object initializes.
 */
package reflect.android.widget

import android.os.IInterface

import reflect.base.ObjectField
import reflect.base.RBase

object RToast : RBase("android.widget.Toast") {
    val sService = ObjectField<IInterface>()

    init {
        applyReflect(this)
    }
}

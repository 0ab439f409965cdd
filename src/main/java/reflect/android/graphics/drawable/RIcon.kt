/*
 * Reflects Icon to read its mType, mObj1 and mString1 fields, typed Int, Any and String.
 */
package reflect.android.graphics.drawable

import reflect.base.ObjectField
import reflect.base.RBase

object RIcon : RBase("android.graphics.drawable.Icon") {
    val mType = ObjectField<Int>()
    val mObj1 = ObjectField<Any>()
    val mString1 = ObjectField<String>()

    init {
        applyReflect(RIcon)
    }
}

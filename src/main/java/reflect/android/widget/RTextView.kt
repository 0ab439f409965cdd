/*
 * Binds the private mSingleLine flag of TextView by reflection at initialization.
 */
package reflect.android.widget

import reflect.base.ObjectField
import reflect.base.RBase

object RTextView : RBase("android.widget.TextView") {
    val mSingleLine = ObjectField<Boolean>()

    init {
        applyReflect(this)
    }
}

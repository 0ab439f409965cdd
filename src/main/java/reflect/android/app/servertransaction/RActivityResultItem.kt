/*
 * Gives reflective access to the mResultInfoList field of ActivityResultItem, a list whose element
 * type is left unchecked.
 */
package reflect.android.app.servertransaction

import reflect.base.ObjectField
import reflect.base.RBase

object RActivityResultItem : RBase("android.app.servertransaction.ActivityResultItem") {
    val mResultInfoList = ObjectField<List<*>>()

    init {
        applyReflect(this)
    }
}

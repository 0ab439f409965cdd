/*
 * Exposes the mOnTop field of TopResumedActivityChangeItem as a Boolean-typed field for reflective
 * access.
 */
package reflect.android.app.servertransaction

import reflect.base.ObjectField
import reflect.base.RBase

object RTopResumedActivityChangeItem :
    RBase("android.app.servertransaction.TopResumedActivityChangeItem") {
    val mOnTop = ObjectField<Boolean>()

    init {
        applyReflect(this)
    }
}

/*
 * Exposes the mInputChannel field of android.view.InputEventReceiver, kept as Any rather than a
 * concrete channel type.
 */
package reflect.android.view

import reflect.base.ObjectField
import reflect.base.RBase

internal object RInputEventReceiver : RBase("android.view.InputEventReceiver") {
    val mInputChannel = ObjectField<Any>()

    init {
        applyReflect(this)
    }
}

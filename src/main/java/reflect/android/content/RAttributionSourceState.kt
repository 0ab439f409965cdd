/*
 * Exposes the uid, pid and packageName fields of AttributionSourceState, with Int and String
 * types, for reflective access.
 */
package reflect.android.content

import reflect.base.ObjectField
import reflect.base.RBase

object RAttributionSourceState : RBase("android.content.AttributionSourceState") {
    val uid = ObjectField<Int>()
    val pid = ObjectField<Int>()
    val packageName = ObjectField<String>()

    init {
        applyReflect(this)
    }
}

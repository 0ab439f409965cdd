/*
 * Reflects CompatibilityInfo so that its DEFAULT_COMPATIBILITY_INFO field can be read, untyped, as
 * Any.
 */
package reflect.android.content.res

import reflect.base.ObjectField
import reflect.base.RBase

object RCompatibilityInfo : RBase("android.content.res.CompatibilityInfo") {
    val DEFAULT_COMPATIBILITY_INFO = ObjectField<Any>()

    init {
        applyReflect(RCompatibilityInfo)
    }
}

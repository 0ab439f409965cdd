/*
 * Describes the state field of AttributionSource and a constructor handle, which is mapped to a
 * three-parameter form taking an int and two Strings.
 */
package reflect.android.content

import reflect.base.ConstructorField
import reflect.base.ObjectField
import reflect.base.RBase

object RAttributionSource : RBase("android.content.AttributionSource") {
    val mAttributionSourceState = ObjectField<Any>()
    val ctor = ConstructorField<Any>()

    init {
        applyReflect(this)
        // Int::class.java is the primitive int class, so this list matches a parameter declared as
        // int rather than Integer.
        ctor.map(31, 0, listOf(Int::class.java, String::class.java, String::class.java))
    }
}

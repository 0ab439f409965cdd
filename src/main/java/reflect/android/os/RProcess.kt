/*
 * Covers android.os.Process's setArgV0, a void method mapped to take one String.
 */
package reflect.android.os

import reflect.base.FunctionField
import reflect.base.RBase

@SuppressWarnings("JavaReflectionMemberAccess")
object RProcess : RBase("android.os.Process") {
    val setArgV0 = FunctionField<Void>()

    init {
        applyReflect(this)
        setArgV0.map(0, 0, listOf(String::class.java))
    }
}

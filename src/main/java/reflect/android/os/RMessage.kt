/*
 * Covers android.os.Message's updateCheckRecycle, a method that returns nothing, hence the Void
 * type.
 */
package reflect.android.os

import android.annotation.SuppressLint
import reflect.base.FunctionField
import reflect.base.RBase

@SuppressLint("PrivateApi")
@SuppressWarnings("JavaReflectionMemberAccess")
object RMessage : RBase("android.os.Message") {
    val updateCheckRecycle = FunctionField<Void>()

    init {
        applyReflect(this)
        // Int::class.java is the primitive int class, so it matches an int parameter, not an
        // Integer one.
        updateCheckRecycle.map(0, 0, listOf(Int::class.java))
    }
}

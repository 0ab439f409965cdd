/*
 * Declares android.os.UserHandle's getIdentifier and myUserId as Int-returning methods. Neither
 * gets a map call after applyReflect.
 */
package reflect.android.os

import android.annotation.SuppressLint
import reflect.base.FunctionField
import reflect.base.RBase

@SuppressLint("PrivateApi")
@SuppressWarnings("JavaReflectionMemberAccess")
object RUserHandle : RBase("android.os.UserHandle") {
    val getIdentifier = FunctionField<Int>()
    val myUserId = FunctionField<Int>()

    init {
        applyReflect(this)
    }
}

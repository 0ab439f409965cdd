/*
 * Wraps android.os.Handler: mCallback is its Handler.Callback field, and getMessageName is a
 * String-returning method mapped after applyReflect.
 */
package reflect.android.os

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import reflect.base.FunctionField
import reflect.base.ObjectField
import reflect.base.RBase

@SuppressLint("PrivateApi")
object RHandler: RBase("android.os.Handler") {
    val mCallback = ObjectField<Handler.Callback>()
    val getMessageName = FunctionField<String>()

    init {
        applyReflect(this)
        // The single Message parameter type selects getMessageName(Message).
        getMessageName.map(0, 0, listOf(Message::class.java))
    }
}

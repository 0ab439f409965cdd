/*
 * Targets android.os.SystemProperties: get returns a String for one key, and getInt returns an Int
 * for a key plus an int.
 */
package reflect.android.os

import android.annotation.SuppressLint
import reflect.base.FunctionField
import reflect.base.RBase

@SuppressLint("PrivateApi")
object RSystemProperties : RBase("android.os.SystemProperties") {
    val get = FunctionField<String>()
    val getInt = FunctionField<Int>()

    init {
        applyReflect(this)
        get.map(0, 0, listOf(String::class.java))
        // Int::class.java is the primitive int, matching an int second parameter.
        getInt.map(0, 0, listOf(String::class.java, Int::class.java))
    }
}

/*
 * Exposes the getDefault method of libcore.io.Os through a reflective function handle.
 */
package reflect.libcore.io

import reflect.base.FunctionField
import reflect.base.RBase

object ROs : RBase("libcore.io.Os") {
    val getDefault = FunctionField<Any>()

    init {
        applyReflect(this)
    }
}

/*
 * Exposes libcore.io.Linux.getifaddrs reflectively, typed as returning an array of objects.
 */
package reflect.libcore.io

import reflect.base.FunctionField
import reflect.base.RBase

object RLinux : RBase("libcore.io.Linux") {
    val getifaddrs = FunctionField<Array<Any>>()

    init {
        applyReflect(this)
    }
}

/*
 * Exposes the os field of libcore.io.Libcore through a reflective object handle.
 */
package reflect.libcore.io

import reflect.base.ObjectField
import reflect.base.RBase

object RLibcore : RBase("libcore.io.Libcore") {
    val os = ObjectField<Any>()

    init {
        applyReflect(this)
    }
}

/*
 * Exposes the os field of libcore.io.ForwardingOs through a reflective object handle.
 */
package reflect.libcore.io

import reflect.base.ObjectField
import reflect.base.RBase

object RForwardingOs : RBase("libcore.io.ForwardingOs") {
    val os = ObjectField<Any>()

    init {
        applyReflect(this)
    }
}

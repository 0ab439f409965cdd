/*
 * Registers libcore.io.BlockGuardOs with applyReflect and declares no fields of its own.
 */
package reflect.libcore.io

import reflect.base.RBase

object RBlockGuardOs : RBase("libcore.io.BlockGuardOs") {
    init {
        applyReflect(this)
    }
}

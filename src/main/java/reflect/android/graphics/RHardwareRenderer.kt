/*
 * Reflects HardwareRenderer so that setupDiskCache can be called with a single File parameter and
 * no return value.
 */
package reflect.android.graphics

import java.io.File
import reflect.base.FunctionField
import reflect.base.RBase

object RHardwareRenderer : RBase("android.graphics.HardwareRenderer") {
    val setupDiskCache = FunctionField<Void>()

    init {
        applyReflect(RHardwareRenderer)
        setupDiskCache.map(0, 0, listOf(File::class.java))
    }
}

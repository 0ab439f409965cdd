/*
 * Wraps setupDiskCache on android.view.HardwareRenderer, a method that takes a File and returns
 * nothing, hence the Void result type.
 */
package reflect.android.view

import java.io.File
import reflect.base.FunctionField
import reflect.base.RBase

internal object RHardwareRenderer : RBase("android.view.HardwareRenderer") {
    val setupDiskCache = FunctionField<Void>()

    init {
        applyReflect(this)
        setupDiskCache.map(0, 23, listOf(File::class.java))
    }
}

/*
 * Wraps setupDiskCache(File) on android.view.ThreadedRenderer; its map call passes 24 and 0, where
 * RHardwareRenderer passes 0 and 23 for the same method.
 */
package reflect.android.view

import java.io.File
import reflect.base.FunctionField
import reflect.base.RBase

internal object RThreadedRenderer : RBase("android.view.ThreadedRenderer") {
    val setupDiskCache = FunctionField<Void>()

    init {
        applyReflect(this)
        setupDiskCache.map(24, 0, listOf(File::class.java))
    }
}

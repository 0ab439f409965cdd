/*
 * Binds RenderScript's setupDiskCache function, which has no result value, and maps it to a single
 * File parameter.
 */
package reflect.android.renderscript

import java.io.File
import reflect.base.FunctionField
import reflect.base.RBase

object RRenderScript : RBase("android.renderscript.RenderScript") {

    val setupDiskCache = FunctionField<Void>()

    init {
        applyReflect(this)
        setupDiskCache.map(16, 0, listOf(File::class.java))
    }
}

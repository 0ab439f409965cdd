/*
 * Binds setupDiskCache on RenderScriptCacheDir, a function with no result value, mapped to one
 * File parameter after reflection is applied.
 */
package reflect.android.renderscript

import java.io.File
import reflect.base.FunctionField
import reflect.base.RBase

object RRenderScriptCacheDir : RBase("android.renderscript.RenderScriptCacheDir") {

    val setupDiskCache = FunctionField<Void>()

    init {
        applyReflect(this)
        setupDiskCache.map(23, 0, listOf(File::class.java))
    }
}

/*
 * Reflects SurfaceTexture's native methods nativeInit, nativeRelease and nativeUpdateTexImage,
 * none of which returns a value.
 */
package reflect.android.graphics

import java.lang.ref.WeakReference
import reflect.base.FunctionField
import reflect.base.RBase

object RSurfaceTexture : RBase("android.graphics.SurfaceTexture") {
    val nativeInit = FunctionField<Void>()
    val nativeRelease = FunctionField<Void>()
    val nativeUpdateTexImage = FunctionField<Void>()

    init {
        applyReflect(RSurfaceTexture)
        // Only nativeInit gets a parameter list: Boolean, Int, Boolean, then WeakReference.
        nativeInit.map(0, 0, listOf(Boolean::class.java, Int::class.java, Boolean::class.java, WeakReference::class.java))
    }
}

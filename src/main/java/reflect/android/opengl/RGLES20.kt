/*
 * Reflects GLES20 and maps glBindTexture to two parameter types.
 */
package reflect.android.opengl


import reflect.base.FunctionField
import reflect.base.RBase

object RGLES20 : RBase("android.opengl.GLES20") {
    val glBindTexture = FunctionField<Void>()
    init {
        applyReflect(this)
        // Int::class.java yields primitive int, matching the glBindTexture(int, int) signature.
        glBindTexture.map(
            0, 0,
            listOf(Int::class.java, Int::class.java)
        )
    }
}

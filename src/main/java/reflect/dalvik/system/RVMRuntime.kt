/*
 * Holds reflective handles for three dalvik.system.VMRuntime methods, all passed to applyReflect
 * when the object is first used.
 */
package reflect.dalvik.system


import reflect.base.FunctionField
import reflect.base.RBase

object RVMRuntime : RBase("dalvik.system.VMRuntime") {
    val getRuntime = FunctionField<Any>()
    val setTargetSdkVersion = FunctionField<Void>()
    val is64Bit = FunctionField<Boolean>()

    init {
        applyReflect(this)
        // setTargetSdkVersion is given an explicit single Int parameter type list.
        setTargetSdkVersion.map(0, 0, listOf(Int::class.java))
    }
}

/*
 * Reflects DdmHandleAppName to reach its setAppName method, which returns nothing.
 */
package reflect.android.ddm

import reflect.base.FunctionField
import reflect.base.RBase

object RDdmHandleAppName : RBase("android.ddm.DdmHandleAppName") {
    val setAppName = FunctionField<Void>()

    init {
        applyReflect(RDdmHandleAppName)
        // Two map calls are chained, each with its own number pair: one list takes a String, the
        // other a String and an Int.
        setAppName.map(0, 16, listOf(String::class.java))
            .map(17, 0, listOf(String::class.java, Int::class.java))
    }
}

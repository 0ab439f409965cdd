/*
 * Exposes ClassLoader.findClass reflectively, declared with a single String parameter type list.
 */
package reflect.java.lang


import reflect.base.FunctionField
import reflect.base.RBase

object RClassLoader : RBase("java.lang.ClassLoader") {
    val findClass = FunctionField<Class<*>>()

    init {
        applyReflect(this)
        findClass.map(0, 0, listOf(String::class.java))
    }
}

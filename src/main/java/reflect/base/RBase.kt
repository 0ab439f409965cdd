/*
 * Base for the reflective wrapper objects: it loads the named class once at construction and lets
 * the subclass bind its handle properties to that class.
 */
package reflect.base

import app.util.Logger

open class RBase(private val realClassPath: String) {
    /**
     * Null when the class is absent on this device; the error is logged, and applyReflect then
     * binds nothing.
     */
    val TYPE: Class<*>? = try {
        Class.forName(realClassPath)
    } catch (e: Throwable) {
        Logger.error(e)
        null
    }

    fun applyReflect(obj: RBase) {
        TYPE?.let {
            BaseField.reflect(obj, it)
        }
    }
}

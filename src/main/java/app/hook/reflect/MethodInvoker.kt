/*
 * Holds a method, its receiver and its arguments, and calls them on demand, returning the result
 * as T without a type check. Access errors are rethrown as RuntimeException, while
 * InvocationTargetException passes through.
 */
package app.hook.reflect

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

class MethodInvoker(val method: Method, val receiver: Any?, val args: Array<Any?>) {

    @Suppress("UNCHECKED_CAST")
    @Throws(InvocationTargetException::class)
    fun <T> invoke(): T {
        try {
            return method.invoke(receiver, *args) as T
        } catch (e: IllegalAccessException) {
            throw RuntimeException(e)
        }
    }
}

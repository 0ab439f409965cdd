/*
 * Gives typed reflective access to android.util.Singleton: its cached mInstance field and its get
 * method, both typed as Any.
 */
package reflect.android.util

import reflect.base.FunctionField
import reflect.base.ObjectField
import reflect.base.RBase

internal object RSingleton: RBase("android.util.Singleton") {
    val mInstance = ObjectField<Any>()

    val get = FunctionField<Any>()

    init {
        applyReflect(this)
    }
}

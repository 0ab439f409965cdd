/*
 * Maps a constructor of ServiceStartArgs by its parameter list, so callers can build instances
 * reflectively; the result is typed only as Any.
 */
package reflect.android.app

import android.content.Intent
import reflect.base.ConstructorField
import reflect.base.RBase

object RServiceStartArgs : RBase("android.app.ServiceStartArgs") {
    val ctor = ConstructorField<Any>()

    init {
        applyReflect(this)
        // The list is a primitive boolean, two primitive ints and an Intent, in that order, so
        // arguments must be passed in the same order.
        ctor.map(
            minVersion = 0, maxVersion = 0,
            signature = listOf(
                java.lang.Boolean.TYPE,
                Integer.TYPE, Integer.TYPE, Intent::class.java
            )
        )
    }
}

/*
 * Exposes a typed handle on the mThread field of Instrumentation, set up through applyReflect when
 * the object initializes.
 */
package reflect.android.app

import android.app.ActivityThread
import reflect.base.ObjectField
import reflect.base.RBase

object RInstrumentation : RBase("android.app.Instrumentation") {
    val mThread = ObjectField<ActivityThread>()

    init {
        applyReflect(this)
    }
}

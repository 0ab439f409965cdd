/*
 * Reflection handle for DecorView with no fields; init only calls applyReflect.
 */
package reflect.com.android.internal.policy

import reflect.base.RBase

object RDecorView : RBase("com.android.internal.policy.DecorView") {
    init {
        applyReflect(this)
    }
}

/*
 * Gives reflective access to the window manager binder interface that android.view.Display keeps
 * in its sWindowManager field.
 */
package reflect.android.view

import android.os.IInterface
import reflect.base.ObjectField
import reflect.base.RBase

@Suppress("ClassName")
internal object RDisplay: RBase("android.view.Display") {
    val sWindowManager = ObjectField<IInterface>()

    init {
        applyReflect(this)
    }
}

/*
 * Exposes WindowManagerGlobal's cached window manager service and window session binders, the
 * getWindowSession method, and the ADD_PERMISSION_DENIED constant read as an Int field.
 */
package reflect.android.view

import android.os.IInterface
import reflect.base.FunctionField
import reflect.base.ObjectField
import reflect.base.RBase

internal object RWindowManagerGlobal: RBase("android.view.WindowManagerGlobal") {
    val sWindowManagerService = ObjectField<IInterface>()

    val sWindowSession = ObjectField<IInterface>()

    val ADD_PERMISSION_DENIED = ObjectField<Int>()

    val getWindowSession = FunctionField<IInterface>()

    init {
        applyReflect(this)
    }
}

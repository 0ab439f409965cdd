/*
 * Binds the private mService field of the platform InputMethodManager class by reflection when
 * this object is first initialized.
 */
package reflect.android.view.inputmethod

import android.os.IInterface

import reflect.base.ObjectField
import reflect.base.RBase

object RInputMethodManager : RBase("android.view.inputmethod.InputMethodManager") {
    val mService = ObjectField<IInterface>()

    init {
        applyReflect(this)
    }
}

/*
 * Names android.os.Binder but declares no fields; init only hands the object to applyReflect.
 */
package reflect.android.os

import android.annotation.SuppressLint
import reflect.base.RBase

@SuppressLint("PrivateApi")
object RBinder : RBase("android.os.Binder") {
    init {
        applyReflect(this)
    }
}

/*
 * Reads android.os.StrictMode's VM policy mask and two Int flag constants, and declares the void
 * disableDeathOnFileUriExposure method. That method is not passed to map after applyReflect.
 */
package reflect.android.os

import android.annotation.SuppressLint
import reflect.base.FunctionField
import reflect.base.ObjectField
import reflect.base.RBase

@SuppressLint("PrivateApi")
@SuppressWarnings("JavaReflectionMemberAccess")
object RStrictMode : RBase("android.os.StrictMode") {
    val sVmPolicyMask = ObjectField<Int>()
    val DETECT_VM_FILE_URI_EXPOSURE = ObjectField<Int>()
    val PENALTY_DEATH_ON_FILE_URI_EXPOSURE = ObjectField<Int>()
    val disableDeathOnFileUriExposure = FunctionField<Void>()

    init {
        applyReflect(this)
    }
}

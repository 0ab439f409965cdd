/*
 * Gives access to the mService field of android.os.PowerExemptionManager as an IInterface.
 * RequiresApi(S) is checked by lint only.
 */
package reflect.android.os

import android.annotation.SuppressLint
import android.os.Build
import android.os.IInterface
import androidx.annotation.RequiresApi
import reflect.base.ObjectField
import reflect.base.RBase

@RequiresApi(Build.VERSION_CODES.S)
@SuppressLint("PrivateApi")
@SuppressWarnings("JavaReflectionMemberAccess")
object RPowerExemptionManager : RBase("android.os.PowerExemptionManager") {
    val mService = ObjectField<IInterface>()

    init {
        applyReflect(this)
    }
}

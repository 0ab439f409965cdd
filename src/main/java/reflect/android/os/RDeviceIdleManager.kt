/*
 * Gives access to the mService field of android.os.DeviceIdleManager as an IInterface.
 * RequiresApi(M) is enforced by lint only, not at runtime.
 */
package reflect.android.os

import android.annotation.SuppressLint
import android.os.Build
import android.os.IInterface
import androidx.annotation.RequiresApi
import reflect.base.ObjectField
import reflect.base.RBase

@RequiresApi(Build.VERSION_CODES.M)
@SuppressLint("PrivateApi")
@SuppressWarnings("JavaReflectionMemberAccess")
object RDeviceIdleManager : RBase("android.os.DeviceIdleManager") {
    val mService = ObjectField<IInterface>()

    init {
        applyReflect(this)
    }
}

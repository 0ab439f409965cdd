/*
 * Reads android.os.PowerManager's mService field as an IInterface. The RequiresApi(M) restriction
 * applies to callers only through lint.
 */
package reflect.android.os

import android.annotation.SuppressLint
import android.os.Build
import android.os.IInterface
import androidx.annotation.RequiresApi
import reflect.base.ObjectField
import reflect.base.RBase

@SuppressLint("PrivateApi")
@SuppressWarnings("JavaReflectionMemberAccess")
@RequiresApi(Build.VERSION_CODES.M)
object RPowerManager : RBase("android.os.PowerManager") {
    val mService = ObjectField<IInterface>()

    init {
        applyReflect(this)
    }
}

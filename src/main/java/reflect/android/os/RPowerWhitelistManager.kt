/*
 * Exposes the mService field of android.os.PowerWhitelistManager as an IInterface. It is annotated
 * for API level M and up, which lint checks.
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
object RPowerWhitelistManager : RBase("android.os.PowerWhitelistManager") {
    val mService = ObjectField<IInterface>()

    init {
        applyReflect(this)
    }
}

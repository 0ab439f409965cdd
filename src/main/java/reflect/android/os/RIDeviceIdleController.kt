/*
 * Wraps the Stub of android.os.IDeviceIdleController so that its asInterface can convert an
 * IBinder into an IInterface.
 */
package reflect.android.os

import android.annotation.SuppressLint
import android.os.Build
import android.os.IBinder
import android.os.IInterface
import androidx.annotation.RequiresApi
import reflect.base.FunctionField
import reflect.base.RBase

@RequiresApi(Build.VERSION_CODES.Q)
@SuppressLint("PrivateApi")
@SuppressWarnings("JavaReflectionMemberAccess")
object RIDeviceIdleController {
    object Stub : RBase("android.os.IDeviceIdleController\$Stub") {
        val asInterface = FunctionField<IInterface>()

        init {
            applyReflect(this)
            // Like the identifiers-policy Stub, this one passes 29 first, where the unannotated
            // Stubs pass 0.
            asInterface.map(29, 0, listOf(IBinder::class.java))
        }
    }
}

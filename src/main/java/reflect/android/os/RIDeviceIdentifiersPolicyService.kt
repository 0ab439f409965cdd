/*
 * Targets the nested Stub of android.os.IDeviceIdentifiersPolicyService, whose asInterface turns a
 * raw IBinder into an IInterface.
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
object RIDeviceIdentifiersPolicyService {
    /**
     * The escaped \$ keeps the literal dollar sign, giving the JVM binary name of the nested Stub
     * class.
     */
    object Stub : RBase("android.os.IDeviceIdentifiersPolicyService\$Stub") {
        val asInterface = FunctionField<IInterface>()

        init {
            applyReflect(this)
            // The first argument is 29 here, while the Stub mirrors without RequiresApi pass 0.
            asInterface.map(29, 0, listOf(IBinder::class.java))
        }
    }
}

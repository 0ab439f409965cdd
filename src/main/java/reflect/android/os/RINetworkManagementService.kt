/*
 * Gives access to the asInterface method on android.os.INetworkManagementService's nested Stub,
 * turning an IBinder into an IInterface. It has no RequiresApi limit.
 */
package reflect.android.os

import android.annotation.SuppressLint
import android.os.IBinder
import android.os.IInterface
import reflect.base.FunctionField
import reflect.base.RBase

@SuppressLint("PrivateApi")
@SuppressWarnings("JavaReflectionMemberAccess")
object RINetworkManagementService {
    object Stub : RBase("android.os.INetworkManagementService\$Stub") {
        val asInterface = FunctionField<IInterface>()

        init {
            applyReflect(this)
            // Maps a single IBinder parameter, after applyReflect has run.
            asInterface.map(0, 0, listOf(IBinder::class.java))
        }
    }
}

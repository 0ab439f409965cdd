/*
 * Targets android.os.IUserManager's Stub so that asInterface can wrap a raw IBinder as an
 * IInterface. The Stub name uses an escaped dollar sign.
 */
package reflect.android.os

import android.annotation.SuppressLint
import android.os.IBinder
import android.os.IInterface
import reflect.base.FunctionField
import reflect.base.RBase

@SuppressLint("PrivateApi")
@SuppressWarnings("JavaReflectionMemberAccess")
object RIUserManager {
    object Stub : RBase("android.os.IUserManager\$Stub") {
        val asInterface = FunctionField<IInterface>()

        init {
            applyReflect(this)
            asInterface.map(0, 0, listOf(IBinder::class.java))
        }
    }
}

/*
 * Wraps the nested Stub of android.os.IPowerManager, whose asInterface converts a binder into an
 * IInterface, mapped with one IBinder parameter type.
 */
package reflect.android.os

import android.annotation.SuppressLint
import android.os.IBinder
import android.os.IInterface
import reflect.base.FunctionField
import reflect.base.RBase

@SuppressLint("PrivateApi")
@SuppressWarnings("JavaReflectionMemberAccess")
object RIPowerManager {
    object Stub : RBase("android.os.IPowerManager\$Stub") {
        val asInterface = FunctionField<IInterface>()

        init {
            applyReflect(this)
            asInterface.map(0, 0, listOf(IBinder::class.java))
        }
    }
}

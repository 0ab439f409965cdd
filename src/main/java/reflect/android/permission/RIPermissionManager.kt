/*
 * Binds the IPermissionManager Stub class by name, and declares asInterface as a function field
 * that takes one IBinder argument.
 */
package reflect.android.permission

import android.os.IBinder
import android.os.IInterface
import reflect.base.FunctionField
import reflect.base.RBase

object RIPermissionManager {

    object Stub : RBase("android.permission.IPermissionManager\$Stub") {

        val asInterface = FunctionField<IInterface>()

        init {
            applyReflect(this)
            asInterface.map(0, 0, listOf(IBinder::class.java))
        }
    }
}

/*
 * Reflects IFlymePermissionService.Stub.asInterface, typed to take one IBinder and return an
 * IInterface.
 */
package reflect.meizu.security

import android.os.IBinder
import android.os.IInterface


import reflect.base.FunctionField
import reflect.base.RBase

object RIFlymePermissionService {

    /**
     * The escaped dollar gives the binary nested-class name instead of a string template.
     */
    object Stub : RBase("meizu.security.IFlymePermissionService\$Stub") {
        val asInterface = FunctionField<IInterface>()

        init {
            applyReflect(this)
            asInterface.map(0, 0, listOf(IBinder::class.java))
        }
    }
}

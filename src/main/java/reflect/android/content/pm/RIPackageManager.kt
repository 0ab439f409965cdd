/*
 * Reflects the hidden IPackageManager interface, which declares no fields of its own, and its
 * nested Stub. The Stub's static asInterface is registered for one IBinder parameter, so that a
 * binder can be turned into the package manager interface.
 */
package reflect.android.content.pm

import android.os.IBinder
import android.os.IInterface

import reflect.base.FunctionField
import reflect.base.RBase

object RIPackageManager : RBase("android.content.pm.IPackageManager") {

    init {
        applyReflect(this)
    }

    object Stub : RBase("android.content.pm.IPackageManager\$Stub") {
        val asInterface = FunctionField<IInterface>()

        init {
            applyReflect(this)
            asInterface
                .map(
                    0, 0, listOf(
                        IBinder::class.java
                    )
                )
        }
    }
}

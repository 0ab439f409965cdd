/*
 * Exposes the nested Stub class of IDevicePolicyManager and its asInterface function, which is
 * mapped with a single IBinder parameter type.
 */
package reflect.android.app.admin

import android.os.IBinder
import android.os.IInterface
import reflect.base.FunctionField
import reflect.base.RBase

object RIDevicePolicyManager {
    /**
     * The escaped dollar stops Kotlin from reading Stub as a template, which leaves the JVM binary
     * name of the nested class.
     */
    object Stub : RBase("android.app.admin.IDevicePolicyManager\$Stub") {
        val asInterface = FunctionField<IInterface>()

        init {
            applyReflect(this)
            asInterface.map(0, 0, listOf(IBinder::class.java))
        }
    }
}

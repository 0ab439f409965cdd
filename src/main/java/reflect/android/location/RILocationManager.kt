/*
 * Describes the location manager service's AIDL stub by reflection, so asInterface is declared
 * with a single IBinder parameter.
 */
package reflect.android.location

import android.os.IBinder
import android.os.IInterface


import reflect.base.FunctionField
import reflect.base.RBase

object RILocationManager {
    object Stub : RBase("android.location.ILocationManager\$Stub") {
        val asInterface = FunctionField<IInterface>()

        init {
            applyReflect(this)

            asInterface.map(0, 0,
                listOf(IBinder::class.java)
            )
        }
    }
}

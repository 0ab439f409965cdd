/*
 * Gives reflective access to asInterface on INotificationManager.Stub, mapped by one IBinder
 * parameter; the outer object holds no state and only groups Stub.
 */
package reflect.android.app

import android.os.IBinder
import android.os.IInterface
import reflect.base.FunctionField
import reflect.base.RBase

object RINotificationManager {
    object Stub : RBase("android.app.INotificationManager\$Stub") {
        val asInterface = FunctionField<IInterface>()

        init {
            applyReflect(this)
            asInterface.map(
                minVersion = 0,
                maxVersion = 0,
                signature = listOf(IBinder::class.java)
            )
        }
    }
}

/*
 * Gives reflective access to asInterface on IAlarmManager.Stub, mapped by its single IBinder
 * parameter; the outer object only groups Stub and holds no state.
 */
package reflect.android.app

import android.os.IBinder
import android.os.IInterface
import reflect.base.FunctionField
import reflect.base.RBase

object RIAlarmManager {
    object Stub : RBase("android.app.IAlarmManager\$Stub") {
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

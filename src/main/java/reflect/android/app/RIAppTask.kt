/*
 * Gives reflective access to asInterface on IAppTask.Stub, mapped by its single IBinder parameter;
 * the outer object only groups Stub and holds no state.
 */
package reflect.android.app

import android.os.IBinder
import android.os.IInterface
import reflect.base.FunctionField
import reflect.base.RBase

object RIAppTask {
    object Stub : RBase("android.app.IAppTask\$Stub") {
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

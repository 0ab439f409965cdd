/*
 * Gives reflective access to asInterface on IUriGrantsManager.Stub, mapped by one IBinder
 * parameter; the outer object only groups Stub.
 */
package reflect.android.app

import android.os.IBinder
import android.os.IInterface
import reflect.base.FunctionField
import reflect.base.RBase

object RIUriGrantsManager {
    object Stub : RBase("android.app.IUriGrantsManager\$Stub") {
        val asInterface = FunctionField<IInterface>()

        init {
            applyReflect(this)

            asInterface.map(0, 0, listOf(IBinder::class.java))
        }
    }
}

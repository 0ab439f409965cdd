/*
 * Reaches the AIDL Stub of IGraphicsStats, whose asInterface turns a raw IBinder into the service
 * interface, returned as IInterface; map names IBinder as its one parameter.
 */
package reflect.android.view

import android.os.IBinder
import android.os.IInterface
import reflect.base.FunctionField
import reflect.base.RBase

internal object RIGraphicsStats {

    object Stub : RBase("android.view.IGraphicsStats\$Stub") {
        val asInterface = FunctionField<IInterface>()

        init {
            applyReflect(this)
            asInterface.map(0, 0, listOf(IBinder::class.java))
        }
    }

}

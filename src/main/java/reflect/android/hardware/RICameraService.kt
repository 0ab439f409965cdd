/*
 * Reflects the ICameraService.Stub nested class, whose asInterface method takes one IBinder and
 * returns an IInterface.
 */
package reflect.android.hardware

import android.os.IBinder
import android.os.IInterface
import reflect.base.FunctionField
import reflect.base.RBase

object RICameraService {

    object Stub : RBase("android.hardware.ICameraService\$Stub") {
        val asInterface = FunctionField<IInterface>()

        init {
            applyReflect(Stub)
            asInterface.map(0, 0, listOf(IBinder::class.java))
        }
    }
}

/*
 * Binds the IClipboardService Stub class under the android.sec.clipboard package, and declares
 * asInterface mapped to one IBinder parameter.
 */
package reflect.android.sec.clipboard

import android.os.IBinder
import android.os.IInterface
import reflect.base.FunctionField
import reflect.base.RBase

object RIClipboardService {

    object Stub : RBase("android.sec.clipboard.IClipboardService\$Stub") {
        val asInterface = FunctionField<IInterface>()

        init {
            applyReflect(this)
            asInterface.map(26, 0, listOf(IBinder::class.java))
        }
    }
}

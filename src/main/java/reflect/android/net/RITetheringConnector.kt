/*
 * Reflects the tethering connector AIDL stub, declaring asInterface with a single IBinder
 * parameter and an IInterface result.
 */
package reflect.android.net

import android.os.IBinder
import android.os.IInterface


import reflect.base.FunctionField
import reflect.base.RBase

object RITetheringConnector {
    object Stub : RBase("android.net.ITetheringConnector\$Stub") {
        val asInterface = FunctionField<IInterface>()

        init {
            applyReflect(this)

            asInterface.map(0, 0,
                listOf(IBinder::class.java)
            )
        }
    }
}

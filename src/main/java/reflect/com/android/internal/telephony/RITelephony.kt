/*
 * Wraps ITelephony's Stub so its asInterface method, mapped with one IBinder parameter, is
 * reachable through a FunctionField typed IInterface.
 */
package reflect.com.android.internal.telephony

import android.os.IBinder
import android.os.IInterface

import reflect.base.FunctionField
import reflect.base.RBase

object RITelephony {
    object Stub : RBase("com.android.internal.telephony.ITelephony\$Stub") {
        val asInterface = FunctionField<IInterface>()

        init {
            applyReflect(this)
            asInterface.map(0, 0, listOf(IBinder::class.java))
        }
    }

}

/*
 * Wraps IMms's Stub so its asInterface method, mapped with one IBinder parameter, is reachable
 * through a FunctionField typed IInterface.
 */
package reflect.com.android.internal.telephony

import android.os.IBinder
import android.os.IInterface

import reflect.base.FunctionField
import reflect.base.RBase

object RIMms {
    object Stub : RBase("com.android.internal.telephony.IMms\$Stub") {
        val asInterface = FunctionField<IInterface>()

        init {
            applyReflect(this)
            asInterface.map(0, 0, listOf(IBinder::class.java))
        }
    }

}

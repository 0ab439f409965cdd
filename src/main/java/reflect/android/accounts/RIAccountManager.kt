package reflect.android.accounts

import android.os.IBinder
import android.os.IInterface
import reflect.base.FunctionField
import reflect.base.RBase

object RIAccountManager {
    object Stub : RBase("android.accounts.IAccountManager\$Stub") {
        val asInterface = FunctionField<IInterface>()

        init {
            applyReflect(this)
            // The map call runs after applyReflect, and asInterface is given IBinder as its
            // parameter type through listOf.
            asInterface.map(0, 0, listOf(IBinder::class.java))
        }
    }
}

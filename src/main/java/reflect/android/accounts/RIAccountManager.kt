package reflect.android.accounts

import android.os.IBinder
import android.os.IInterface
import k.u.j_2
import reflect.base.FunctionField
import reflect.base.RBase

object RIAccountManager {
    object Stub : RBase("android.accounts.IAccountManager\$Stub") {
        val asInterface = FunctionField<IInterface>()

        init {
            applyReflect(this)
            // The map call runs after applyReflect, and asInterface is given IBinder as its
            // parameter type through j_2.c.
            asInterface.map(0, 0, j_2.c(IBinder::class.java))
        }
    }
}

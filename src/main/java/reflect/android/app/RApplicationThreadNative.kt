/*
 * Offers a handle on ApplicationThreadNative's asInterface, registered for every SDK range with
 * one IBinder parameter and returning IInterface.
 */
package reflect.android.app

import android.os.IBinder
import android.os.IInterface

import reflect.base.FunctionField
import reflect.base.RBase

object RApplicationThreadNative : RBase("android.app.ApplicationThreadNative") {
    val asInterface: FunctionField<IInterface> = FunctionField()

    init {
        applyReflect(this)
        asInterface.map(0, 0,
            mutableListOf(IBinder::class.java)
        )
    }
}

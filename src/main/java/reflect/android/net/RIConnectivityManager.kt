/*
 * Reflects IConnectivityManager and its Stub, each object calling applyReflect in its own init.
 */
package reflect.android.net

import android.os.IBinder
import android.os.IInterface


import reflect.base.FunctionField
import reflect.base.RBase

object RIConnectivityManager : RBase("android.net.IConnectivityManager") {
    /**
     * Unlike asInterface below, this function gets no parameter list from a map call.
     */
    val isTetheringSupported = FunctionField<Boolean>()

    object Stub : RBase("android.net.IConnectivityManager\$Stub") {
        val asInterface = FunctionField<IInterface>()

        init {
            applyReflect(this)

            asInterface.map(0, 0,
                listOf(IBinder::class.java)
            )
        }
    }

    init {
        applyReflect(this)
    }
}

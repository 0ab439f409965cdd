/*
 * Reflects the Wi-Fi manager AIDL stub: after applyReflect, asInterface is mapped to one IBinder
 * argument and returns IInterface.
 */
package reflect.android.net.wifi

import android.os.IBinder
import android.os.IInterface


import reflect.base.FunctionField
import reflect.base.RBase

object RIWifiManager {
    object Stub : RBase("android.net.wifi.IWifiManager\$Stub") {
        val asInterface = FunctionField<IInterface>()

        init {
            applyReflect(this)

            asInterface.map(0, 0,
                listOf(IBinder::class.java)
            )
        }
    }
}

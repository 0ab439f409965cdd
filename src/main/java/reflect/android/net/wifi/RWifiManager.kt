/*
 * Reflects WifiManager, exposing both the sService and mService fields, each as a nullable binder
 * interface.
 */
package reflect.android.net.wifi

import android.os.IInterface

import reflect.base.ObjectField
import reflect.base.RBase

object RWifiManager : RBase("android.net.wifi.WifiManager") {
    val sService = ObjectField<IInterface?>()
    val mService = ObjectField<IInterface?>()

    init {
        applyReflect(this)
    }
 }

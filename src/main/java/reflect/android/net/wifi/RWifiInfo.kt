/*
 * Reflects WifiInfo, exposing its mMacAddress field as a nullable String.
 */
package reflect.android.net.wifi

import reflect.base.ObjectField
import reflect.base.RBase

object RWifiInfo : RBase("android.net.wifi.WifiInfo") {
    val mMacAddress = ObjectField<String?>()

    init {
        applyReflect(this)
    }
}

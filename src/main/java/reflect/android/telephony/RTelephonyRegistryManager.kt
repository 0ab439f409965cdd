/*
 * Binds the IInterface-typed sRegistry field of TelephonyRegistryManager by reflection in the
 * object's initializer.
 */
package reflect.android.telephony

import android.os.IInterface
import reflect.base.ObjectField
import reflect.base.RBase

object RTelephonyRegistryManager : RBase("android.telephony.TelephonyRegistryManager") {

    val sRegistry = ObjectField<IInterface>()

    init {
        applyReflect(this)
    }
}

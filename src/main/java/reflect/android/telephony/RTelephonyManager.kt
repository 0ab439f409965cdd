/*
 * Binds the IInterface-typed sITelephony, sRegistry and mRegistry fields of TelephonyManager plus
 * its getITelephony function, with no parameter types mapped for the function.
 */
package reflect.android.telephony

import android.os.IInterface
import reflect.base.FunctionField
import reflect.base.ObjectField
import reflect.base.RBase

object RTelephonyManager : RBase("android.telephony.TelephonyManager") {

    val sITelephony = ObjectField<IInterface>()

    val sRegistry = ObjectField<IInterface>()

    val mRegistry = ObjectField<IInterface>()

    val getITelephony = FunctionField<IInterface>()

    init {
        applyReflect(this)
    }
}

/*
 * Binds the sTelecomService and mTelecomServiceOverride fields and the getTelecomService function
 * of TelecomManager, all typed as IInterface; no parameter mapping is declared for the function.
 */
package reflect.android.telecom

import android.os.IInterface
import reflect.base.FunctionField
import reflect.base.ObjectField
import reflect.base.RBase

object RTelecomManager : RBase("android.telecom.TelecomManager") {

    val sTelecomService = ObjectField<IInterface>()

    val mTelecomServiceOverride = ObjectField<IInterface>()

    val getTelecomService = FunctionField<IInterface>()

    init {
        applyReflect(this)
    }
}

/*
 * Reflects TetheringManager, exposing its mConnector field as a nullable binder interface.
 */
package reflect.android.net

import android.os.IInterface

import reflect.base.ObjectField
import reflect.base.RBase

object RTetheringManager : RBase("android.net.TetheringManager") {
    val mConnector = ObjectField<IInterface?>()

    init {
        applyReflect(this)
    }
}

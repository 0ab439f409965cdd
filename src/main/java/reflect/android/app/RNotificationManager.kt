/*
 * Holds handles on the getService method and the sService field of NotificationManager, both typed
 * as IInterface, with no parameter list mapped.
 */
package reflect.android.app

import android.os.IInterface
import reflect.base.FunctionField
import reflect.base.ObjectField
import reflect.base.RBase

object RNotificationManager : RBase("android.app.NotificationManager") {
    val getService = FunctionField<IInterface>()
    val sService = ObjectField<IInterface>()

    init {
        applyReflect(this)
    }
}

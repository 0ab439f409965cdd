/*
 * Exposes a String handle on the mId field of NotificationChannel, set up through applyReflect.
 */
package reflect.android.app

import reflect.base.ObjectField
import reflect.base.RBase

object RNotificationChannel : RBase("android.app.NotificationChannel") {
    val mId = ObjectField<String>()

    init {
        applyReflect(this)
    }
}

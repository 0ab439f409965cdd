/*
 * Exposes handles on the mId field of NotificationChannelGroup and on its channel list, typed as a
 * List of NotificationChannel and set up through applyReflect.
 */
package reflect.android.app

import android.app.NotificationChannel
import reflect.base.ObjectField
import reflect.base.RBase

object RNotificationChannelGroup : RBase("android.app.NotificationChannelGroup") {
    val mId = ObjectField<String>()
    val mChannels = ObjectField<List<NotificationChannel>>()

    init {
        applyReflect(this)
    }
}

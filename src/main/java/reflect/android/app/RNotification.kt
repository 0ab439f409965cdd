/*
 * Exposes typed reflective handles on the small and large icons, channel id, group key and extras
 * Bundle of Notification, set up once through applyReflect when the object initializes.
 */
package reflect.android.app

import android.graphics.drawable.Icon
import android.os.Bundle
import reflect.base.ObjectField
import reflect.base.RBase

object RNotification : RBase("android.app.Notification") {
    val mSmallIcon = ObjectField<Icon>()
    val mLargeIcon = ObjectField<Icon>()
    val mChannelId = ObjectField<String>()
    val mGroupKey = ObjectField<String>()
    val extras = ObjectField<Bundle>()

    init {
        applyReflect(this)
    }
}

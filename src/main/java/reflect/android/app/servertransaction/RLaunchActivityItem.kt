/*
 * Describes the mInfo and mIntent fields of LaunchActivityItem, typed as ActivityInfo and Intent
 * and bound through applyReflect in init.
 */
package reflect.android.app.servertransaction

import android.content.Intent
import android.content.pm.ActivityInfo
import reflect.base.ObjectField
import reflect.base.RBase

object RLaunchActivityItem : RBase("android.app.servertransaction.LaunchActivityItem") {
    val mInfo = ObjectField<ActivityInfo>()
    val mIntent = ObjectField<Intent>()

    init {
        applyReflect(this)
    }
}

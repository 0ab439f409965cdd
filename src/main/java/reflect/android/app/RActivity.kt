/*
 * Declares typed handles for six android.app.Activity fields: its ActivityInfo, parent, token,
 * result code, result data and finished flag.
 */
package reflect.android.app

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.IBinder
import reflect.base.ObjectField
import reflect.base.RBase

object RActivity : RBase("android.app.Activity") {
    val mActivityInfo = ObjectField<ActivityInfo>()
    val mParent = ObjectField<Activity>()
    val mToken = ObjectField<IBinder>()
    val mResultCode = ObjectField<Int>()
    val mResultData = ObjectField<Intent>()
    val mFinished = ObjectField<Boolean>()

    init {
        // Kotlin runs this init once, on first access to RActivity, after the handles above have
        // been created.
        applyReflect(this)
    }
}

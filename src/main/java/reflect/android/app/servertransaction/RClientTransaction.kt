/*
 * Describes three ClientTransaction fields: the activity token as an IBinder, and the lifecycle
 * state request and callback list, which are both loosely typed.
 */
package reflect.android.app.servertransaction

import android.os.IBinder
import reflect.base.ObjectField
import reflect.base.RBase

object RClientTransaction : RBase("android.app.servertransaction.ClientTransaction") {
    val mActivityToken = ObjectField<IBinder>()
    val mLifecycleStateRequest = ObjectField<Any>()
    val mActivityCallbacks = ObjectField<List<Any>>()

    init {
        applyReflect(this)
    }
}

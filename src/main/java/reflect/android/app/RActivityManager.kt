/*
 * Reflects four ActivityManager START_ result constants, the IActivityManagerSingleton field and
 * the getService method.
 */
package reflect.android.app

import reflect.base.FunctionField
import reflect.base.ObjectField
import reflect.base.RBase

object RActivityManager : RBase("android.app.ActivityManager"){
    val START_SUCCESS = ObjectField<Int>()
    val START_INTENT_NOT_RESOLVED = ObjectField<Int>()
val START_TASK_TO_FRONT = ObjectField<Int>()
val START_NOT_CURRENT_USER_ACTIVITY = ObjectField<Int>()


    val IActivityManagerSingleton = ObjectField<Any>()
val getService = FunctionField<Any>()

    init {
        applyReflect(this)
        // Only IActivityManagerSingleton is passed to map, with 26 and 0, after applyReflect has
        // run. getService gets no map call.
        IActivityManagerSingleton.map(26, 0)
    }
}

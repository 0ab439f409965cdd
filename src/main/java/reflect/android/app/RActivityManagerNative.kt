/*
 * Reflects the gDefault field and the getDefault method of ActivityManagerNative. Unlike
 * RActivityManager and RActivityTaskManager, it makes no map call after applyReflect.
 */
package reflect.android.app

import android.os.IInterface
import reflect.base.FunctionField
import reflect.base.ObjectField
import reflect.base.RBase

object RActivityManagerNative : RBase("android.app.ActivityManagerNative"){
    val gDefault = ObjectField<Any>()
val getDefault = FunctionField<IInterface>()

    init {
        applyReflect(this)
    }
}

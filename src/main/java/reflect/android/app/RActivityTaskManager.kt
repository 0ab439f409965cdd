/*
 * Reflects the IActivityTaskManagerSingleton field and the getService method of
 * ActivityTaskManager, with getService typed as IInterface.
 */
package reflect.android.app

import android.os.IInterface
import reflect.base.FunctionField
import reflect.base.ObjectField
import reflect.base.RBase

object RActivityTaskManager : RBase("android.app.ActivityTaskManager"){
    val IActivityTaskManagerSingleton = ObjectField<Any>()
    val getService = FunctionField<IInterface>()

    init {
        applyReflect(this)
        // getService is passed to map with 0 and 0 once applyReflect has run, as RActivityClient
        // does for its controller getter.
        getService.map(0, 0)
    }
}

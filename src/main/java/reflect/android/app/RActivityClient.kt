/*
 * Reflects the INTERFACE_SINGLETON field and the getActivityClientController method of
 * android.app.ActivityClient, plus the mKnownInstance field of its nested controller singleton
 * class.
 */
package reflect.android.app

import android.os.IInterface
import reflect.base.FunctionField
import reflect.base.ObjectField
import reflect.base.RBase

object RActivityClient : RBase("android.app.ActivityClient") {
    val INTERFACE_SINGLETON = ObjectField<Any>()
    val getActivityClientController = FunctionField<IInterface>()

    init {
        applyReflect(this)
        // The map call comes only after applyReflect, and getActivityClientController is the only
        // handle here that gets one.
        getActivityClientController.map(0, 0)
    }

    /**
     * This nested object has its own RBase class name, so its init and applyReflect run separately
     * from the outer object's.
     */
    object ActivityClientControllerSingleton : RBase("android.app.ActivityClient\$ActivityClientControllerSingleton") {
        val mKnownInstance = ObjectField<IInterface>()

        init {
            applyReflect(this)
        }
    }

}

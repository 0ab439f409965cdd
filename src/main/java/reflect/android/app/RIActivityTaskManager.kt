/*
 * Reflective handles on the hidden IActivityTaskManager interface and its Stub, where each object
 * passes itself to applyReflect when it is first initialized.
 */
package reflect.android.app

import android.os.IBinder
import android.os.IInterface
import reflect.base.FunctionField
import reflect.base.RBase

object RIActivityTaskManager : RBase("android.app.IActivityTaskManager") {

    val getActivityClientController = FunctionField<IInterface>()

    init {
        applyReflect(this)

        // Only a version pair is given here, with no parameter list, unlike the Stub mapping
        // below, which names one IBinder parameter.
        getActivityClientController.map(31, 0)
    }

    object Stub : RBase("android.app.IActivityTaskManager\$Stub") {
        val asInterface = FunctionField<IInterface>()

        init {
            applyReflect(this)
            asInterface.map(
                minVersion = 0,
                maxVersion = 0,
                signature = listOf(IBinder::class.java)
            )
        }
    }
}

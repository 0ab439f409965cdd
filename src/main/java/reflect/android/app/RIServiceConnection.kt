/*
 * Maps IServiceConnection.connected for the version pair (26,0) to a component name, a binder and
 * a primitive boolean, returning nothing, after the object passes itself to applyReflect.
 */
package reflect.android.app

import android.content.ComponentName
import android.os.IBinder
import reflect.base.FunctionField
import reflect.base.RBase

object RIServiceConnection : RBase("android.app.IServiceConnection") {
    val connected = FunctionField<Void>()

    init {
        applyReflect(this)

        connected.map(
            26, 0,
            listOf(ComponentName::class.java, IBinder::class.java, java.lang.Boolean.TYPE)
        )
    }
}

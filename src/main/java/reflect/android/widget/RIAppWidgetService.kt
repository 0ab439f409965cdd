/*
 * Wraps the hidden IAppWidgetService stub so that its asInterface method can turn a binder into
 * the service interface.
 */
package reflect.android.widget

import android.os.IBinder
import android.os.IInterface

import reflect.base.FunctionField
import reflect.base.RBase

object RIAppWidgetService {
    object Stub : RBase("com.android.internal.appwidget.IAppWidgetService${'$'}Stub") {
        val asInterface = FunctionField<IInterface>()

        init {
            applyReflect(this)
            // This must run before the first call, because the lookup happens only once; a min and
            // max of 0 make this IBinder signature valid on every SDK.
            asInterface.map(0, 0, arrayListOf(IBinder::class.java))
        }
    }
}

/*
 * Reaches the AIDL Stub of IAccessibilityManager so that asInterface can turn an accessibility
 * manager IBinder into an IInterface proxy, matched by its single IBinder parameter.
 */
package reflect.android.view.accessibility

import android.os.IBinder
import android.os.IInterface
import reflect.base.FunctionField
import reflect.base.RBase

internal object RIAccessibilityManager {

    object Stub : RBase("android.view.accessibility.IAccessibilityManager\$Stub") {

        val asInterface = FunctionField<IInterface>()

        init {
            applyReflect(this)
            asInterface.map(0, 0, listOf(IBinder::class.java))
        }

    }

}

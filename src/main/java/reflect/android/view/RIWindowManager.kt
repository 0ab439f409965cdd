/*
 * Reaches the AIDL Stub of IWindowManager so that asInterface can wrap a window manager IBinder as
 * an IInterface, matched by its single IBinder parameter.
 */
package reflect.android.view

import android.os.IBinder
import android.os.IInterface
import reflect.base.FunctionField
import reflect.base.RBase

internal object RIWindowManager {

    object Stub : RBase("android.view.IWindowManager\$Stub") {

        val asInterface = FunctionField<IInterface>()

        init {
            applyReflect(this)
            asInterface.map(0, 0, listOf(IBinder::class.java))
        }

    }

}

/*
 * Exposes the hidden input method manager AIDL stub through reflection, with asInterface declared
 * to take one IBinder.
 */
package reflect.android.internal.view

import android.os.IBinder
import android.os.IInterface


import reflect.base.FunctionField
import reflect.base.RBase

object RIInputMethodManager {
    /**
     * The escaped dollar sign keeps the JVM binary name of the nested Stub class.
     */
    object Stub : RBase("com.android.internal.view.IInputMethodManager\$Stub") {
        val asInterface = FunctionField<IInterface>()

        init {
            applyReflect(this)

            asInterface.map(
                0, 0,
                listOf(IBinder::class.java)
            )
        }
    }
}

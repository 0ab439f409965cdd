/*
 * Exposes the asInterface function of ContentProviderNative, which is mapped with a single IBinder
 * parameter type after applyReflect binds it.
 */
package reflect.android.content

import android.os.IBinder
import android.os.IInterface
import reflect.base.FunctionField
import reflect.base.RBase

object RContentProviderNative : RBase("android.content.ContentProviderNative") {

    val asInterface = FunctionField<IInterface>()

    init {
        applyReflect(this)
        asInterface.map(0, 0, listOf(IBinder::class.java))
    }

}

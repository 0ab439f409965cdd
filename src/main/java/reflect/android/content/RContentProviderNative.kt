package reflect.android.content

import android.os.IBinder
import android.os.IInterface
import k.u.j_2
import reflect.base.FunctionField
import reflect.base.RBase

object RContentProviderNative : RBase("android.content.ContentProviderNative") {

    val asInterface = FunctionField<IInterface>()

    init {
        applyReflect(this)
        // Pins asInterface to the overload taking one IBinder.
        asInterface.map(0, 0, j_2.c(IBinder::class.java))
    }

}

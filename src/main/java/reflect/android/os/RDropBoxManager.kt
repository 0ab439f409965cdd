/*
 * Reads android.os.DropBoxManager's mService field, typed as IInterface, through an object that
 * applyReflect sets up on first access.
 */
package reflect.android.os

import android.annotation.SuppressLint
import android.os.IInterface
import reflect.base.ObjectField
import reflect.base.RBase

@SuppressLint("PrivateApi")
@SuppressWarnings("JavaReflectionMemberAccess")
object RDropBoxManager : RBase("android.os.DropBoxManager") {
    val mService = ObjectField<IInterface>()
    init {
        applyReflect(this)
    }
}

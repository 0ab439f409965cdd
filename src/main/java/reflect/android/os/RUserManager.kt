/*
 * Gives access to android.os.UserManager's mService field, typed as IInterface, through an object
 * that is set up once on first use.
 */
package reflect.android.os

import android.annotation.SuppressLint
import android.os.IInterface
import reflect.base.ObjectField
import reflect.base.RBase

@SuppressLint("PrivateApi")
@SuppressWarnings("JavaReflectionMemberAccess")
object RUserManager : RBase("android.os.UserManager") {
    val mService = ObjectField<IInterface>()

    init {
        applyReflect(this)
    }
}

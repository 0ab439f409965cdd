/*
 * Reflects ConnectivityManager, exposing sInstance as an untyped object and mService as a nullable
 * binder interface.
 */
package reflect.android.net

import android.os.IInterface

import reflect.base.ObjectField
import reflect.base.RBase

object RConnectivityManager : RBase("android.net.ConnectivityManager") {
    val sInstance = ObjectField<Any?>()
    val mService = ObjectField<IInterface?>()

    init {
        applyReflect(this)
    }
}

/*
 * Wraps android.os.ServiceManager: getService returns an IBinder for a String name, and sCache is
 * its name-to-IBinder map, typed as mutable.
 */
package reflect.android.os

import android.annotation.SuppressLint
import android.os.IBinder
import reflect.base.FunctionField
import reflect.base.ObjectField
import reflect.base.RBase

@SuppressLint("PrivateApi")
object RServiceManager : RBase("android.os.ServiceManager") {
    val getService = FunctionField<IBinder>()
    val sCache = ObjectField<MutableMap<String, IBinder>>()

    init {
        applyReflect(this)
        getService.map(0, 0, listOf(String::class.java))
    }
}

/*
 * Reflects three PackageManager members. One is a hidden cached application-info lookup that takes
 * a String and two ints. The other two are an int constant read as an ObjectField and the mPM
 * field, typed as IInterface.
 */
package reflect.android.content.pm

import android.content.pm.ApplicationInfo
import android.os.IInterface

import reflect.base.FunctionField
import reflect.base.ObjectField
import reflect.base.RBase

object RPackageManager : RBase("android.content.pm.PackageManager") {

    val getApplicationInfoAsUserCached = FunctionField<ApplicationInfo>()

    val MATCH_DEBUG_TRIAGED_MISSING = ObjectField<Int>()

    val mPM = ObjectField<IInterface>()

    init {
        applyReflect(this)
        getApplicationInfoAsUserCached
            .map(0, 0, listOf(String::class.java, Int::class.java, Int::class.java))
    }
}

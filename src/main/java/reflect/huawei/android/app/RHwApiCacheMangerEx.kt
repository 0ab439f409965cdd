/*
 * Declares reflective handles for huawei.android.app.HwApiCacheMangerEx: a getDefault method, a
 * PackageManager field, three Boolean cache flags and eight HashMap cache fields, all passed
 * together to applyReflect.
 */
package reflect.huawei.android.app

import android.content.pm.PackageManager

import java.util.HashMap

import reflect.base.FunctionField
import reflect.base.ObjectField
import reflect.base.RBase

object RHwApiCacheMangerEx : RBase("huawei.android.app.HwApiCacheMangerEx") {
    val getDefault = FunctionField<Any>()
    val mPkg = ObjectField<PackageManager>()
    val USE_CACHE = ObjectField<Boolean>()
    val sUseCache = ObjectField<Boolean>()
    val bCanCache = ObjectField<Boolean>()

    /**
     * The s-prefixed fields here and the m-prefixed fields below form matching pairs covering app
     * info, package info, package uid and volume caches.
     */
    val sAppInfoCache = ObjectField<HashMap<*, *>>()
    val sPackageInfoCache = ObjectField<HashMap<*, *>>()
    val sPackageUidCache = ObjectField<HashMap<*, *>>()
    val sVolumeCache = ObjectField<HashMap<*, *>>()

    val mAppInfoCache = ObjectField<HashMap<*, *>>()
    val mPackageInfoCache = ObjectField<HashMap<*, *>>()
    val mPackageUidCache = ObjectField<HashMap<*, *>>()
    val mVolumeCache = ObjectField<HashMap<*, *>>()

    init {
        applyReflect(this)
    }
}

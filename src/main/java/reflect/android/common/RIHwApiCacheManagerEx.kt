/*
 * Describes two functions of IHwApiCacheManagerEx, both declared with a Void result.
 */
package reflect.android.common

import android.content.pm.PackageManager
import reflect.base.FunctionField
import reflect.base.RBase

object RIHwApiCacheManagerEx : RBase("android.common.IHwApiCacheManagerEx") {
    val apiPreCache = FunctionField<Void>()
    val disableCache = FunctionField<Void>()

    init {
        applyReflect(this)
        // Only apiPreCache receives an explicit parameter list, which names PackageManager;
        // disableCache gets no map call.
        apiPreCache.map(0, 0, listOf(PackageManager::class.java))
    }
}

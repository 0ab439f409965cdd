/*
 * Exposes the getHwApiCacheManagerEx function of HwFrameworkFactory with an untyped Any result,
 * bound in init by applyReflect.
 */
package reflect.android.common

import reflect.base.FunctionField
import reflect.base.RBase

//华为专用
object RHwFrameworkFactory : RBase("android.common.HwFrameworkFactory") {
    val getHwApiCacheManagerEx = FunctionField<Any>()

    init {
        applyReflect(this)
    }
}

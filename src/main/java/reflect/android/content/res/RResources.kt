/*
 * Reflects Resources to call getCompatibilityInfo and to read mResourcesImpl, whose mAssets field
 * RResourcesImpl in this package can then read.
 */
package reflect.android.content.res

import android.content.res.CompatibilityInfo
import reflect.base.FunctionField
import reflect.base.ObjectField
import reflect.base.RBase

object RResources : RBase("android.content.res.Resources") {
    val getCompatibilityInfo = FunctionField<CompatibilityInfo>()
    val mResourcesImpl = ObjectField<Any>()

    init {
        applyReflect(RResources)
    }
}

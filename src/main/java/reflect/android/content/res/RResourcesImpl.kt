/*
 * Reflects ResourcesImpl so that its mAssets field can be read as an AssetManager, for example
 * from RResources.mResourcesImpl.
 */
package reflect.android.content.res

import android.content.res.AssetManager
import reflect.base.ObjectField
import reflect.base.RBase

object RResourcesImpl : RBase("android.content.res.ResourcesImpl") {

    val mAssets = ObjectField<AssetManager>()

    init {
        applyReflect(RResourcesImpl)
    }
}

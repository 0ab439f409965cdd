/*
 * Describes the info and provider fields of ContentProviderHolder, typed as ProviderInfo and
 * IInterface, in the android.app package.
 */
package reflect.android.content

import android.content.pm.ProviderInfo
import android.os.IInterface
import reflect.base.ObjectField
import reflect.base.RBase

object RContentProviderHolder : RBase("android.app.ContentProviderHolder") {
    val info = ObjectField<ProviderInfo>()

    val provider = ObjectField<IInterface>()

    init {
        applyReflect(this)
    }
}

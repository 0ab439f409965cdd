/*
 * Exposes the mContentProvider field of ContentProviderClient as an IInterface for reflective
 * access.
 */
package reflect.android.content

import android.os.IInterface
import reflect.base.ObjectField
import reflect.base.RBase

object RContentProviderClient : RBase("android.content.ContentProviderClient") {
    val mContentProvider = ObjectField<IInterface>()

    init {
        applyReflect(this)
    }
}

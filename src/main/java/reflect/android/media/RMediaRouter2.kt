/*
 * Reflects MediaRouter2, exposing sInstance as an untyped object and mMediaRouterService as a
 * nullable binder interface.
 */
package reflect.android.media

import android.os.IInterface

import reflect.base.ObjectField
import reflect.base.RBase

object RMediaRouter2 : RBase("android.media.MediaRouter2") {
    val sInstance = ObjectField<Any?>()
    val mMediaRouterService = ObjectField<IInterface?>()

    init {
        applyReflect(this)
    }
}

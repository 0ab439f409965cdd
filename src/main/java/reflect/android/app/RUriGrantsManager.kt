/*
 * Exposes a field handle named IUriGrantsManagerSingleton on UriGrantsManager, typed as Any and
 * set up through applyReflect.
 */
package reflect.android.app

import reflect.base.ObjectField
import reflect.base.RBase

object RUriGrantsManager : RBase("android.app.UriGrantsManager") {

    val IUriGrantsManagerSingleton = ObjectField<Any>()

    init {
        applyReflect(this)
    }
}

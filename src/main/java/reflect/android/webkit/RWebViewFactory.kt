/*
 * Reflective handles for WebViewFactory's sWebViewSupported field and its no-parameter
 * getUpdateService method, bound by property name at initialization.
 */
package reflect.android.webkit

import reflect.base.FunctionField
import reflect.base.ObjectField
import reflect.base.RBase

object RWebViewFactory : RBase("android.webkit.WebViewFactory") {
    val sWebViewSupported = ObjectField<Boolean>()

    val getUpdateService = FunctionField<Any>()

    init {
        applyReflect(this)
    }
}

/*
 * Reflective handles for two IWebViewUpdateService methods; nothing is mapped, so each one
 * resolves to a no-parameter method of the same name.
 */
package reflect.android.webkit

import reflect.base.FunctionField
import reflect.base.RBase

object RIWebViewUpdateService : RBase("android.webkit.IWebViewUpdateService") {
    val getCurrentWebViewPackageName = FunctionField<String>()

    val waitForAndGetProvider = FunctionField<Any?>()

    init {
        applyReflect(this)
    }
}

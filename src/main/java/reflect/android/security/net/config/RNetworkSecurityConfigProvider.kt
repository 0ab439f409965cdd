/*
 * Binds the install function of NetworkSecurityConfigProvider, which returns no value, and maps it
 * to a single Context parameter after applyReflect runs.
 */
package reflect.android.security.net.config

import android.content.Context
import reflect.base.FunctionField
import reflect.base.RBase

object RNetworkSecurityConfigProvider : RBase("android.security.net.config.NetworkSecurityConfigProvider") {

    val install = FunctionField<Void>()

    init {
        applyReflect(this)
        install.map(0, 0, listOf(Context::class.java))
    }
}

/*
 * Reflection handle on AudioManager, exposing its sService field as a nullable binder interface.
 */
package reflect.android.media

import android.os.IInterface

import reflect.base.ObjectField
import reflect.base.RBase

object RAudioManager : RBase("android.media.AudioManager") {
    val sService = ObjectField<IInterface?>()

    init {
        applyReflect(this)
    }
}

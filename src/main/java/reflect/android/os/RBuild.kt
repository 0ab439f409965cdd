/*
 * Exposes android.os.Build's static identity fields as typed ObjectField properties: the ABI list,
 * the debuggable flag, build and device names, serial and fingerprint. Each property is a single
 * shared instance, because the object is created once.
 */
package reflect.android.os

import android.annotation.SuppressLint
import reflect.base.ObjectField
import reflect.base.RBase

@SuppressLint("PrivateApi")
@SuppressWarnings("JavaReflectionMemberAccess")
object RBuild : RBase("android.os.Build") {
    val SUPPORTED_ABIS = ObjectField<Array<String>>()
    val IS_DEBUGGABLE = ObjectField<Boolean>()
    val ID = ObjectField<String>()
    val DISPLAY = ObjectField<String>()
    val PRODUCT = ObjectField<String>()
    val DEVICE = ObjectField<String>()
    val BOARD = ObjectField<String>()
    val MANUFACTURER = ObjectField<String>()
    val BRAND = ObjectField<String>()
    val MODEL = ObjectField<String>()
    val SERIAL = ObjectField<String>()
    val FINGERPRINT = ObjectField<String>()

    /**
     * Kotlin runs the property initializers above before this block, so every field already exists
     * when applyReflect receives the object.
     */
    init {
        applyReflect(this)
    }
}

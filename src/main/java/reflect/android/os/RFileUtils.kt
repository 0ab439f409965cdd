/*
 * Covers android.os.FileUtils for one Int field, sMediaProviderAppId, which is set up when the
 * object is first touched.
 */
package reflect.android.os

import android.annotation.SuppressLint
import reflect.base.ObjectField
import reflect.base.RBase

@SuppressLint("PrivateApi")
@SuppressWarnings("JavaReflectionMemberAccess")
object RFileUtils : RBase("android.os.FileUtils") {
    val sMediaProviderAppId = ObjectField<Int>()

    init {
        applyReflect(this)
    }
}

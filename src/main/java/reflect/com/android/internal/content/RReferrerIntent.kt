/*
 * Exposes a ReferrerIntent constructor, mapped with Intent and String parameters, through a
 * ConstructorField typed Intent.
 */
package reflect.com.android.internal.content

import android.content.Intent

import reflect.base.ConstructorField
import reflect.base.RBase

object RReferrerIntent : RBase("com.android.internal.content.ReferrerIntent") {
    val ctr = ConstructorField<Intent>()

    init {
        applyReflect(this)
        ctr.map(0, 0, listOf(Intent::class.java, String::class.java))
    }
}

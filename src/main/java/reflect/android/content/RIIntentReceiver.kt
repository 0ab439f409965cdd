/*
 * Binds performReceive on the hidden IIntentReceiver interface, which handles broadcast delivery,
 * with two signatures.
 */
package reflect.android.content

import android.content.Intent
import android.os.Bundle

import reflect.base.FunctionField
import reflect.base.RBase

object RIIntentReceiver : RBase("android.content.IIntentReceiver") {

    val performReceive = FunctionField<Void>()

    init {
        applyReflect(this)
        // The two lists differ only in an extra trailing int after the two primitive booleans. The
        // pairs 17/0 and 0/16 meet at 16/17, so one signature is registered on each side of that
        // split.
        performReceive
            .map(
                17, 0, listOf(
                    Intent::class.java, Int::class.javaPrimitiveType, String::class.java, Bundle::class.java,
                    Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Int::class.java
                )
            )
            .map(
                0, 16,
                listOf(
                    Intent::class.java,
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    Bundle::class.java,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType
                )
            )
    }

}

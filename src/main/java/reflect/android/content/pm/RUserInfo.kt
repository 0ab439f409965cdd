/*
 * Reflects the FLAG_PRIMARY constant of UserInfo and a constructor registered for an int, a String
 * and an int. The constructor's result is returned as Any.
 */
package reflect.android.content.pm

import reflect.base.ConstructorField
import reflect.base.ObjectField
import reflect.base.RBase

object RUserInfo : RBase("android.content.pm.UserInfo") {
    val FLAG_PRIMARY = ObjectField<Int>()

    val ctor = ConstructorField<Any>()

    init {
        applyReflect(this)
        ctor
            .map(0,
                0,
                listOf(
                    Int::class.java,
                    String::class.java,
                    Int::class.java
                )

            )
    }

}

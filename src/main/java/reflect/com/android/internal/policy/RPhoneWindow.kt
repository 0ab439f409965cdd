/*
 * Holds two handles for the same sWindowManager field, one looked up under the policy.impl package
 * and one under policy.
 */
package reflect.com.android.internal.policy

import android.os.IInterface

import reflect.base.ObjectField
import reflect.base.RBase

object RPhoneWindow {
    /**
     * Each object runs its own init only when first touched, so the other lookup stays untouched.
     */
    object WindowManagerHolder : RBase("com.android.internal.policy.impl.PhoneWindow\$WindowManager\u0048older") {
        val sWindowManager = ObjectField<IInterface>()

        init {
            applyReflect(this)
        }
    }

    /**
     * Same field as above, under the package name without impl.
     */
    object WindowManagerHolder2 : RBase("com.android.internal.policy.PhoneWindow\$WindowManager\u0048older") {
        val sWindowManager = ObjectField<IInterface>()

        init {
            applyReflect(this)
        }
    }

}

/*
 * Reflects the mContext and mService fields of ShortcutManager, with mService typed as IInterface.
 * applyReflect is the only setup step.
 */
package reflect.android.content.pm

import android.content.Context
import android.os.IInterface

import reflect.base.ObjectField
import reflect.base.RBase

object RShortcutManager : RBase("android.content.pm.ShortcutManager") {
    val mContext = ObjectField<Context>()

    val mService = ObjectField<IInterface>()

    init {
        applyReflect(this)
    }
}

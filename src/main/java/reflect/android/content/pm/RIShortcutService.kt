/*
 * Applies the same asInterface lookup to IShortcutService.Stub. Its single-IBinder signature lets
 * a raw binder become the shortcut service IInterface.
 */
package reflect.android.content.pm

import android.os.IBinder
import android.os.IInterface

import reflect.base.FunctionField
import reflect.base.RBase

object RIShortcutService {
    object Stub : RBase("android.content.pm.IShortcutService\$Stub") {
        val asInterface = FunctionField<IInterface>()

        init {
            applyReflect(this)
            asInterface
                .map(
                    0, 0, listOf(IBinder::class.java)
                )
        }

    }
}

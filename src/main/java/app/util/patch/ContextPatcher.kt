package app.util.patch

import android.content.Context
import android.content.ContextWrapper
import app.core.VirtualCore
import reflect.android.app.RContextImpl

/**
 * Makes a guest context speak to the system as the host: the package names its ContextImpl sends
 * with system calls become the host's.
 */
object ContextPatcher {

    fun patch(context: Context) {
        var base: Context = context
        // Unwraps to the innermost base; a null base stops without change.
        while (base is ContextWrapper) {
            base = base.baseContext ?: return
        }
        // Exact class match; a subclass of ContextImpl is left alone.
        if (base.javaClass != RContextImpl.TYPE) return
        RContextImpl.mBasePackageName.set(base, VirtualCore.hostPackageName)
        // Both fields are set: system calls send either the base or the op package name.
        RContextImpl.mOpPackageName.set(base, VirtualCore.hostPackageName)
    }
}

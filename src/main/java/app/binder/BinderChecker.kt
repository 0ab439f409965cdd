package app.binder

import android.os.IInterface

/**
 * Liveness test for cached service interfaces: a null interface, or one whose binder has died,
 * must be fetched again.
 */
object BinderChecker {

    fun isInterfaceAlive(service: IInterface?): Boolean {
        // A null service, or one whose asBinder() is null, counts as dead too.
        val binder = service?.asBinder() ?: return false
        return binder.isBinderAlive
    }
}

package app.util.wrapper

import android.app.IApplicationThread
import android.os.IBinder
import android.os.IInterface

/**
 * Turns the application-thread binder a client hands over into the IApplicationThread interface
 * the server schedules service calls on.
 */
object AppThreadWrapper {
    fun wrap(binder: IBinder?): IInterface? {
        if (binder == null) return null
        // Gives the local object when the binder lives in this process, otherwise a proxy.
        return IApplicationThread.Stub.asInterface(binder)
    }
}

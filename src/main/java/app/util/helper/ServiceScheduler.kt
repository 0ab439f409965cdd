package app.util.helper

import android.app.ServiceStartArgs
import android.content.Intent
import android.content.pm.ParceledListSlice
import android.content.pm.ServiceInfo
import android.content.res.CompatibilityInfo
import android.os.Build
import android.os.IBinder
import android.os.IInterface
import app.util.component.ArgsFixer

/**
 * Drives a guest service's life cycle in its process: the service calls of the process's
 * IApplicationThread (create, start arguments, bind, unbind, stop), with the service entry as the
 * token. The methods are found by name, as their parameter lists differ between SDK levels;
 * parameters added after the ones given (e.g. bindSeq on 34+) get their zero value.
 */
object ServiceScheduler {

    fun scheduleCreate(appThread: IInterface?, token: IBinder, info: ServiceInfo?, processState: Int) {
        // DEFAULT_COMPATIBILITY_INFO fills the compatibility slot the system would pass.
        invoke(appThread, "scheduleCreateService", token, info,
            CompatibilityInfo.DEFAULT_COMPATIBILITY_INFO, processState)
    }

    fun scheduleStart(
        appThread: IInterface?, token: IBinder, taskRemoved: Boolean, startId: Int, flags: Int,
        intent: Intent?
    ) {
        // From API 26 the start args go as a ParceledListSlice of ServiceStartArgs; older levels
        // take them as separate parameters.
        if (Build.VERSION.SDK_INT >= 26) {
            val args = ServiceStartArgs(taskRemoved, startId, flags, intent)
            invoke(appThread, "scheduleServiceArgs", token, ParceledListSlice(listOf(args)))
        } else {
            invoke(appThread, "scheduleServiceArgs", token, taskRemoved, startId, flags, intent)
        }
    }

    fun scheduleBind(appThread: IInterface?, token: IBinder, intent: Intent?, rebind: Boolean, processState: Int) {
        invoke(appThread, "scheduleBindService", token, intent, rebind, processState)
    }

    fun scheduleUnbind(appThread: IInterface?, token: IBinder, intent: Intent?) {
        invoke(appThread, "scheduleUnbindService", token, intent)
    }

    fun scheduleDestroy(appThread: IInterface?, token: IBinder) {
        invoke(appThread, "scheduleStopService", token)
    }

    /** Calls the first method of that name taking at least the given arguments. */
    private fun invoke(appThread: IInterface?, name: String, vararg values: Any?) {
        // A null thread makes every schedule call a no-op.
        if (appThread == null) return
        // Matches by name and a minimum parameter count only; argument types are not checked here.
        val method = appThread.javaClass.methods.firstOrNull {
            it.name == name && it.parameterTypes.size >= values.size
        } ?: throw NoSuchMethodException(name)
        val types = method.parameterTypes
        // Slots past the given values start null; e.g. 4 values for a 5-parameter method leave the
        // fifth to ArgsFixer (0 for an int).
        val args = arrayOfNulls<Any>(types.size)
        for (i in values.indices) args[i] = values[i]
        ArgsFixer.fixArgs(types, args)
        // Exceptions from the call arrive wrapped in InvocationTargetException.
        method.invoke(appThread, *args)
    }
}

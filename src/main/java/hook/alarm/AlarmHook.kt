package hook.alarm

import android.content.Context
import app.core.VirtualCore
import app.hook.base.BaseHook
import app.hook.base.BinderProxy
import android.os.WorkSource
import app.util.helper.array.ArgFinder
import app.util.version.VersionCheck
import reflect.android.app.RAlarmManager
import reflect.android.app.RIAlarmManager
import java.lang.reflect.Method

/**
 * Proxy for the system alarm manager. On set the package argument is replaced
 * and any WorkSource argument is cleared; setTime and setTimeZone are not
 * forwarded to the system.
 */
object AlarmHook : BinderProxy(
    RIAlarmManager.Stub.asInterface,
    Context.ALARM_SERVICE) {

    /**
     * The mService field is written only when the reflection field reports itself enabled;
     * otherwise the manager keeps its original service.
     */
    override fun reset() {
        super.reset()
        val mirror = VirtualCore.context.getSystemService(Context.ALARM_SERVICE)
        if (RAlarmManager.mService.isEnable()) {
            RAlarmManager.mService.set(mirror, proxy)
        }
    }

    /**
     * setTime and setTimeZone are answered by onTimeChanged and are not forwarded to the system.
     */
    override fun invokeHook(proxyObj: Any?, method: Method, args: Array<Any?>): Any? {
        return when (method.name) {
            "set" -> setAlarm(proxyObj, method, args)
            "setTime", "setTimeZone" -> onTimeChanged(method)
            else -> logAndInvoke(proxyObj, method, args)
        }
    }

    /**
     * The args array is edited in place before being forwarded, so the system sees the replaced
     * package and the cleared WorkSource.
     */
    fun setAlarm(proxyObj: Any?, method: Method, args: Array<Any?>): Any? {
        // From API 24 on, a String first argument is taken as the caller package and replaced with
        // BaseHook's package name.
        if (VersionCheck.isSdkAtLeast(24) && args[0] is String) {
            args[0] = BaseHook.hostPackageName
        }
        // Only the first WorkSource argument is cleared; -1 means none was found.
        val index = ArgFinder.indexOfType(args, WorkSource::class.java)
        if (index != -1) {
            args[index] = null
        }
        return method.invoke(proxyObj, *args)
    }

    /**
     * A guest may not change the device clock: the call is dropped, answering false where a
     * result is expected.
     */
    private fun onTimeChanged(method: Method): Any? {
        return if (method.returnType == Boolean::class.javaPrimitiveType) false else null
    }
}

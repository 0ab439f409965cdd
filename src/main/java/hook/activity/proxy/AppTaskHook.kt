/*
 * Wraps one IAppTask binder; in the code here, these wrappers are created per task by
 * ActivityTaskHook.getAppTasks. getTaskInfo queries the real task, then overwrites topActivity and
 * baseActivity with the values VmActivityManager holds for the same task id. Other calls are
 * logged and forwarded.
 */
package hook.activity.proxy

import android.annotation.SuppressLint
import android.app.TaskInfo
import android.os.IBinder
import app.hook.base.BinderProxy
import app.activity.ActivityManagerProxy as VmActivityManager
import reflect.android.app.RIAppTask
import java.lang.reflect.Method

/**
 * Wraps an IAppTask binder. Only getTaskInfo is rewritten, to substitute the
 * top and base activities known to VmActivityManager for the task.
 */
class AppTaskHook(binder: IBinder) : BinderProxy(RIAppTask.Stub.asInterface, binder) {
    private val TAG = AppTaskHook::class.simpleName!!

    /**
     * The empty body means the base reset is not run for these per-task wrappers.
     */
    override fun reset() {
    }
    override fun invokeHook(proxyObj: Any?, method: Method, args: Array<Any?>): Any? {
        return when (method.name) {
            "getTaskInfo" -> getTaskInfo(proxyObj, method, args)
            else -> logAndInvoke(proxyObj, method, args)
        }
    }

    @SuppressLint("NewApi")
    fun getTaskInfo(proxyObj: Any?, method: Method, args: Array<Any?>): Any? {
        // A null result from the system is returned as null; when VmActivityManager has no record
        // for the task id, the system TaskInfo is returned untouched.
        val taskInfo = method.invoke(proxyObj, *args) as TaskInfo? ?: return null
        val vrTaskInfo = VmActivityManager.getTaskInfo(taskInfo.taskId)
            ?: return taskInfo
        // Unlike ActivityTaskHook.getTasks, each field here is replaced only when the recorded
        // value is non-null.
        if (vrTaskInfo.topActivity != null) {
            taskInfo.topActivity = vrTaskInfo.topActivity
        }
        if (vrTaskInfo.origActivity != null) {
            taskInfo.baseActivity = vrTaskInfo.origActivity
        }
        return taskInfo
    }
}

/*
 * Intercepts the activity task manager binder, which is registered as "activity_task". reset
 * writes proxy into the framework's IActivityTaskManagerSingleton, and isAvailable confirms that
 * getService returns it. invokeHook sends lifecycle calls to ActivityManagerProxy and rewrites
 * task queries with data from VmActivityManager. It also wraps app task binders in AppTaskHook,
 * fills missing task description fields from the current application, and swaps in the controller
 * given to setTaskHandler.
 */
package hook.activity.proxy

import android.app.ActivityManager
import android.os.IBinder
import android.os.IInterface
import app.hook.base.BinderProxy
import app.activity.ActivityManagerProxy as VmActivityManager
import app.util.tools.DrawableConverter
import com.norvivik.vm.client.VMClient
import app.hook.framework.ActivityClientControllerHook
import reflect.android.app.RActivityTaskManager
import vm.runtime.app.hook.proxies.system.activity.ActivityManagerProxy
import reflect.android.app.RIActivityTaskManager
import reflect.android.util.RSingleton
import java.lang.reflect.Method

/**
 * Proxy for the system activity task manager. Activity lifecycle calls are
 * delegated to ActivityManagerProxy and app task binders are wrapped in AppTaskHook.
 */
object ActivityTaskHook : BinderProxy(
    RIActivityTaskManager.Stub.asInterface,
    "activity_task") {

    private val TAG = ActivityTaskHook::class.simpleName!!

    /**
     * Set only through setTaskHandler; while it is null, getActivityClientController is forwarded
     * unchanged.
     */
    private var taskHandler : ActivityClientControllerHook?=null
    /**
     * This is an identity comparison, true only when the framework's cached service is this exact
     * proxy instance.
     */
    override fun isAvailable(): Boolean {
        return RActivityTaskManager.getService.call() === proxy
    }

    override fun reset() {
        super.reset()
        // Replaces the instance cached inside the singleton, so later getService calls return
        // proxy instead of the real interface.
        RSingleton.mInstance.set(RActivityTaskManager.IActivityTaskManagerSingleton.get(), proxy)
    }

    override fun invokeHook(proxyObj: Any?, method: Method, args: Array<Any?>): Any? {
        // startActivity, activityResumed, activityDestroyed, finishActivity and
        // overridePendingTransition all go to ActivityManagerProxy.instance with unchanged
        // arguments.
        return when (method.name) {
            "startActivity",
            "activityResumed",
            "activityDestroyed",
            "finishActivity" -> ActivityManagerProxy.instance.invokeHook(proxyObj, method, args)
            "moveTaskToFront" -> ArgsHelper.invokeChecked(proxyObj, method, args)
            "setTaskDescription" -> setTaskDescription(proxyObj, method, args)
            "overridePendingTransition" -> ActivityManagerProxy.instance.invokeHook(proxyObj, method, args)
            "getActivityClientController" -> getClientController(proxyObj, method, args)
          "getTasks" -> getTasks(proxyObj, method, args)
            "getCallingActivity" -> getCallingActivity(proxyObj, method, args)
          "getAppTasks" -> getAppTasks(proxyObj, method, args)
            else -> logAndInvoke(proxyObj, method, args)
        }
    }

    fun getClientController(proxyObj: Any?, method: Method, args: Array<Any?>): Any?=run{
        // Returns taskHandler's proxy in place of the system controller; the real call is made
        // only when there is no handler or its proxy is null.
        val controller = taskHandler?.proxy as IInterface?
            ?: return method.invoke(proxyObj, *args)
        controller
    }

    fun getAppTasks(proxyObj: Any?, method: Method, args: Array<Any?>): Any? {
        ArgsHelper.checkArgs(args)
        // Each returned IBinder is wrapped in a new AppTaskHook, so the caller receives a fresh
        // list of wrappers.
        val result = method.invoke(proxyObj, *args) as List<IBinder>
        return result.map { AppTaskHook(it) }
    }
  fun getCallingActivity(proxyObj: Any?, method: Method, args: Array<Any?>): Any? {
        // Answers from VmActivityManager alone, treating the first argument as the activity token;
        // the system service is never called.
        return VmActivityManager.getCallingActivity(args[0] as IBinder)
    }
  fun getTasks(proxyObj: Any?, method: Method, args: Array<Any?>): Any? {
        val list = method.invoke(proxyObj, *args) as List<ActivityManager.RunningTaskInfo>

        for (info in list) {
            // Tasks unknown to VmActivityManager keep their system values; for known tasks,
            // topActivity and baseActivity are overwritten even when the recorded value is null.
            val vrInfo =  VmActivityManager.getTaskInfo(info.id) ?: continue
            info.topActivity=vrInfo.topActivity
            info.baseActivity = vrInfo.origActivity
        }
        return list
    }
    fun setTaskHandler(taskHandler: ActivityClientControllerHook?){
        this.taskHandler=taskHandler
    }

    /**
     * Assumes args[1] is the TaskDescription. For example, a set label with a null icon keeps the
     * label, loads the application icon and converts it with DrawableConverter, and carries
     * primaryColor over to the rebuilt description.
     */
    fun setTaskDescription(proxyObj: Any?, method: Method, args: Array<Any?>): Any? {
        var taskDescription = args[1] as ActivityManager.TaskDescription
        var label = taskDescription.label
        var icon = taskDescription.icon
        if (label == null || icon == null) {
            // With no current application, nothing is filled in and the original description is
            // forwarded.
            VMClient.get().currentApplication?.let { context ->
                try {
                    if (label == null) {
                        label = context.applicationInfo.loadLabel(context.packageManager).toString()
                    }
                    if (icon == null) {
                        context.applicationInfo.loadIcon(context.packageManager)?.let { drawable ->
                            icon = DrawableConverter.convert(drawable)
                        }
                    }
                    taskDescription = ActivityManager.TaskDescription(label, icon, taskDescription.primaryColor)
                } catch (e: Throwable) {
                    // If loading the label or icon throws, the original description stays in use,
                    // because it is replaced only after both steps succeed.
                    e.printStackTrace()
                }
            }
        }
        // The description is written back even when unchanged, so the forwarded call sees either
        // the original or the rebuilt description.
        args[1] = taskDescription
        return method.invoke(proxyObj, *args)
    }
}

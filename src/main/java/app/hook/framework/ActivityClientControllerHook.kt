/*
 * Replaces the framework's cached activity client controller, taken from the activity task
 * manager, with a proxy. The proxy routes its calls by method name: task-description calls go to
 * ActivityTaskHook, a set of activity lifecycle calls go to the ActivityManagerHook instance, and
 * everything else goes through logAndInvoke.
 */
package app.hook.framework

import android.os.IInterface
import vm.runtime.app.hook.proxies.system.activity.ActivityManagerProxy as ActivityManagerHook
import hook.activity.proxy.ActivityTaskHook
import app.hook.base.BaseHook
import java.lang.reflect.Method
import reflect.android.app.RActivityClient
import reflect.android.app.RIActivityTaskManager
import reflect.android.util.RSingleton

class ActivityClientControllerHook : BaseHook<IInterface?>(RIActivityTaskManager.getActivityClientController.call(ActivityTaskHook.getOriginal())) {

    companion object {
        val instance = ActivityClientControllerHook()
    }

    override fun isAvailable(): Boolean {
        val aon = RActivityClient.getActivityClientController.call()
        return aon === proxy
    }

    /**
     * The proxy is written into both singleton fields so either lookup returns it, which is the
     * identity isAvailable checks; only then is this hook registered as ActivityTaskHook's task
     * handler.
     */
    override fun reset() {
        super.reset()

        val singleton = RActivityClient.INTERFACE_SINGLETON.get()

        RActivityClient.ActivityClientControllerSingleton.mKnownInstance.set(singleton, proxy)
        RSingleton.mInstance.set(singleton, proxy)
        ActivityTaskHook.setTaskHandler(this)
    }

    override fun invokeHook(receiver: Any?, method: Method, args: Array<Any?>): Any? {
        val key = method.name
        return when (key) {
            // ActivityTaskHook
            "setTaskDescription" -> ActivityTaskHook.invokeHook(receiver, method, args)
            // ActivityManagerHook
            "finishActivity",
            "setRequestedOrientation",
            "activityDestroyed",
            "overridePendingTransition",
            "activityResumed" -> ActivityManagerHook.instance.invokeHook(receiver, method, args)
            else -> logAndInvoke(receiver, method, args)
        }
    }
}

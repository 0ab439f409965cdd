package app.hook.jobscheduler

import android.content.Context
import app.hook.base.BinderProxy
import java.lang.reflect.Method
import reflect.android.app.job.RIJobScheduler

/**
 * Proxy for the system job scheduler: guest calls go out as the host app.
 */
object JobSchedulerHook : BinderProxy(RIJobScheduler.Stub.asInterface, Context.JOB_SCHEDULER_SERVICE) {

    /**
     * Every call is forwarded unchanged except for the host identity.
     */
    override fun invokeHook(proxyObj: Any?, method: Method, args: Array<Any?>): Any? {
        return invokeAsHost(proxyObj, method, args)
    }
}

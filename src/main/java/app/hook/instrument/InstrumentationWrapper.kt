package app.hook.instrument

import android.app.Activity
import android.app.Application
import android.app.Instrumentation
import android.content.Context
import android.content.Intent
import android.os.Bundle

/**
 * An Instrumentation that passes the calls it overrides on to another one (the base), so a hook can
 * sit in front of whatever Instrumentation the process had.
 */
open class InstrumentationWrapper(private var base: Instrumentation) : Instrumentation() {

    /**
     * Calls made after this go to the new base. The wrapper itself stays installed.
     */
    fun setBase(instrumentation: Instrumentation) {
        base = instrumentation
    }

    /**
     * Only the methods overridden here are forwarded. Every other Instrumentation method runs this
     * object's inherited code, not the base's.
     */
    @Throws(ClassNotFoundException::class, IllegalAccessException::class, InstantiationException::class)
    override fun newApplication(cl: ClassLoader?, className: String?, context: Context?): Application {
        return base.newApplication(cl, className, context)
    }

    override fun callApplicationOnCreate(app: Application?) {
        base.callApplicationOnCreate(app)
    }

    @Throws(ClassNotFoundException::class, IllegalAccessException::class, InstantiationException::class)
    override fun newActivity(cl: ClassLoader?, className: String?, intent: Intent?): Activity {
        return base.newActivity(cl, className, intent)
    }

    override fun callActivityOnCreate(activity: Activity?, icicle: Bundle?) {
        base.callActivityOnCreate(activity, icicle)
    }

    override fun callActivityOnDestroy(activity: Activity?) {
        base.callActivityOnDestroy(activity)
    }

    override fun callActivityOnNewIntent(activity: Activity?, intent: Intent?) {
        base.callActivityOnNewIntent(activity, intent)
    }

    override fun callActivityOnPause(activity: Activity?) {
        base.callActivityOnPause(activity)
    }

    override fun callActivityOnResume(activity: Activity?) {
        base.callActivityOnResume(activity)
    }

    override fun callActivityOnStart(activity: Activity?) {
        base.callActivityOnStart(activity)
    }

    override fun callActivityOnStop(activity: Activity?) {
        base.callActivityOnStop(activity)
    }
}

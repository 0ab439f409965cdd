/*
 * Wraps the process's Instrumentation so that application creation and the activity callbacks
 * overridden here pass through this class before reaching the framework. reset puts this object
 * into the ActivityThread's mInstrumentation field and keeps the object it replaces as its base.
 * isAvailable checks that field, directly or one wrapper deep, for a hook of this type. Before
 * delegating, the callbacks re-enable other hooks through HookRegistry and patch the new
 * application or activity; after delegating, most of them notify CallbackManager. A single
 * instance is built lazily from whatever mInstrumentation holds when it is first read.
 */
package app.hook.instrument

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.app.Instrumentation
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.os.RemoteException
import androidx.core.app.BundleCompat
import app.activity.ActivityManagerProxy
import app.common.ClassFilter
import app.core.VirtualCore
import app.hook.HookRegistry
import app.hook.base.Hookable
import app.hook.framework.ActivityClientControllerHook
import app.pm.proxy.PackageManagerProxy
import app.util.compat.OrientationUtil
import app.util.version.VersionCheck
import app.util.patch.ActivityPatcher
import app.util.patch.ContextPatcher
import com.norvivik.vm.callback.CallbackManager
import com.norvivik.vm.client.VMClient
import com.norvivik.vm.os.UserHandle
import com.norvivik.vm.server.interfaces.IUiCallback
import reflect.android.app.RActivity
import reflect.android.app.RActivityThread

class InstrumentationHook(
    instrumentation: Instrumentation
) : InstrumentationWrapper(instrumentation), Hookable {
    companion object {
        @SuppressLint("StaticFieldLeak")
        var instance: InstrumentationHook? = null
            get() {
                if (field == null) {
                    synchronized(this) {
                        if (field == null) {
                            field = obtain()
                        }
                    }
                }
                return field
            }
            private set

        private fun obtain(): InstrumentationHook {
            // If the installed Instrumentation is already a hook, it is reused instead of wrapped,
            // so obtain does not put one hook around another.
            val wrapper = RActivityThread.mInstrumentation.get(VirtualCore.activityThread)!!
            return if (wrapper is InstrumentationHook) {
                wrapper
            } else {
                InstrumentationHook(wrapper)
            }
        }

        fun ensureInstance(): InstrumentationHook {
            return instance!!
        }
    }

    override fun isAvailable(): Boolean {
        val instrumentation =
            RActivityThread.mInstrumentation.get(VirtualCore.activityThread)!!
        // Returns true when any InstrumentationHook is installed, not only this instance.
        return containsHook(instrumentation)
    }

    override fun reset() {
        val instrumentation =
            RActivityThread.mInstrumentation.get(VirtualCore.activityThread)!!
        // The current object must become the base before this hook replaces it in the field. In
        // the other order the read would return this hook, and the object it replaced would be
        // lost.
        setBase(instrumentation)
        RActivityThread.mInstrumentation.set(VirtualCore.activityThread, this)
    }

    override fun getActive(): Hookable {
        return this
    }

    @Throws(ClassNotFoundException::class, IllegalAccessException::class, InstantiationException::class)
    override fun newApplication(
        cl: ClassLoader?,
        className: String?,
        context: Context?
    ): Application {
        // The package manager hook is re-enabled before the application is built, so work done
        // while it is created goes through that hook. The context patch follows once the instance
        // exists.
        HookRegistry.enableHook(PackageManagerProxy::class)
        val app = super.newApplication(cl, className, context)
        ContextPatcher.patch(app)
        return app
    }

    override fun callActivityOnCreate(
        activity: Activity?,
        icicle: Bundle?
    ) {
        HookRegistry.enableHook(ActivityClientControllerHook::class)
        val className = activity!!.javaClass.name
        // Activities whose class ClassFilter excludes skip the patching, theme and orientation
        // setup. They still get the framework callback and the CallbackManager notice.
        if (!ClassFilter.isExcluded(className)) {
            ContextPatcher.patch(activity)
            ActivityPatcher.patch(activity)
            // The record made at launch gets its activity, so a result can be sent to it.
            ActivityManagerProxy.getActivityRecord(RActivity.mToken.get(activity))?.activity = activity
            val info = RActivity.mActivityInfo.get(activity)
            if (info != null) {
                if (info.theme != 0) {
                    activity.setTheme(info.theme)
                }
                // Applies only when the activity has asked for no orientation and its ActivityInfo
                // names one. Example: with SENSOR_LANDSCAPE and a portrait configuration,
                // landscape is set, changed becomes true and the thread sleeps; if the
                // configuration is already landscape, nothing sleeps.
                if (activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                    && info.screenOrientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                    && activity.requestedOrientation != info.screenOrientation
                ) {
                    OrientationUtil.setOrientation(activity, info.screenOrientation)
                    val configuration = activity.resources.configuration
                    var changed = false
                    // Any orientation that isLandscape rejects, such as plain sensor, is handled
                    // as portrait here.
                    if (isLandscape(info.screenOrientation)) {
                        if (configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
                            changed = true
                        }
                        configuration.orientation = Configuration.ORIENTATION_LANDSCAPE
                    } else {
                        if (configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
                            changed = true
                        }
                        configuration.orientation = Configuration.ORIENTATION_PORTRAIT
                    }
                    if (changed) {
                        try {
                            // The thread blocks for 800 ms only when the configuration's
                            // orientation value was flipped. An interruption ends the wait early
                            // and is ignored.
                            Thread.sleep(800)
                        } catch (e: Exception) {
                        }
                    }
                }
            }
        }
        // The framework's onCreate runs after the patches, and CallbackManager hears about the
        // activity only after that.
        super.callActivityOnCreate(activity, icicle)
        CallbackManager.callActivityOnCreate(activity)
    }

    override fun callActivityOnDestroy(activity: Activity?) {
        HookRegistry.enableHook(ActivityClientControllerHook::class)
        super.callActivityOnDestroy(activity)
        CallbackManager.callActivityOnDestroy(activity!!)
    }

    override fun callActivityOnNewIntent(
        activity: Activity?,
        intent: Intent?
    ) {
        super.callActivityOnNewIntent(activity, intent)
    }

    override fun callActivityOnPause(activity: Activity?) {
        super.callActivityOnPause(activity)
        CallbackManager.callActivityOnPause(activity!!)
    }

    override fun callActivityOnResume(activity: Activity?) {
        HookRegistry.enableHook(ActivityClientControllerHook::class)
        super.callActivityOnResume(activity)
        val intent = activity!!.intent
        if (intent != null) {
            // A sender bundle in the intent carries an IUiCallback binder, and its onAppOpened
            // receives the current package and user id. A failed remote call is printed, and the
            // resume continues.
            val bundle = intent.getBundleExtra("_VA_|_sender_")
            if (bundle != null) {
                val binder = IUiCallback.Stub.asInterface(BundleCompat.getBinder(bundle, "_VA_|_ui_callback_"))
                if (binder != null) {
                    try {
                        binder.onAppOpened(VMClient.get().currentPackage, UserHandle.getUserId())
                    } catch (e: RemoteException) {
                        e.printStackTrace()
                    }
                }
                // The extra is removed even when no binder was found, so a later resume with the
                // same intent does not report again.
                intent.removeExtra("_VA_|_sender_")
            }
        }
        CallbackManager.callActivityOnResume(activity)
    }

    override fun callActivityOnStart(activity: Activity?) {
        super.callActivityOnStart(activity)
        CallbackManager.callActivityOnStart(activity!!)
    }

    override fun callActivityOnStop(activity: Activity?) {
        super.callActivityOnStop(activity)
        CallbackManager.callActivityOnStop(activity!!)
    }

    // True if this hook is installed directly or held in an Instrumentation field of a wrapping instance.
    private fun containsHook(instrumentation: Instrumentation): Boolean {
        if (instrumentation is InstrumentationHook) return true
        val thisClz = Instrumentation::class.java
        val targetClz: Class<*> = instrumentation.javaClass
        if (thisClz == targetClz) return false
        var currentClz: Class<*> = targetClz
        // Walks from the runtime class up to, but not including, Instrumentation, and reads each
        // field typed as an Instrumentation. Only one level is checked. For example, if class W
        // extends Instrumentation and its field base holds the hook, the result is true, but a
        // hook held by a wrapper inside another wrapper is not found.
        do {
            for (it in currentClz.declaredFields) {
                if (!Instrumentation::class.java.isAssignableFrom(it.type)) {
                    continue
                }
                it.isAccessible = true
                val value = try {
                    it[instrumentation]
                } catch (e: IllegalAccessException) {
                    // A field that cannot be read ends the whole search with false instead of
                    // moving on to the next field.
                    return false
                }
                if (value is InstrumentationHook) {
                    return true
                }
            }
            currentClz = currentClz.superclass
        } while (thisClz != currentClz)
        return false
    }

    private fun isLandscape(i: Int): Boolean {
        return if (VersionCheck.isAtLeast(18)) {
            i == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || i == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE || i == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE || i == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE
        } else {
            i == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || i == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE || i == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
        }
    }
}

/*
 * Provides reflective handles on the fields and methods of LoadedApk, plus its nested
 * ReceiverDispatcher and InnerReceiver classes, and each object makes its own applyReflect call.
 * The field handles cover the package's ApplicationInfo, Application, class loader and registered
 * receivers. Of the method handles, only makeApplication is mapped by a parameter list here.
 */
package reflect.android.app

import android.app.Application
import android.app.IServiceConnection
import android.app.Instrumentation
import android.content.BroadcastReceiver
import android.content.Context
import android.content.IIntentReceiver
import android.content.pm.ApplicationInfo
import android.util.ArrayMap
import reflect.base.FunctionField
import reflect.base.ObjectField
import reflect.base.RBase
import java.lang.ref.WeakReference

object RLoadedApk : RBase("android.app.LoadedApk") {
    val mSecurityViolation = ObjectField<Boolean>()
    val mApplicationInfo = ObjectField<ApplicationInfo>()
    val mApplication = ObjectField<Application>()
    val mClassLoader = ObjectField<ClassLoader>()
    /**
     * Typed as a map from Context to a map keyed by BroadcastReceiver, with the inner values left
     * as Any.
     */
    val mReceivers = ObjectField<ArrayMap<Context, ArrayMap<BroadcastReceiver, Any>>>()
    val makeApplication = FunctionField<Application>()
    val getClassLoader = FunctionField<ClassLoader>()
    val getServiceDispatcher = FunctionField<IServiceConnection>()

    init {
        applyReflect(this)

        // Boolean::class.java is the primitive boolean type, so this matches a (boolean,
        // Instrumentation) parameter list.
        makeApplication.map(0, 0, listOf(Boolean::class.java, Instrumentation::class.java))
    }

    object ReceiverDispatcher : RBase("android.app.LoadedApk\$ReceiverDispatcher") {
        val mIIntentReceiver = ObjectField<IIntentReceiver>()
        val mContext = ObjectField<Context>()

        init {
            applyReflect(this)
        }

        object InnerReceiver : RBase("android.app.LoadedApk\$ReceiverDispatcher\$InnerReceiver") {
            /**
             * Holds a WeakReference of unknown element type, so callers must cast what get()
             * yields and handle the null it returns once the referent is cleared.
             */
            val mDispatcher = ObjectField<WeakReference<*>>()

            init {
                applyReflect(this)
            }
        }
    }
}

/*
 * Holds typed reflective handles for android.app.ActivityThread and five of its nested classes,
 * with one singleton object per class, each naming its target class through the RBase constructor.
 * Each object declares ObjectField handles for fields and FunctionField handles for methods, typed
 * with the value the caller expects back. Each object's init passes the object itself to
 * applyReflect. For methods whose parameters change across SDK levels, the outer init then
 * attaches one parameter list per SDK range with map or mapString.
 */
package reflect.android.app

import android.app.Activity
import android.app.Application
import android.app.Instrumentation
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ProviderInfo
import android.content.res.CompatibilityInfo
import android.os.Handler
import android.os.IBinder
import android.os.IInterface
import android.util.ArrayMap

import java.lang.ref.WeakReference

import reflect.base.FunctionField
import reflect.base.ObjectField
import reflect.base.RBase

object RActivityThread : RBase("android.app.ActivityThread") {

    var DEBUG_MESSAGES: ObjectField<Boolean> = ObjectField()
    var DEBUG_PROVIDER : ObjectField<Boolean> = ObjectField()
    var DEBUG_SERVICE  : ObjectField<Boolean> = ObjectField()
    var localLOGV      : ObjectField<Boolean> = ObjectField()



    /**
     * Mapped below only from SDK 28 onward, with no parameter list, since it is a field rather
     * than a method.
     */
    val mHiddenApiWarningShown: ObjectField<Any> = ObjectField()
    val mBoundApplication: ObjectField<Any> = ObjectField()
    val mInitialApplication: ObjectField<Application> = ObjectField()
    val mInstrumentation: ObjectField<Instrumentation> = ObjectField()
    val sPackageManager: ObjectField<IInterface> = ObjectField()
    val sPermissionManager: ObjectField<IInterface> = ObjectField()
    val mH: ObjectField<Handler> = ObjectField()
    val mProviderMap: ObjectField<Map<*, *>> = ObjectField()
    val mActivities: ObjectField<Map<*, *>> = ObjectField()
    /**
     * Values are WeakReference objects, so get() on an entry can return null once the referent is
     * collected.
     */
    val mPackages: ObjectField<ArrayMap<String, WeakReference<Any>>> = ObjectField()

    val currentActivityThread: FunctionField<Any> = FunctionField()



    val getApplicationThread: FunctionField<IBinder> = FunctionField()

    val performNewIntents: FunctionField<Void> = FunctionField()

    val handleNewIntent: FunctionField<Void> = FunctionField()

    val getSystemContext: FunctionField<Context> = FunctionField()
    val getSystemUiContext: FunctionField<Context> = FunctionField()


    val sendActivityResult: FunctionField<Void> = FunctionField()

    val installProvider: FunctionField<Any> = FunctionField()


    val getLaunchingActivity: FunctionField<Any> = FunctionField()
    val getPackageInfo: FunctionField<Any> = FunctionField()

    init {
        applyReflect(this)
        // Signatures that differ per SDK range
        mHiddenApiWarningShown.map(28, 0)
        // The two ranges split at 24/25: from 25 on, a trailing Boolean::class.java is added,
        // which in Kotlin is the primitive boolean class, and List::class.java resolves to
        // java.util.List.
        performNewIntents.map(0, 24,
            mutableListOf(IBinder::class.java, List::class.java)
        ).map(25, 0,
            mutableListOf(IBinder::class.java, List::class.java, Boolean::class.java)
        )
        // Only attached from SDK 29 onward, with the same two parameters performNewIntents takes
        // up to 24.
        handleNewIntent.map(29, 0,
            mutableListOf(IBinder::class.java, List::class.java)
        )
        // A 0..0 range attaches one list with no SDK split, as for getLaunchingActivity and
        // getPackageInfo below; the two Int::class.java entries are primitive int parameters.
        sendActivityResult.map(0, 0,
            mutableListOf(IBinder::class.java, String::class.java, Int::class.java, Int::class.java, Intent::class.java)
        )
        // The ranges 0–15, 16–25 and 26–0 join end to end, and types are given by name, with
        // "boolean" for the primitive. From 16 on a third boolean appears and the holder is the
        // nested IActivityManager$ContentProviderHolder, which becomes the top-level
        // ContentProviderHolder from 26.
        installProvider.mapString(0, 15,
            mutableListOf("android.content.Context", "android.content.IContentProvider",
                "android.content.pm.ProviderInfo", "boolean", "boolean")
        ).mapString(16, 25,
            mutableListOf("android.content.Context", "android.app.IActivityManager\$ContentProviderHolder",
                "android.content.pm.ProviderInfo", "boolean", "boolean", "boolean")
        ).mapString(26, 0,
            mutableListOf("android.content.Context", "android.app.ContentProviderHolder",
                "android.content.pm.ProviderInfo", "boolean", "boolean", "boolean")
        )
        getLaunchingActivity.map(0, 0,
            mutableListOf(IBinder::class.java)
        )
        // CompatibilityInfo is passed as a class literal, and the trailing Int::class.java is a
        // primitive int.
        getPackageInfo.map(0, 0,
            mutableListOf(ApplicationInfo::class.java, CompatibilityInfo::class.java, Int::class.java)
        )
    }


    /**
     * The \$ escape yields the string android.app.ActivityThread$H, the binary-name form
     * reflection uses for a nested class.
     */
    object H: RBase("android.app.ActivityThread\$H") {
        val LAUNCH_ACTIVITY: ObjectField<Int> = ObjectField()
        val EXECUTE_TRANSACTION: ObjectField<Int> = ObjectField()
        val SCHEDULE_CRASH: ObjectField<Int> = ObjectField()
        val CREATE_SERVICE: ObjectField<Int> = ObjectField()
        /**
         * Looked up with one primitive int, the same Int type as the code fields above.
         */
        val codeToString: FunctionField<String> = FunctionField()

        init {
            applyReflect(this)
            codeToString.map(0, 0,
                mutableListOf(Int::class.java)
            )
        }
    }


    /**
     * packageInfo and compatInfo are typed Any, so callers cast them themselves.
     */
    object ActivityClientRecord: RBase("android.app.ActivityThread\$ActivityClientRecord") {
        var activity: ObjectField<Activity> = ObjectField()
        var activityInfo: ObjectField<ActivityInfo> = ObjectField()
        var packageInfo: ObjectField<Any> = ObjectField()
        var compatInfo: ObjectField<Any> = ObjectField()
        var intent: ObjectField<Intent> = ObjectField()
        var token: ObjectField<IBinder> = ObjectField()
        var isTopResumedActivity: ObjectField<Boolean> = ObjectField()

        init {
            applyReflect(this)
        }
    }

    /**
     * mHolder is typed Any, as the holder class name passed to installProvider changes at SDK 26.
     */
    object ProviderClientRecord: RBase("android.app.ActivityThread\$ProviderClientRecord") {
        var mHolder: ObjectField<Any> = ObjectField()
        var mProvider: ObjectField<IInterface> = ObjectField()
        var mNames: ObjectField<Array<String>> = ObjectField()

        init {
            applyReflect(this)
        }
    }

    object AppBindData: RBase("android.app.ActivityThread\$AppBindData") {
        var appInfo: ObjectField<ApplicationInfo> = ObjectField()
        var info: ObjectField<Any> = ObjectField()
        var processName: ObjectField<String> = ObjectField()
        var instrumentationName: ObjectField<ComponentName> = ObjectField()
        var providers: ObjectField<List<ProviderInfo>> = ObjectField()

        init {
            applyReflect(this)
        }
    }

    /**
     * Declares no handles; its init only passes the object to applyReflect.
     */
    object AndroidOs : RBase("android.app.ActivityThread\$AndroidOs") {
        init {
            applyReflect(this)
        }
    }
}

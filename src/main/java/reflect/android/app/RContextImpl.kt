/*
 * Collects reflective handles on ContextImpl's package, naming, thread, resource, user and
 * cache-directory fields plus one method, all set up by a single applyReflect call in init.
 */
package reflect.android.app

import android.app.ActivityThread
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.UserHandle

import java.io.File

import reflect.base.FunctionField
import reflect.base.ObjectField
import reflect.base.RBase

object RContextImpl : RBase("android.app.ContextImpl") {
    /**
     * Typed Any, like the packageInfo field of ActivityClientRecord and the result of
     * getPackageInfo in RActivityThread.
     */
    val mPackageInfo: ObjectField<Any> = ObjectField()
    val mPackageManager: ObjectField<PackageManager> = ObjectField()

    val mBasePackageName: ObjectField<String> = ObjectField()

    val mOpPackageName: ObjectField<String> = ObjectField()

    val mMainThread: ObjectField<ActivityThread> = ObjectField()

    val mResources: ObjectField<Resources> = ObjectField()
    val mUser: ObjectField<UserHandle> = ObjectField()
    val mIsAssociatedWithDisplay: ObjectField<Boolean> = ObjectField()
    val mCacheDir: ObjectField<File> = ObjectField()
    val mCodeCacheDir: ObjectField<File> = ObjectField()
    /**
     * Declared with no map call, unlike the FunctionField handles in RActivityThread, so no
     * parameter list is attached here.
     */
    val getReceiverRestrictedContext: FunctionField<Context> = FunctionField()

    init {
        applyReflect(this)
    }
}

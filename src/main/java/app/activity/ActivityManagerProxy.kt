/*
 * Forwards activity, service, provider, broadcast and process requests from the client side to a
 * remote IActivityManager binder, which getActivityManager looks up by the name
 * "activity_manager_service" and fetches again whenever BinderChecker reports the cached one not
 * alive. Most wrappers catch every Throwable, print it and return a neutral value (null, 0, false,
 * -1 or an empty list), so callers see failures only as those values. Activity starts run from
 * resolveActivityInfo through startActivityInternal to the remote startActivity, and launchApp
 * adds the info/launcher lookup, component preparation and launch callbacks on top. Locally the
 * object keeps a token-to-ActivityRecord map, filled by createActivityRecord and read by
 * getActivityRecord, findActivityToken and sendActivityResult.
 */
package app.activity

import android.app.Activity
import android.app.ActivityManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ProviderInfo
import android.os.Bundle
import android.os.IBinder
import android.os.IInterface
import android.os.RemoteException
import android.text.TextUtils
import app.binder.BinderChecker
import app.util.helper.ComponentUtils
import app.core.VirtualCore
import app.hook.instrument.ProviderInstrumentation
import app.support.ActivityResultStore
import com.norvivik.vm.callback.CallbackManager
import com.norvivik.vm.client.VMClient
import com.norvivik.vm.os.UserHandle
import com.norvivik.vm.remote.AppRunningProcessInfo
import com.norvivik.vm.remote.ClientConfig
import com.norvivik.vm.remote.PendingResultData
import com.norvivik.vm.remote.RunningTaskInfo
import com.norvivik.vm.server.interfaces.IActivityManager
import reflect.android.app.RActivity
import reflect.android.app.RActivityThread
import reflect.android.content.RContentProviderNative

object ActivityManagerProxy {
    private val TAG = ActivityManagerProxy::class.simpleName
    /**
     * Monitor for launchApp, so concurrent launches resolve and start one after another.
     */
    private val lock = Object()
    /**
     * Keyed by activity token; getActivityRecord and findActivityToken lock on the map itself
     * while reading it.
     */
    private val activityRecords = HashMap<IBinder, ActivityRecord>(6)
    /**
     * Cached proxy, replaced by getActivityManager whenever BinderChecker.isInterfaceAlive reports
     * false for it.
     */
    private var activityManager: IActivityManager? = null
    /**
     * Adds the INFO category to the caller's intent in place, so the intent keeps it afterwards.
     * Returns the activityInfo of the first match, or null when the query finds nothing.
     * Exceptions are not caught here and reach the caller.
     */
    @Throws(RemoteException::class)
    fun findInfoActivity(intent: Intent): ActivityInfo? {
        intent.addCategory("android.intent.category.INFO")
        val queryIntentActivities =
            PackageManagerHelper.instance.queryIntentActivities(
                intent,
                intent.resolveType(VirtualCore.context),
                0
            )
        return if (queryIntentActivities.isEmpty()) {
            null
        } else queryIntentActivities[0]?.activityInfo
    }

    /**
     * Removes INFO and adds LAUNCHER on the same intent, which lets launchApp reuse the intent
     * that a failed findInfoActivity left behind. Without the removal, a matching filter would
     * have to declare both categories. Returns the first match's activityInfo, or null.
     */
    @Throws(RemoteException::class)
    fun findLauncherActivity(intent: Intent): ActivityInfo? {
        intent.removeCategory("android.intent.category.INFO")
        intent.addCategory("android.intent.category.LAUNCHER")
        val queryIntentActivities =
            PackageManagerHelper.instance.queryIntentActivities(
                intent,
                intent.resolveType(VirtualCore.context),
                0
            )
        return if (queryIntentActivities.isEmpty()) {
            null
        } else queryIntentActivities[0]?.activityInfo
    }

    fun getActivityInfo(componentName: ComponentName?): ActivityInfo? {
        return PackageManagerHelper.instance.getActivityInfo(componentName, 0, 0)
    }

    /**
     * An explicit component is looked up directly. Otherwise the intent is resolved by its type
     * and, on success, rewritten in place to the resolved package and class, so later steps see an
     * explicit intent. Returns null when no activity is found.
     */
    fun resolveActivityInfo(intent: Intent): ActivityInfo? {
        val componentName: ComponentName = intent.component ?: run {
            val resolveIntent =
                PackageManagerHelper.instance.resolveIntent(intent, intent.type, 0)
            val activityInfo = resolveIntent?.activityInfo
            if (activityInfo != null) {
                intent.setClassName(
                    activityInfo.packageName,
                    activityInfo.name
                )
            }
            // This return leaves resolveActivityInfo itself, not just the run block, so
            // getActivityInfo is skipped on this path.
            return resolveIntent?.activityInfo
        }
        return getActivityInfo(componentName)
    }

    /**
     * Errors, including an unreachable service, are printed and dropped.
     */
    fun restartProcess(packageName: String, processName: String, userId: Int) {
        try {
            val service = getActivityManager()
            service!!.restartProcess(packageName, processName, userId)
        } catch (th: Throwable) {
            th.printStackTrace()
        }
    }

    /**
     * Does nothing unless a record with an attached activity exists for token. Otherwise it
     * delivers RESULT_CANCELED with no data through the activity thread, for resultWho and
     * requestCode.
     */
    fun sendActivityResult(token: IBinder?, resultWho: String?, requestCode: Int) {
        val activityRecord = activityRecords[token]
        if (activityRecord?.activity == null) {
            return
        }
        RActivityThread.sendActivityResult.call(
            VirtualCore.activityThread, token, resultWho, requestCode,
            Activity.RESULT_CANCELED, null
        )
    }

    /**
     * Starts the activity as user 0.
     */
    fun startActivity(intent: Intent): Int {
        return startActivity(intent, 0)
    }

    /**
     * Resolution may rewrite intent into an explicit one before the start. No caller token, result
     * target or request code is passed.
     */
    fun startActivity(intent: Intent, userId: Int): Int {
        return startActivityInternal(
            intent,
            resolveActivityInfo(intent),
            null,
            null,
            null,
            0,
            userId
        )
    }

    /**
     * Returns -1 without any remote call when activityInfo is null. It also returns -1 when the
     * service is missing or the call throws. Otherwise it returns whatever the remote
     * startActivity returns.
     */
    fun startActivityInternal(
        intent: Intent,
        activityInfo: ActivityInfo?,
        callerToken: IBinder?,
        resultTo: Bundle?,
        resultWho: String?,
        requestCode: Int,
        userId: Int
    ): Int {
        var startActivity = -1
        activityInfo ?: return startActivity
        try {
            val service = getActivityManager()
            if (service != null) {
                startActivity = service.startActivity(
                    intent,
                    activityInfo,
                    callerToken,
                    resultTo,
                    resultWho,
                    requestCode,
                    userId
                )
            }
        } catch (th: Throwable) {
            th.printStackTrace()
        }
        return startActivity
    }

    /**
     * Returns null when the service is unavailable or the call fails, so null alone does not
     * separate these cases from a remote null result.
     */
    fun startService(
        caller: IBinder?,
        service: Intent,
        resolvedType: String?,
        userId: Int
    ): ComponentName? {
        try {
            val activityManager = getActivityManager()
            if (activityManager != null) {
                return activityManager.startService(caller, service, resolvedType, userId)
            }
            return null
        } catch (th: Throwable) {
            th.printStackTrace()
            return null
        }
    }

    /**
     * A missing service and a failed call both give 0, which the caller cannot tell apart from a
     * remote result of 0.
     */
    fun startSystemActivity(intent: Intent): Int {
        try {
            val service = getActivityManager()
            if (service != null) {
                return service.startSystemActivity(intent)
            }
            return 0
        } catch (th: Throwable) {
            th.printStackTrace()
            return 0
        }
    }

    /**
     * The result stays 0 when the call throws or no service is reachable.
     */
    fun stopService(caller: IBinder?, service: Intent?, resolvedType: String?, userId: Int): Int {
        var result = 0
        try {
            val service2 = getActivityManager()
            result = service2!!.stopService(caller, service, resolvedType, userId)
        } catch (th: Throwable) {
            th.printStackTrace()
        }
        return result
    }

    /**
     * Any failure, including a missing service, gives false.
     */
    fun stopServiceToken(caller: ComponentName?, token: IBinder?, resolvedType: Int, userId: Int): Boolean {
        return try {
            val service = getActivityManager()
            service!!.stopServiceToken(
                caller, token, resolvedType, userId
            )
        } catch (th: Throwable) {
            th.printStackTrace()
            false
        }
    }

    fun notifyUnbindFinished(token: IBinder?, service: Intent?, rebind: Boolean, userId: Int) {
        try {
            val activityManager = getActivityManager()
            activityManager?.unbindFinished(token, service, rebind, userId)
        } catch (th: Throwable) {
            th.printStackTrace()
        }
    }

    /**
     * Failures are not caught here and reach the caller. The acquired binder is turned into a
     * provider interface. It is wrapped by ProviderInstrumentation only when pid and uid are both
     * non-zero and packageName is non-empty.
     */
    @Throws(RemoteException::class)
    fun getContentProvider(
        userId: Int,
        info: ProviderInfo,
        callingPid: Int,
        callingUid: Int,
        packageName: String?
    ): IInterface? {
        val iContentProvider =
            getActivityManager()!!.acquireProviderClient(userId, info) ?: return null
        // Example: pid 1234, uid 10050 and a package name give a wrapped provider, while uid 0 or
        // an empty package name give the plain interface.
        val asInterface = RContentProviderNative.asInterface.call(null, iContentProvider) as IInterface?
        return if (callingPid != 0 && callingUid != 0 && !TextUtils.isEmpty(packageName)) {
            ProviderInstrumentation.wrapProvider(
                asInterface,
                callingPid,
                callingUid,
                packageName
            )
        } else asInterface
    }

    fun addPendingIntent(token: IBinder, packageName: String?) {
        try {
            val activityManager = getActivityManager()
            activityManager?.addPendingIntent(token, packageName)
        } catch (th: Throwable) {
            th.printStackTrace()
        }
    }

    /**
     * Reports under the virtual user id of the current process.
     */
    fun notifyAppDone(packageName: String?) {
        try {
            val activityManager = getActivityManager()
            if (activityManager != null) {
                activityManager.appDoneExecuting(packageName, UserHandle.getVirtualUserId())
            }
        } catch (th: Throwable) {
            th.printStackTrace()
        }
    }

    fun finishBroadcast(res: PendingResultData) {
        try {
            val activityManager = getActivityManager()
            activityManager?.broadcastFinish(res)
        } catch (th: Throwable) {
            th.printStackTrace()
        }
    }

    /**
     * Reads the activity thread's mActivities map through reflection. Returns null when the token
     * has no client record; otherwise it returns that record's activity field, which may itself be
     * null.
     */
    fun getActivity(token: IBinder): Activity? {
        @Suppress("UNCHECKED_CAST")
        val map = RActivityThread.mActivities.get(VirtualCore.activityThread) as Map<IBinder, Any>

        val record = map[token] ?: return null

        return RActivityThread.ActivityClientRecord.activity.get(record) as Activity?
    }

    /**
     * Climbs mParent to the topmost parent. It then stores that parent's result code and data in
     * ActivityResultStore under the original token, and marks the parent finished by setting
     * mFinished directly rather than calling finish().
     */
    fun finishActivityTree(token: IBinder?) {
        if (token == null) return
        var activity: Activity = getActivity(token) ?: return
        while (true) {
            val parent = RActivity.mParent.get(activity) as Activity? ?: break
            activity = parent
        }
        // A null mResultCode falls back to 0, the value of Activity.RESULT_CANCELED.
        val resultCode = (RActivity.mResultCode.get(activity) as Int?) ?: 0
        val resultData = RActivity.mResultData.get(activity) as Intent?
        ActivityResultStore.setResult(token, resultCode, resultData)

        RActivity.mFinished.set(activity, true)
    }

    /**
     * A null token gives null without touching the map.
     */
    fun getActivityRecord(token: IBinder?): ActivityRecord? {
        if (token == null) {
            return null
        }
        synchronized(activityRecords) { return activityRecords[token] }
    }

    /**
     * Matching uses only the component, not pid. The first record whose activityInfo has the same
     * class name and package is returned, so with two records for one component the token that
     * comes back depends on HashMap iteration order. Records with a null activityInfo never match.
     */
    fun findActivityToken(pid: Int, componentName: ComponentName): IBinder? {
        synchronized(activityRecords) {
            for ((key, value) in activityRecords) {
                if (value.activityInfo?.name == componentName.className ) {
                    if (value.activityInfo?.packageName == componentName.packageName) {
                        return key
                    }
                }
            }
            return null
        }
    }

    /**
     * Every error maps to null, without printing.
     */
    fun getCallingActivity(token: IBinder): ComponentName? {
        try {
            val activityManager = getActivityManager()
            return activityManager?.getCallingActivity(UserHandle.getVirtualUserId(), token)
        } catch (th: Throwable) {
            return null
        }
    }

    /**
     * Asks the service for the uid of this process's pid. A result of 0 or below, including the 0
     * from a failed lookup, falls back to VMClient's vUid.
     */
    fun getVirtualUid(): Int {
        try {
            val calUid = getCallingUidByPid(android.os.Process.myPid()
            )
            if (calUid > 0) {
                return calUid
            }
        } catch (th: Throwable) {
            th.printStackTrace()
        }
        return VMClient.getInstance().vUid
    }

    /**
     * Returns 0 when the service is unreachable or the call throws.
     */
    fun getCallingUidByPid(pid: Int): Int {
        var uid = 0
        try {
            val service = getActivityManager()!!
            uid = service.getCallingUidByPid(pid)
        } catch (th: Throwable) {
            th.printStackTrace()
        }
        return uid
    }

    /**
     * Null means no service or a failed call, as distinct from an empty list returned by the
     * service.
     */
    fun getRunningAppProcesses(packageName: String?, userId: Int): List<AppRunningProcessInfo>? {
        var runningAppProcesses: List<AppRunningProcessInfo>? = null
        try {
            val activityManager = getActivityManager()
            if (activityManager != null) {
                runningAppProcesses = activityManager.getRunningAppProcesses(packageName, userId)
            }
        } catch (th: Throwable) {
            th.printStackTrace()
        }
        return runningAppProcesses
    }

    /**
     * When the cached proxy is not alive, fetches the binder named activity_manager_service and
     * wraps it with Stub.asInterface. The result is still null if the fetcher yields no binder.
     */
    fun getActivityManager(): IActivityManager? {
        if (!BinderChecker.isInterfaceAlive(activityManager)) {
            synchronized(PackageManagerHelper::class) {
                activityManager = IActivityManager.Stub.asInterface(
                    ServerServiceFetcher.instance
                        .getService("activity_manager_service")
                )
            }
        }
        return activityManager
    }

    /**
     * Copies the remote list into a new list. Any failure, including a missing service, gives an
     * empty list.
     */
    fun getServices(max: Int, flags: Int, userId: Int): List<ActivityManager.RunningServiceInfo> {
        return try {
            val service = getActivityManager()
            (service!!.getServices(max, flags, userId).list as List<ActivityManager.RunningServiceInfo>).toList()
        } catch (th: Throwable) {
            th.printStackTrace()
            emptyList()
        }
    }

    /**
     * Null on any failure or when no service is reachable.
     */
    fun getTaskInfo(userId: Int): RunningTaskInfo? {
        return try {
            val service = getActivityManager()
            service!!.getTaskInfo(userId)
        } catch (th: Throwable) {
            th.printStackTrace()
            null
        }
    }

    /**
     * 0 on any failure.
     */
    fun getUidByPid(pid: Int): Int {
        var uid = 0
        try {
            val service = getActivityManager()
            uid = service!!.getUidByPid(pid)
        } catch (th: Throwable) {
            th.printStackTrace()
        }
        return uid
    }

    /**
     * Only RemoteException is caught, so other exceptions from the call reach the caller. Null
     * means no service or a remote failure.
     */
    fun initProcess(
        packageName: String,
        processName: String,
        callingPid: Int,
        userId: Int
    ): ClientConfig? {
        try {
            val activityManager = getActivityManager()
            return activityManager?.initProcess(packageName, processName, callingPid, userId)
        } catch (th: RemoteException) {
            th.printStackTrace()
        }
        return null
    }

    /**
     * False on any failure, so an unreachable service reads as "not running".
     */
    fun isPackageRunning(packageName: String): Boolean {
        var isRunning = false
        try {
            val service = getActivityManager()
            isRunning = service!!.isRunning(packageName)
        } catch (th: Throwable) {
            th.printStackTrace()
        }
        return isRunning
    }

    /**
     * False on any failure.
     */
    fun isServiceToken(token: IBinder?): Boolean {
        return try {
            val service = getActivityManager()
            service!!.isVAServiceToken(token)
        } catch (th: Throwable) {
            th.printStackTrace()
            false
        }
    }

    fun killApp(packageName: String) {
        try {
            val activityManager = getActivityManager()
            activityManager?.killAppByPackageName(packageName)
        } catch (th: Throwable) {
            th.printStackTrace()
        }
    }

    /**
     * An INFO activity is preferred over a LAUNCHER one. For example, a package that exposes only
     * a launcher activity fails the first query and matches the second on the same intent. The
     * outcome is reported through CallbackManager outside the lock. If a query throws, neither
     * callback runs and the exception reaches the caller.
     */
    @Throws(RemoteException::class)
    fun launchApp(packageName: String): Boolean {
        val result = synchronized(lock) {
            System.currentTimeMillis()

            val launchIntent =
                Intent(Intent.ACTION_MAIN)
            launchIntent.setPackage(packageName)
            var activityInfo = findInfoActivity(launchIntent)
            if (activityInfo == null) {
                activityInfo = findLauncherActivity(launchIntent)
            }
            if (activityInfo == null) {
                return@synchronized false
            }
            // Copies launchIntent, which still carries the category from the successful lookup,
            // then makes it explicit. Assigning flags replaces any earlier flags with NEW_TASK
            // alone.
            val intent =
                Intent(launchIntent)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.setClassName(activityInfo.packageName, activityInfo.name)
            // The component is only prepared when the package is not already running; a process
            // that cannot be prepared, or a start the activity manager refuses (-1), fails the launch.
            if (!isPackageRunning(packageName) && ComponentUtils.prepareComponent(activityInfo) == null) {
                return@synchronized false
            }
            // Starts as user 0. Because the component is set, resolveActivityInfo takes the direct
            // lookup.
            startActivity(intent) >= 0
        }
        if (result) {
            CallbackManager.onAppLaunched(packageName)
        } else {
            CallbackManager.onAppLaunchFailed(packageName)
        }
        return result
    }
    /**
     * token must be non-null, or the !! throws before anything is stored. A record already stored
     * under the same token is replaced. The record is stored and returned even if notifying the
     * service fails.
     */
    fun createActivityRecord(
        callerToken: IBinder?,
        token: IBinder?,
        flags: Int,
        activityInfo: ActivityInfo?
    ): ActivityRecord {
        val record =
            ActivityRecord()
        record.activityInfo = activityInfo
        record.setFlags(flags)
        activityRecords[token!!] = record
        try {
            val am = getActivityManager()
            am?.onActivityCreated(callerToken, token, flags)
        } catch (th: Throwable) {
            th.printStackTrace()
        }
        return record
    }

    /**
     * True only when the remote call completes.
     */
    fun onActivityDestroyed(token: IBinder?, taskId: Int): Boolean {
        return try {
            val service = getActivityManager()
            service!!.onActivityDestroyed(token, taskId)
            true
        } catch (th: Throwable) {
            th.printStackTrace()
            false
        }
    }

    fun onActivityResumed(token: IBinder?, userId: Int) {
        try {
            val service = getActivityManager()
            service!!.onActivityResumed(token, userId)
        } catch (th: Throwable) {
            th.printStackTrace()
        }
    }

    fun onPlaceHolderActivityCreated(token: IBinder) {
        try {
            val activityManager = getActivityManager()
            activityManager?.onPlaceHolderActivityCreated(token)
        } catch (th: Throwable) {
            th.printStackTrace()
        }
    }
}

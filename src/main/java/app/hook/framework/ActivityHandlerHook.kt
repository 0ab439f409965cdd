/*
 * Intercepts messages on the ActivityThread main handler by installing itself as that handler's
 * callback. This lets activity launches be rewritten before the framework runs them. handleMessage
 * picks a path by message code: legacy launch messages go to handleLaunchActivity, and
 * transactions go through handleExecuteTransaction. Anything not consumed is forwarded to the
 * callback saved by reset. A launch that finds its client unready is re-posted after the process
 * is restarted or bound.
 */
package app.hook.framework

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.RemoteException
import android.util.Log
import app.activity.ActivityManagerProxy
import app.core.VirtualCore
import app.hook.base.Hookable
import app.launch.LaunchRecord
import app.util.Logger
import app.util.OneShotFlag
import app.util.version.VersionCheck
import com.norvivik.vm.client.VMClient
import reflect.android.app.RActivityManagerNative
import reflect.android.app.RActivityThread
import reflect.android.app.RClientTransactionHandler
import reflect.android.app.RIActivityManager
import reflect.android.app.servertransaction.RActivityResultItem
import reflect.android.app.servertransaction.RClientTransaction
import reflect.android.app.servertransaction.RLaunchActivityItem
import reflect.android.app.servertransaction.RTopResumedActivityChangeItem
import reflect.android.os.RBuild
import reflect.android.os.RHandler

class ActivityHandlerHook : Handler.Callback, Hookable {

    companion object {
        val instance = ActivityHandlerHook()
        var originCallback: Handler.Callback? = null
        private val TAG = ActivityHandlerHook::class.java.simpleName
        /**
         * From API 28 the launch code is -1 and the transaction code comes from H; below 28 it is
         * the reverse, so only one of the two launch branches in handleMessage can match.
         */
        private val launchActivityCode: Int? =
            if (VersionCheck.isAtLeast(28)) -1 else RActivityThread.H.LAUNCH_ACTIVITY.get()
        private val executeTransactionCode: Int? =
            if (VersionCheck.isAtLeast(28)) RActivityThread.H.EXECUTE_TRANSACTION.get() else -1
        private val scheduleCrashCode: Int? = RActivityThread.H.SCHEDULE_CRASH.get()
        private val createServiceCode: Int = RActivityThread.H.CREATE_SERVICE.get()!!
        private val guard = OneShotFlag()
    }

    override fun getActive(): Hookable {
        return this
    }

    override fun isAvailable(): Boolean {
        val origin: Handler.Callback? = getOriginCallback()
        val installed = origin == this
        // A null or foreign callback means the swap in reset did not hold, which is logged; only
        // identity with this instance counts as installed.
        if (origin == null || !installed) {
            Logger.debug(TAG, "HCallback replace failed, other callback = $origin")
        }
        return installed
    }

    /**
     * Saves the current callback first so handleMessage can forward unconsumed messages to it,
     * then sets ActivityThread's debug flags and Build.IS_DEBUGGABLE to true.
     */
    override fun reset() {
        originCallback = getOriginCallback()
        RHandler.mCallback.set(getHandler(), this)
        RActivityThread.DEBUG_PROVIDER.set(null, true)
        RActivityThread.DEBUG_MESSAGES.set(null, true)
        RActivityThread.DEBUG_SERVICE.set(null, true)
        RActivityThread.localLOGV.set(null, true)
        RBuild.IS_DEBUGGABLE.set(null, true)
    }


    fun getHandler(): Handler {
        return RActivityThread.mH.get(VirtualCore.activityThread) as Handler
    }

    fun getOriginCallback(): Handler.Callback? {
        var field: Handler.Callback?
        try {
            // Any reflection failure yields null, which isAvailable reports as not installed.
            field = RHandler.mCallback.get(getHandler()) as Handler.Callback?
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            field = null
        }
        return field
    }

    /**
     * Returns true to let the transaction reach the original callback and handler, false to have
     * handleMessage consume it.
     */
    fun handleExecuteTransaction(message: Message): Boolean {
        val transaction = message.obj
        val mActivityToken = RClientTransaction.mActivityToken.get(transaction) as IBinder?
        val activityClient =
            RClientTransactionHandler.getActivityClient.call(
                VirtualCore.activityThread,
                mActivityToken
            )
        // No client record for the token means the activity does not exist yet, so a leading
        // launch item goes to handleLaunchActivity; an empty callback list passes through.
        if (activityClient == null) {
            val lifecycleStateRequest =
                RClientTransaction.mActivityCallbacks.get(transaction) as List<*>?
            if (lifecycleStateRequest == null || lifecycleStateRequest.isEmpty()) {
                return true
            }
            val lifecycle = lifecycleStateRequest[0]!!
            if (lifecycle.javaClass == RLaunchActivityItem.TYPE) {
                return handleLaunchActivity(message, lifecycle)
            }
            if (lifecycle.javaClass == RActivityResultItem.TYPE && handleActivityResult(
                    message,
                    lifecycle
                )
            ) {
                return false
            }
        } else if (VersionCheck.isAtLeast(29)) {
            val lifecycleStateRequest =
                RClientTransaction.mActivityCallbacks.get(transaction) as List<*>?
            if (lifecycleStateRequest != null && lifecycleStateRequest.isNotEmpty()) {
                val lifecycle = lifecycleStateRequest[0]!!
                if (lifecycle.javaClass == RTopResumedActivityChangeItem.TYPE) {
                    // A top-resumed change whose onTop equals the record's current
                    // isTopResumedActivity is consumed, so an unchanged state is not delivered;
                    // without the mOnTop field the message passes.
                    if (RTopResumedActivityChangeItem.mOnTop.isNotEmpty()
                        && RTopResumedActivityChangeItem.mOnTop.get(lifecycle) == RActivityThread.ActivityClientRecord.isTopResumedActivity.get(
                            activityClient
                        )) {
                        return false
                    }
                } else if (lifecycle.javaClass == RActivityResultItem.TYPE && handleActivityResult(
                        message,
                        lifecycle
                    )) {
                    return false
                }
            }
        }
        return true
    }

    fun handleActivityResult(
        message: Message,
        clientTransactionItem: Any
    ): Boolean {
        return false
    }

    /**
     * Returns false only when a copy was re-posted and the original must be dropped; every other
     * path returns true so the framework launches with the patched item.
     */
    fun handleLaunchActivity(
        message: Message,
        realClientTransactionItem: Any
    ): Boolean {
        // Below API 28 the object is the ActivityClientRecord itself, from 28 it is the
        // LaunchActivityItem, hence the separate reflection handles here and for the token.
        val intent: Intent?
        intent = if (VersionCheck.isAtLeast(28)) {
            RLaunchActivityItem.mIntent.get(realClientTransactionItem) as Intent?
        } else {
            RActivityThread.ActivityClientRecord.intent.get(realClientTransactionItem) as Intent?
        }
        if (intent == null) {
            return true
        }
        val launchRecord = LaunchRecord(intent)
        if (launchRecord.intent == null || launchRecord.info == null) {
            return true
        }
        val activityInfo = launchRecord.info!!
        // With no client config, an installed package has its process restarted and a copy
        // re-posted at the queue front; a copy is used because the looper recycles the original
        // after dispatch. Uninstalled packages pass through.
        if (VMClient.getInstance().clientConfig == null) {
            if (VirtualCore.getInstalledAppInfo(launchRecord.info!!.packageName) != null) {
                ActivityManagerProxy.restartProcess(activityInfo.packageName, activityInfo.processName, launchRecord.userId)
                getHandler().sendMessageAtFrontOfQueue(Message.obtain(message))
                return false
            }
            return true
        }
        // Likewise, an app that is not running is bound first and the launch retried through a
        // front-of-queue copy.
        if (!VMClient.getInstance().isAppRunning()) {
            VMClient.getInstance().bindApplication(activityInfo.packageName, activityInfo.processName)
            getHandler().sendMessageAtFrontOfQueue(Message.obtain(message))
            return false
        }
        val token = if (VersionCheck.isAtLeast(28)) RClientTransaction.mActivityToken.get(message.obj) as IBinder? else RActivityThread.ActivityClientRecord.token.get(
            realClientTransactionItem
        ) as IBinder?
        if (activityInfo.screenOrientation != -1) {
            // Orientation errors are printed and ignored so the launch still proceeds.
            try {
                RIActivityManager.setRequestedOrientation.call(RActivityManagerNative.getDefault.call(), token, activityInfo.screenOrientation)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        // A null task id falls back to 0.
        val taskId = (RIActivityManager.getTaskForActivity.call(
            RActivityManagerNative.getDefault.call(), token, false
        ) as Int?) ?: 0
        val realIntent = launchRecord.intent!!
        ActivityManagerProxy.createActivityRecord(launchRecord.token, token, taskId, activityInfo)
        // Extras are unmarshalled with the hosted app's class loader so its own Parcelable types
        // can be read.
        realIntent.setExtrasClassLoader(VMClient.getInstance().getClassLoader(activityInfo.applicationInfo))
        if (!VersionCheck.isAtLeast(28)) {
            RActivityThread.ActivityClientRecord.intent.set(realClientTransactionItem, realIntent)
            RActivityThread.ActivityClientRecord.activityInfo.set(
                realClientTransactionItem,
                activityInfo
            )
        } else {
            RLaunchActivityItem.mIntent.set(realClientTransactionItem, realIntent)
            RLaunchActivityItem.mInfo.set(realClientTransactionItem, activityInfo)

            // From API 31 the thread already holds a launching record for this token, so that
            // record's intent, info and package info, loaded for the hosted ApplicationInfo with
            // code, are patched too.
            if (VersionCheck.isAtLeast(31)) {
                val activity: Any? =
                    RActivityThread.getLaunchingActivity.call(VirtualCore.activityThread, token)

                RActivityThread.ActivityClientRecord.intent.set(activity, realIntent)
                RActivityThread.ActivityClientRecord.activityInfo.set(activity, activityInfo)

                val packageInfo = RActivityThread.getPackageInfo.call(
                    VirtualCore.activityThread,
                    activityInfo.applicationInfo,
                    RActivityThread.ActivityClientRecord.compatInfo.get(activity),
                    Context.CONTEXT_INCLUDE_CODE,
                )
                RActivityThread.ActivityClientRecord.packageInfo.set(activity, packageInfo)
            }
        }
        return true
    }

    override fun handleMessage(msg: Message): Boolean {
        // If guard.tryAcquire fails, the handler processes the message itself with no
        // interception; finally releases the guard on every exit.
        if (!guard.tryAcquire()) return false
        try {
            var callbackResult = false
            when {
                launchActivityCode != null && launchActivityCode == msg.what -> {
                    if (!handleLaunchActivity(msg, msg.obj)) {
                        callbackResult = true
                    }
                }
                VersionCheck.isAtLeast(28) && executeTransactionCode != null && executeTransactionCode == msg.what -> {
                    if (!handleExecuteTransaction(msg)) {
                        callbackResult = true
                    }
                }
                // Crash requests are logged as a RemoteException built from the message text and
                // consumed.
                scheduleCrashCode != null && scheduleCrashCode == msg.what -> {
                    val e = RemoteException(msg.obj as String)
                    Logger.error(e)
                    callbackResult = true
                }
            }
            if (callbackResult) {
                return true
            }
            // With no saved callback the result is false and Handler runs its own handleMessage.
            val result = originCallback?.handleMessage(msg) ?: false
            Log.i(TAG, "handleMessage: return $result")
            return result
        } finally {
            guard.release()
        }
    }
}

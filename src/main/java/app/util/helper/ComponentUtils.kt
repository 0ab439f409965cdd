package app.util.helper

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ComponentInfo
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import app.activity.ActivityManagerProxy
import app.core.VirtualCore
import app.launch.LaunchRecord
import app.stub.StubConfig
import com.norvivik.vm.client.stub.StubPendingActivity
import com.norvivik.vm.client.stub.StubPendingReceiver
import com.norvivik.vm.client.stub.StubPendingService
import com.norvivik.vm.os.UserHandle
import com.norvivik.vm.remote.ClientConfig

/**
 * Component helpers of the container.
 */
object ComponentUtils {

    fun toComponentName(info: ComponentInfo): ComponentName {
        return ComponentName(info.packageName, info.name)
    }

    fun isSystemApp(info: ApplicationInfo): Boolean {
        return (info.flags and ApplicationInfo.FLAG_SYSTEM) != 0
    }

    /**
     * Starts the process the activity runs in (start flags 2, as for an activity launch) and
     * returns its config, or null when the server could not start it.
     */
    fun prepareComponent(info: ActivityInfo): ClientConfig? {
        // A null process name falls back to the package, the default process.
        return ActivityManagerProxy.initProcess(info.packageName, info.processName ?: info.packageName, 0, 2)
    }

    // Extras of a wrapped intent: the guest's own intent, the user it is for, the guest package it
    // is addressed to and the package that created the PendingIntent.
    const val EXTRA_REAL_INTENT = "_real_intent_data_"
    const val EXTRA_USER_ID = "_virtual_app_user_id_"
    const val EXTRA_FROM_INNER = "_VA_|_from_inner_"
    const val EXTRA_TARGET_PACKAGE = "_target_package_data_"
    const val EXTRA_CREATOR = "_VA_|_creator_"

    /**
     * An intent addressed to one of the host's own components (chooser, stub and proxy activities)
     * is not virtualised: the system starts it as it is.
     */
    fun isProxyIntent(intent: Intent): Boolean {
        // An implicit intent is never a proxy intent.
        val packageName = intent.component?.packageName ?: return false
        return packageName == VirtualCore.hostPackageName || packageName == StubConfig.packageName
    }

    /**
     * A broadcast aimed at a guest component or package is unknown to the system, so it is sent to
     * the host package instead (where the guests' receivers are registered) carrying the guest's
     * intent, which IIntentReceiverProxy unwraps. Implicit broadcasts and those for packages
     * outside the container are returned unchanged.
     */
    fun rewriteForUser(intent: Intent, userId: Int): Intent {
        // Component first, then package; with neither the broadcast is implicit and left alone.
        val targetPackage = intent.component?.packageName ?: intent.`package` ?: return intent
        if (!VirtualCore.isPluginInstalled(targetPackage)) {
            return intent
        }
        // The target package goes in an extra because wrapIntent clears the component.
        return wrapIntent(intent, userId, 1).putExtra(EXTRA_TARGET_PACKAGE, targetPackage)
    }

    /**
     * Readdresses an intent put into a PendingIntent by a guest to the host's pending stub for the
     * sender type, which starts or sends the guest intent inside the container when the
     * PendingIntent fires. Returns null when the intent needs no change (not a guest component,
     * or a type without a stub).
     */
    fun rewriteIntent(type: Int, creator: String?, intent: Intent): Intent? {
        val userId = UserHandle.myUserId()
        // cloneFilter copies action, data, type, package, component and categories but not flags
        // or extras, so flags are copied next.
        val newIntent = intent.cloneFilter()
        newIntent.flags = intent.flags
        when (type) {
            ActivityManager.INTENT_SENDER_ACTIVITY -> {
                // resolveActivityInfo fills in the component, so it works on a copy.
                val info = VirtualCore.resolveActivityInfo(Intent(intent), userId) ?: return null
                newIntent.setClassName(VirtualCore.hostPackageName, StubPendingActivity::class.java.name)
                // The record gets its own copy of the guest intent.
                LaunchRecord(Intent(intent), info, userId, null).saveToIntent(newIntent)
                // Returns here: the activity stub gets only the launch record, no
                // EXTRA_REAL_INTENT, user id or creator.
                return newIntent
            }
            ActivityManager.INTENT_SENDER_SERVICE, ActivityManager.INTENT_SENDER_FOREGROUND_SERVICE -> {
                // Only checks that the service resolves; the info is not used.
                VirtualCore.resolveServiceInfo(Intent(intent), userId) ?: return null
                newIntent.setClassName(VirtualCore.hostPackageName, StubPendingService::class.java.name)
                newIntent.putExtra(EXTRA_FROM_INNER, true)
            }
            ActivityManager.INTENT_SENDER_BROADCAST -> {
                // Broadcasts are not resolved, so every broadcast sender goes through the stub.
                newIntent.setClassName(VirtualCore.hostPackageName, StubPendingReceiver::class.java.name)
            }
            else -> return null
        }
        // A copy, so later changes to the caller's intent do not reach it.
        newIntent.putExtra(EXTRA_REAL_INTENT, Intent(intent))
        newIntent.putExtra(EXTRA_USER_ID, userId)
        // Without a creator the extra is absent, not null.
        if (creator != null) {
            newIntent.putExtra(EXTRA_CREATOR, creator)
        }
        return newIntent
    }

    /** The host-private action a wrapped broadcast carries for the guest's action. */
    fun wrapAction(action: String): String = VirtualCore.hostPackageName + "._VA_|" + action

    /** The filter with each action also in its wrapped form, so it takes wrapped broadcasts too. */
    fun wrapFilter(filter: IntentFilter): IntentFilter {
        val wrapped = IntentFilter(filter)
        // The copy keeps the original actions and gains each wrapped one, e.g. "a.b.X" on host "h"
        // also matches "h._VA_|a.b.X".
        for (i in 0 until filter.countActions()) wrapped.addAction(wrapAction(filter.getAction(i)))
        return wrapped
    }

    /** The guest intent carried by a wrapped intent (pending stub or broadcast), or null. */
    fun getIntentFromSender(intent: Intent): Intent? {
        // Null when the extra is absent.
        return intent.getParcelableExtra(EXTRA_REAL_INTENT)
    }

    /** The guest intent inside a wrapped or stub intent; any other intent is returned as it is. */
    fun unwrapIntent(intent: Intent): Intent {
        // The launch record is tried first; an intent with neither comes back unchanged.
        return LaunchRecord(intent).intent ?: getIntentFromSender(intent) ?: intent
    }

    /** The broadcast that delivers a guest's intent to the container's receivers for userId. */
    fun createUserBroadcast(intent: Intent, userId: Int): Intent {
        return rewriteForUser(intent, userId)
    }

    fun getComponentName(info: ComponentInfo): ComponentName = toComponentName(info)

    /** Two infos name the same component (same package and class). */
    fun isSameComponent(a: ComponentInfo?, b: ComponentInfo?): Boolean {
        if (a == null || b == null) return false
        // Two nulls give false, not true.
        return a.packageName == b.packageName && a.name == b.name
    }

    /** The process a component runs in: its own process name, else its package's. */
    fun getProcessName(info: ComponentInfo): String? {
        // Falls from the component's process to the app's, then to the package.
        return info.processName ?: info.applicationInfo?.processName ?: info.packageName
    }

    /**
     * The task affinity of an activity: a singleInstance activity has a task of its own; otherwise
     * the activity's affinity, else its application's, else its package name.
     */
    fun getTaskAffinity(info: ActivityInfo): String? {
        if (info.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE) {
            // Package and class make the affinity unique per activity, so it never shares a task.
            return "-SingleInstance-" + info.packageName + "/" + info.name
        }
        // An empty affinity is kept, not replaced; only null falls through.
        return info.taskAffinity ?: info.applicationInfo?.taskAffinity ?: info.packageName
    }

    /** Two intents address the same thing: action, data, type, package, component and categories. */
    fun isSameIntent(a: Intent?, b: Intent?): Boolean {
        if (a == null || b == null) return false
        // Extras and flags are not compared.
        if (a.action != b.action || a.data != b.data || a.type != b.type) return false
        // An explicit package wins over the component's, so the components are compared as well.
        val pkgA = a.`package` ?: a.component?.packageName
        val pkgB = b.`package` ?: b.component?.packageName
        if (pkgA != pkgB || a.component != b.component) return false
        // Null categories equal an empty set.
        return (a.categories ?: emptySet<String>()) == (b.categories ?: emptySet<String>())
    }

    /**
     * A broadcast the server sends for the guests (type 1, e.g. the keep-alive BOOT_COMPLETED):
     * addressed to the host package, where the container's receivers get it, carrying the guest's
     * intent (with its action) and user id. Its own action is the host-private form of the guest's
     * (wrapAction): a protected system action may not be sent by an app.
     */
    fun wrapIntent(intent: Intent, userId: Int, type: Int): Intent {
        val newIntent = intent.cloneFilter()
        // An intent without an action gets none.
        newIntent.action = intent.action?.let { wrapAction(it) }
        // Cleared so the system delivers by package to the host rather than to the guest class.
        newIntent.component = null
        newIntent.`package` = VirtualCore.hostPackageName
        newIntent.flags = intent.flags
        // A copy of the original, unwrapped action included.
        newIntent.putExtra(EXTRA_REAL_INTENT, Intent(intent))
        newIntent.putExtra(EXTRA_USER_ID, userId)
        return newIntent
    }
}

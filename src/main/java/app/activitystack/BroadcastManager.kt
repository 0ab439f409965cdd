package app.activitystack

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import app.activity.ServerServiceFetcher
import app.core.VirtualCore
import app.pm.store.PackageCache
import app.util.helper.ComponentUtils
import com.norvivik.vm.remote.PendingResultData
import com.norvivik.vm.server.am.ActivityManagerService
import com.norvivik.vm.server.pm.parser.Package

/**
 * The static receivers of each installed guest package (their manifest intent filters), kept
 * while the package is installed; delivery goes through the activity manager.
 */
object BroadcastManager {
    /** The host-side receivers standing for each package's static receivers, one per intent filter. */
    private val hostReceivers = HashMap<String, List<StaticReceiver>>()

    fun registerPackage(p: Package) {
        val name = p.packageName ?: return
        unregisterPackage(name)
        synchronized(hostReceivers) {
            val registered = ArrayList<StaticReceiver>()
            for (component in p.receivers) {
                for (filter in component.intents) {
                    val receiver = StaticReceiver(component.info)
                    ContextCompat.registerReceiver(VirtualCore.context, receiver, ComponentUtils.wrapFilter(filter.intentFilter), ContextCompat.RECEIVER_EXPORTED)
                    registered.add(receiver)
                }
            }
            hostReceivers[name] = registered
        }
    }

    fun unregisterPackage(packageName: String) {
        synchronized(hostReceivers) {
            hostReceivers.remove(packageName)?.forEach { VirtualCore.context.unregisterReceiver(it) }
        }
    }

    /**
     * Receives, in the host, the broadcasts matching a guest's static receiver (the guests' own
     * broadcasts arrive wrapped for the host package, see ComponentUtils.rewriteForUser/wrapIntent)
     * and hands them to the activity manager, which runs the guest's receiver in its process. The
     * system's result stays pending until the guest's receiver finishes (broadcastFinish), or at
     * the latest until RECEIVER_TIMEOUT_MS has passed (prepareReceiver).
     */
    private class StaticReceiver(private val info: ActivityInfo) : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (isInitialStickyBroadcast || (intent.flags and Intent.FLAG_RECEIVER_REGISTERED_ONLY) != 0) return
            val targetPackage = intent.getStringExtra(ComponentUtils.EXTRA_TARGET_PACKAGE)
            if (targetPackage != null && targetPackage != info.packageName) return
            val realIntent = ComponentUtils.getIntentFromSender(intent) ?: intent
            val component = realIntent.component
            if (component != null && component != ComponentUtils.toComponentName(info)) return
            val userId = intent.getIntExtra(ComponentUtils.EXTRA_USER_ID, 0)
            val vuid = PackageCache.getPackageSetting(info.packageName)?.versionCode ?: return
            val ams = ServerServiceFetcher.instance.getService("activity_manager_service") as? ActivityManagerService ?: return
            val result = goAsync()
            if (!ams.handleStaticBroadcast(vuid, info, realIntent, userId, 0, PendingResultData(result, realIntent))) {
                result.finish()
            }
        }
    }

    /** The pending results handed to guests' receivers and not finished yet, by key. */
    private val pendingResults = HashMap<String?, PendingResultData>()
    private val timeouts = Handler(Looper.getMainLooper())

    /**
     * A broadcast about to be delivered to a guest's receiver: its pending result travels with it,
     * and is kept here to be finished after a timeout if the guest never reports back.
     */
    fun prepareReceiver(vuid: Int, info: ActivityInfo, res: PendingResultData, broadcast: Intent?) {
        synchronized(pendingResults) { pendingResults[res.key] = res }
        timeouts.postDelayed({ finish(res) }, RECEIVER_TIMEOUT_MS)
    }

    /** The guest's receiver is done (or timed out): the system's pending result is finished, once. */
    fun finish(res: PendingResultData) {
        if (synchronized(pendingResults) { pendingResults.remove(res.key) } != null) res.finishBroadcast()
    }

    /** Below the system's 10 s limit for a foreground broadcast's receiver. */
    private const val RECEIVER_TIMEOUT_MS = 8_000L
}

package app.activitystack

import android.content.Intent
import android.content.pm.ActivityInfo
import com.norvivik.vm.remote.PendingResultData
import com.norvivik.vm.server.pm.parser.Package

/**
 * The static receivers of each installed guest package (their manifest intent filters), kept
 * while the package is installed; delivery goes through the activity manager.
 */
object BroadcastManager {
    private val receivers = HashMap<String, List<Package.ActivityComponent>>()

    fun registerPackage(p: Package) {
        val name = p.packageName ?: return
        synchronized(receivers) {
            receivers[name] = ArrayList(p.receivers)
        }
    }

    fun unregisterPackage(packageName: String) {
        synchronized(receivers) {
            receivers.remove(packageName)
        }
    }

    /** The static receivers of an installed package (empty when none or not installed). */
    fun getReceivers(packageName: String): List<Package.ActivityComponent> {
        synchronized(receivers) {
            return receivers[packageName].orEmpty()
        }
    }

    /** Broadcasts handed to a guest receiver and not finished yet, by the result's token. */
    private val pendingResults = HashMap<Any, PendingResultData>()

    /** Notes a broadcast about to be delivered to a guest's receiver, until finish() is called. */
    fun prepareReceiver(vuid: Int, info: ActivityInfo, res: PendingResultData, broadcast: Intent?) {
        synchronized(pendingResults) {
            pendingResults[res.token ?: res] = res
        }
    }

    /** The guest's receiver is done: the system's pending result is finished. */
    fun finish(res: PendingResultData) {
        synchronized(pendingResults) {
            pendingResults.remove(res.token ?: res)
        }
        res.finishBroadcast()
    }
}

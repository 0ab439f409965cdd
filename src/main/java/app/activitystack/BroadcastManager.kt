package app.activitystack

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
}

package app.gms

import android.os.Bundle
import app.activity.ActivityManagerProxy
import app.core.VirtualCore

/**
 * Google apps inside the container: they run only while GMS is enabled and installed on the host.
 */
object GmsSupport {
    /**
     * Also lists names outside com.google.android. (com.android.vending), which isGoogleApp would
     * not match by prefix.
     */
    private val googleApps = setOf(
        "com.google.android.gms",
        "com.google.android.gsf",
        "com.google.android.gsf.login",
        "com.android.vending",
        "com.google.android.play.games",
        "com.google.android.backuptransport"
    )

    /**
     * Volatile, so a change made on one thread is seen by readers on any other.
     */
    @Volatile
    var enabled: Boolean = false
        private set

    /**
     * Asked again on every read, never cached.
     */
    val isGmsInstalled: Boolean
        get() = VirtualCore.isAppInstalled("com.google.android.gms")

    fun setEnabled(enable: Boolean) {
        enabled = enable
    }

    fun isGoogleApp(packageName: String?): Boolean {
        // Any com.google.android. package counts as a Google app, whether or not it is in the set.
        return packageName != null && (packageName in googleApps || packageName.startsWith("com.google.android."))
    }

    /** Stops every Google app running in the container. */
    fun stopAll() {
        // Always asks with user 0.
        for (pkg in installedGoogleApps(0)) {
            ActivityManagerProxy.killApp(pkg)
        }
    }

    /** Compiles the dex files of the Google apps installed for the user. */
    fun optimizeAll(userId: Int) {
        val installer = VirtualCore.installer ?: return
        for (pkg in installedGoogleApps(userId)) {
            // A failure on one package is logged and the remaining packages are still compiled.
            try {
                installer.optimiseDexFile(pkg, Bundle())
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
    }

    // getInstalledApps leaves Google apps out, so each known package is asked for on its own.
    private fun installedGoogleApps(userId: Int): List<String> {
        return googleApps.filter { VirtualCore.isPluginInstalled(it) }
    }
}

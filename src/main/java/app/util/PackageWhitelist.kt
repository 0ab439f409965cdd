package app.util

import android.content.Intent
import app.core.VirtualCore

/**
 * Packages whose components are never run inside the container: intents aimed at them are left to
 * the real system.
 */
object PackageWhitelist {
    private val packages = setOf(
        "android",
        "com.android.settings",
        "com.android.systemui",
        "com.android.permissioncontroller",
        "com.google.android.permissioncontroller",
        "com.android.packageinstaller",
        "com.google.android.packageinstaller"
    )

    fun shouldInterceptIntent(intent: Intent?): Boolean {
        // The component's package wins over setPackage; an intent with neither is not intercepted.
        val pkg = intent?.component?.packageName ?: intent?.`package` ?: return false
        // The host package is treated like the system packages.
        return pkg in packages || pkg == VirtualCore.hostPackageName
    }
}

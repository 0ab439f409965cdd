package app.vm.client.api.install

import android.os.Bundle

/**
 * Uninstall options read from the bundle handed to Installer.uninstallPackage: "uninstall_mode"
 * 1 removes only the app (keeps its data, cache and external files), 0 (default) removes all.
 */
class UninstallOptions private constructor(val mode: Int) {
    companion object {
        const val KEY_MODE = "uninstall_mode"
        const val MODE_KEEP_DATA = 1

        fun create(extras: Bundle): UninstallOptions {
            // A missing key gives 0, so data is kept only when MODE_KEEP_DATA is set explicitly.
            return UninstallOptions(extras.getInt(KEY_MODE, 0))
        }
    }
}

package app.vm.client.api.install

import android.os.Bundle

/**
 * Install options read from the bundle handed to Installer.installPackage: the package name
 * ("install_key") and the install mode ("install_mode": 0 = take the APK of the package installed
 * on the host, 1 = the given file; default 1).
 */
class DexBuilder private constructor(val packageName: String?, val mode: Int) {
    companion object {
        const val KEY_PACKAGE = "install_key"
        const val KEY_MODE = "install_mode"

        fun create(options: Bundle): DexBuilder {
            // A missing mode reads as 1 (the given file); a missing package name stays null.
            return DexBuilder(options.getString(KEY_PACKAGE), options.getInt(KEY_MODE, 1))
        }
    }
}

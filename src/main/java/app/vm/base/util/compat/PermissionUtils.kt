package app.vm.base.util.compat

import android.content.pm.PermissionInfo
import app.core.VirtualCore

/** Permission helpers of the container's package manager. */
object PermissionUtils {

    /** The requested permissions the host's system marks dangerous (runtime permissions). */
    fun getDangerousPermissions(requested: List<String>?): ArrayList<String> {
        val result = ArrayList<String>()
        // A null list gives an empty result.
        if (requested == null) return result
        for (name in requested) {
            try {
                // The host's unhooked package manager, so the answer is the real system's, not the
                // container's.
                val info = VirtualCore.unHookPackageManager.getPermissionInfo(name, 0)
                // the base protection (PermissionInfo.protection exists only from API 28 on)
                @Suppress("DEPRECATION")
                if ((info.protectionLevel and PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS) {
                    result.add(name)
                }
            } catch (ignored: Throwable) {
                // Unknown to the host: not a runtime permission there.
            }
        }
        return result
    }
}

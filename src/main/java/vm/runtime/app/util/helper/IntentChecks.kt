package vm.runtime.app.util.helper

import android.content.Intent
import app.core.VirtualCore
import app.util.helper.ComponentUtils

/**
 * Decides which intents a hook passes to the system untouched.
 */
object IntentChecks {

    /**
     * A broadcast that is already wrapped for the container, or that is addressed to the host's own
     * package, needs no rewriting.
     */
    fun shouldSkip(intent: Intent?): Boolean {
        // A null intent is not skipped; the caller is left to deal with it.
        if (intent == null) return false
        if (intent.hasExtra(ComponentUtils.EXTRA_REAL_INTENT)) return true
        // An explicit component's package takes precedence over one set with setPackage.
        val targetPackage = intent.component?.packageName ?: intent.`package`
        return targetPackage != null && targetPackage == VirtualCore.hostPackageName
    }
}

package app.util.helper

import android.content.Intent
import android.os.Bundle
import android.os.IBinder

/**
 * Carries a binder in an Intent: Intent has no putBinder, so the binder rides in a Bundle extra
 * stored under the same key.
 */
object BinderExtras {

    fun putBinder(intent: Intent, key: String, binder: IBinder?) {
        val bundle = Bundle()
        bundle.putBinder(key, binder)
        // The same key names both the extra and the binder inside the bundle; getBinder relies on
        // that.
        intent.putExtra(key, bundle)
    }

    fun getBinder(intent: Intent, key: String): IBinder? {
        // Null when the extra is missing or not a Bundle.
        return intent.getBundleExtra(key)?.getBinder(key)
    }
}

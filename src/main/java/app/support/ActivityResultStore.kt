package app.support

import android.content.Intent
import android.os.IBinder

/**
 * Results of finished activity trees, kept by activity token.
 */
object ActivityResultStore {
    /**
     * Guarded by its own lock; a second result for the same token replaces the first.
     */
    private val results = HashMap<IBinder, Pair<Int, Intent?>>()

    fun setResult(token: IBinder, resultCode: Int, data: Intent?) {
        synchronized(results) {
            results[token] = Pair(resultCode, data)
        }
    }
}

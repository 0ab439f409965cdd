/*
 * Records each pending-intent binder with its creator package and drops the entry once the
 * binder's hosting process dies.
 */
package app.activitystack

import android.os.IBinder
import com.norvivik.vm.remote.PendingIntentData

internal class PendingIntentStore {

    private val intents: MutableMap<IBinder, PendingIntentData> = hashMapOf()

    fun addPendingIntent(binder: IBinder, creator: String) {
        synchronized(intents) {
            try {
                // A failed link is only logged, and the binder is still stored.
                binder.linkToDeath(BinderDeathRecipient(binder, this), 0)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            var data: PendingIntentData? = intents[binder]
            if (data == null) {
                data = PendingIntentData(creator, binder)
                intents[binder] = data
                return
            }
            // Re-adding a known binder keeps its data object and only updates the creator.
            data.packageName = creator
        }
    }

    private class BinderDeathRecipient(
        private val binder: IBinder,
        private val store: PendingIntentStore
    ) : IBinder.DeathRecipient {

        override fun binderDied() {
            // Runs on a binder thread and removes while holding the intents lock.
            binder.unlinkToDeath(this, 0)
            // This locks the same map as addPendingIntent, so a removal cannot interleave with an
            // add.
            synchronized(store.intents) { store.intents.remove(binder) }
        }
    }
}

package app.util

import java.util.concurrent.atomic.AtomicBoolean

/**
 * A flag held by one caller at a time: tryAcquire fails while it is held, release frees it.
 */
class OneShotFlag {
    private val held = AtomicBoolean(false)

    /**
     * Atomic: of concurrent callers only one gets true until release.
     */
    fun tryAcquire(): Boolean = held.compareAndSet(false, true)

    fun release() {
        held.set(false)
    }
}

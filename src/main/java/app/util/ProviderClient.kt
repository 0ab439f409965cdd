package app.util

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock

/**
 * Calls a content provider's call() method. The provider may live in a process that is still
 * starting, so acquiring its client is tried up to retryCount times.
 */
class ProviderClient {

    /**
     * Throws IllegalAccessException when no client came after all tries.
     */
    @Throws(IllegalAccessException::class)
    fun call(context: Context, uri: Uri, method: String, arg: String?, extras: Bundle?, retryCount: Int): Bundle? {
        val client = acquire(context, uri, retryCount)
            ?: throw IllegalAccessException("no provider for $uri")
        try {
            return client.call(method, arg, extras)
        } finally {
            // Closed even when call throws.
            client.close()
        }
    }

    private fun acquire(context: Context, uri: Uri, retryCount: Int): android.content.ContentProviderClient? {
        var tries = 0
        while (true) {
            // Unstable client: the provider's process dying does not take the caller down with it.
            val client = context.contentResolver.acquireUnstableContentProviderClient(uri)
            // A retryCount of 0 or 1 both give one attempt; e.g. 5 tries wait at most 4 × 400 ms =
            // 1.6 s.
            if (client != null || ++tries >= retryCount) return client
            SystemClock.sleep(400)
        }
    }

    companion object {
        val instance: ProviderClient = ProviderClient()
    }
}

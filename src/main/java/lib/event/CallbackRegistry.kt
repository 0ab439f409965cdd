package lib.event

import android.os.Handler
import android.os.Looper
import app.net.util.ApiChecks
import lib.event.callback.ResultCallback

/**
 * Hands the start-up status to the splash screen: 1 when the server turns the splash ad on, 0 when
 * it is off.
 */
class CallbackRegistry private constructor() {

    fun register(callback: ResultCallback) {
        // Posting to the main looper makes onResult run on the main thread whatever thread
        // checkAdShow answers on.
        ApiChecks.checkAdShow { show ->
            Handler(Looper.getMainLooper()).post { callback.onResult(if (show) 1 else 0) }
        }
    }

    companion object {
        private val instance = CallbackRegistry()

        @JvmStatic
        fun getInstance(): CallbackRegistry = instance
    }
}

package app.net.util.stats

import app.net.util.ApiProvider

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 统计上报: sends one (type, value) pair to POST /middle/upMiddle, e.g. type "6" with the minutes
 * the app stayed in the foreground. Fire-and-forget: the answer is ignored and a failure is only
 * printed.
 */
object StatsReporter {

    fun report(type: String, value: String) {
        // GlobalScope lets the report outlive the caller; IO because it is a network call.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                ApiProvider.service.upMiddle(type, value)
            } catch (e: Exception) {
                // Only printed; nothing retries.
                e.printStackTrace()
            }
        }
    }
}

package app.util

import android.util.Log

/**
 * Log helper of the container engine: tagged messages per level, and errors as throwables.
 */
object Logger {
    private const val TAG = "Logger"

    fun verbose(tag: String?, msg: String?) {
        // A null message becomes "", since Log throws on a null message.
        Log.v(tag, msg ?: "")
    }

    fun debug(tag: String?, msg: String?) {
        Log.d(tag, msg ?: "")
    }

    fun info(tag: String?, msg: String?) {
        Log.i(tag, msg ?: "")
    }

    fun warn(tag: String?, msg: String?) {
        Log.w(tag, msg ?: "")
    }

    fun error(e: Throwable?) {
        // Uses the fixed tag; the stack trace is logged with the message.
        Log.e(TAG, e?.message ?: "", e)
    }
}

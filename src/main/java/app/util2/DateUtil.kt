package app.util2

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtil {
    /** Formats a Unix time in seconds with the given pattern, e.g. ("yyyy/MM/dd", 1700000000). */
    fun formatTime(pattern: String, seconds: Long): String {
        // Seconds to milliseconds, e.g. 1700000000 becomes 1700000000000.
        return SimpleDateFormat(pattern, Locale.getDefault()).format(Date(seconds * 1000))
    }
}

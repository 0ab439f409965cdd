/*
 * Formats a duration as mm:ss, or as hh:mm:ss when hours is positive, e.g. (0, 5, 7) gives 05:07
 * and (1, 2, 3) gives 01:02:03.
 */
package app.util2

object TimeFormatter {
    fun formatDuration(hours: Int, minutes: Int, seconds: Int): String {
        return if (hours <= 0) {
            "${padTwoDigits(minutes)}:${padTwoDigits(seconds)}"
        } else {
            "${padTwoDigits(hours)}:${padTwoDigits(minutes)}:${padTwoDigits(seconds)}"
        }
    }

    fun padTwoDigits(value: Int): String {
        return if (value > 9) {
            // Values of 10 and above are not cut down, so 125 stays 125.
            value.toString()
        } else {
            "0$value"
        }
    }
}

package app.util.compat

import android.app.Activity

/**
 * Requests a screen orientation. Android 8.0 throws for translucent activities that ask for a fixed
 * orientation; that case is ignored.
 */
object OrientationUtil {

    fun setOrientation(activity: Activity, orientation: Int) {
        try {
            activity.requestedOrientation = orientation
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }
}

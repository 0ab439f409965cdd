package app.util.patch

import android.app.Activity
import android.app.ActivityManager
import app.util.tools.DrawableConverter

/**
 * Shows a guest activity in recents under the guest app's label and icon, not the host's.
 */
object ActivityPatcher {

    fun patch(activity: Activity) {
        // Only the task root's description is shown in recents.
        if (!activity.isTaskRoot) return
        try {
            val info = activity.applicationInfo
            val pm = activity.packageManager
            val label = info.loadLabel(pm).toString()
            // TaskDescription takes a bitmap, hence the conversion.
            val icon = DrawableConverter.convert(info.loadIcon(pm))
            activity.setTaskDescription(ActivityManager.TaskDescription(label, icon))
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }
}

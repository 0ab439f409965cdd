/*
 * Tracks the app's live activities in push order so callers can find the top one, finish them in
 * bulk, and decide whether ads may show. Callers must pair pushActivity with removeActivity,
 * because finishing an activity does not take it out of the list.
 */
package app.util2

import android.app.Activity

import com.dorvitro.mymanager.beauty.activity.BeautyActivity
import com.dorvitro.mymanager.beauty.activity.CameraActivity
import com.dorvitro.mymanager.beauty.activity.ShowPhotoActivity
import com.dorvitro.mymanager.beauty.activity.ShowVideoActivity

import app.ads.config.AdSwitch

object ActivityStack {

    private val activities = arrayListOf<Activity>()

    fun pushActivity(activity: Activity) {
        // Duplicates are ignored, so each activity appears at most once and keeps the position of
        // its first push.
        if (!activities.contains(activity)) {
            activities.add(activity)
        }
    }

    fun removeActivity(activity: Activity) {
        if (activities.contains(activity)) {
            activities.remove(activity)
        }
    }

    fun finishAll() {
        activities.forEach {
            if (!it.isFinishing) {
                it.finish()
            }
        }
    }

    /**
     * The most recently pushed activity still in the list, or null when the list is empty.
     */
    fun getTopActivity(): Activity? = activities.lastOrNull()

    fun finishAllExcept(keep: Activity?) {
        // Compares by identity, not equals; passing null finishes every activity that is not
        // already finishing.
        activities.filter { it !== keep && !it.isFinishing }.forEach { it.finish() }
    }

    fun isAdAllowed(): Boolean {
        if (AdSwitch.isOn()) {
            return true
        }
        // Reached only when the switch is off: the four listed activity types on top block ads,
        // while any other top activity, or an empty list, allows them.
        return when (getTopActivity()) {
            is BeautyActivity -> {
                false
            }

            is ShowVideoActivity -> {
                false
            }

            is ShowPhotoActivity -> {
                false
            }

            is CameraActivity -> {
                false
            }

            else -> true
        }

    }
}

/*
 * Holds per-token activity state kept in ActivityManagerProxy's activityRecords map.
 */
package app.activity

import android.app.Activity
import android.content.pm.ActivityInfo

class ActivityRecord {
    fun setFlags(flags: Int) {}
    var activityInfo: ActivityInfo? = null
    var activity: Activity? = null
}

package app.activitystack

import android.content.Intent

/**
 * Pairs an intent with the calling pid and its source record (the target itself when there is none).
 */
class ComponentIntent(
    val callingPid: Int,
    val serviceRecord: ServiceRecord,
    val intent: Intent
)

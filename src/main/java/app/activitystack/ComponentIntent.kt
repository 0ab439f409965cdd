package app.activitystack

import android.content.Intent

/**
 * Pairs an intent with its user id and service record.
 */
class ComponentIntent(
    userId: Int,
    serviceRecord: ServiceRecord,
    intent: Intent
)

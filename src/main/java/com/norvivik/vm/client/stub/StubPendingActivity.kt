/*
 * Relays a launch and then gets out of the way. The activity finishes itself at once and reads a
 * LaunchRecord from its own intent. If that record carries an intent, the intent is started for
 * the record's user through ActivityManagerProxy. Otherwise an intent recovered by
 * ComponentUtils.getIntentFromSender is started with user id 0.
 */
package com.norvivik.vm.client.stub

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import app.activity.ActivityManagerProxy
import app.launch.LaunchRecord
import app.util.Logger
import app.util.helper.ComponentUtils

class StubPendingActivity : Activity() {
    private val TAG = StubPendingActivity::class.simpleName!!
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger.verbose("StubPendingActivity", "onCreate: $intent")
        // finish() only schedules teardown, so the relay code below still runs in this onCreate.
        finish()
        val launchRecord = LaunchRecord(intent)
        Logger.verbose(TAG, "onCreate: record.intent:${launchRecord.intent}")
        if (launchRecord.intent != null) {
            launchRecord.intent?.run {
                // FLAG_ACTIVITY_FORWARD_RESULT passes this activity's result target on to the
                // started activity.
                addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
                ActivityManagerProxy.startActivity(this, launchRecord.userId)
            }
        } else {
            ComponentUtils.getIntentFromSender(intent)?.let {
                Logger.verbose(TAG, "onCreate: intentFromIntentSender: $it")
                ActivityManagerProxy.startActivity(it, 0)
            }
        }
    }
}

/*
 * Recognises chooser intents by comparing an intent's action with the action Intent.createChooser
 * sets, captured once when the companion initialises, and with the literal chooser action; any
 * exception yields false.
 */
package app.stub.chooser

import android.content.Intent
import android.text.TextUtils

class ChooserActions {
    companion object {
        var chooserAction: String? = Intent.createChooser(Intent(), "").action
            private set

        fun isChooserIntent(intent: Intent): Boolean {
            return try {
                TextUtils.equals(chooserAction, intent.action)
                        || TextUtils.equals("android.intent.action.CHOOSER", intent.action)
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }
    }
}

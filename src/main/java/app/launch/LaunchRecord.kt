/*
 * Carries an activity launch inside a stub Intent. saveToIntent stores the original intent, the
 * ActivityInfo, the user id, the token and the caller as extras. The Intent constructor reads them
 * back under the same keys, so the two must stay in step.
 */
package app.launch

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.IBinder
import app.util.helper.BinderExtras

/**
 * App's Activity Record
 */
internal class LaunchRecord {
    var info: ActivityInfo? = null
    var intent: Intent? = null
    @JvmField
    var caller: ComponentName? = null
    var userId: Int = 0
    var token: IBinder? = null

    constructor(intent: Intent?, info: ActivityInfo?, userId: Int, token: IBinder?) {
        this.intent = intent
        this.info = info
        this.userId = userId
        this.token = token
    }

    fun saveToIntent(stub: Intent) {
        stub.putExtra("VAM_INTENT", (this.intent))
        stub.putExtra("VAM_INFO", (this.info))
        stub.putExtra("VAM_USER_ID", this.userId)
        // The token goes through BinderExtras rather than a plain extra.
        BinderExtras.putBinder(stub, "VAM_TOKEN", token)
        stub.putExtra("VAM_CALLER", (caller))
    }

    constructor(stub: Intent) {
        this.intent = stub.getParcelableExtra("VAM_INTENT")
        this.info = stub.getParcelableExtra("VAM_INFO")
        // A missing user id extra reads back as 0.
        this.userId = stub.getIntExtra("VAM_USER_ID", 0)
        this.token = BinderExtras.getBinder(stub, "VAM_TOKEN")
        this.caller = stub.getParcelableExtra("VAM_CALLER")
    }
}

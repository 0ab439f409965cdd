package com.dorvitro.mymanager.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Stand-in for the splash-ad SDK's screen (Pangle/CSJ), which no registry here serves: it shows no
 * ad, closes at once and hands control back to the screen that opened it (request 1100 on
 * SplashActivity).
 */
class CSJSplashActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // RESULT_OK is set before finish, so the opener always sees a success result and carries
        // on.
        setResult(RESULT_OK)
        finish()
    }
}

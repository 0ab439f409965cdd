package com.dorvitro.mymanager.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * The splash-ad screen. The ad SDK behind it is not part of this build, so the screen closes at
 * once and hands control back to the screen that opened it (request 1100 on SplashActivity).
 */
class CSJSplashActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setResult(RESULT_OK)
        finish()
    }
}

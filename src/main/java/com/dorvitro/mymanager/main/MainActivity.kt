package com.dorvitro.mymanager.main

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.MutableLiveData
import com.dorvitro.mymanager.R
import com.dorvitro.mymanager.base.ui.BaseActivity
import com.dorvitro.mymanager.mine.MineActivity
import java.lang.ref.WeakReference

/**
 * The main screen, reached after the privacy flow and device activation.
 */
class MainActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        current = WeakReference(this)
        setContentView(R.layout.activity_main)
        findViewById<View>(R.id.btn_mine).setOnClickListener {
            startActivity(Intent(this, MineActivity::class.java))
        }
    }

    /** A payment went through (1): the screen refreshes what depends on the VIP state. */
    fun updatePayState(state: Int) {
        event.value = state
    }

    companion object {
        private var current: WeakReference<MainActivity>? = null

        /** Payment results for the main screen; 1 = paid. */
        val event = MutableLiveData<Int>()

        /** The main screen, while it is open. */
        fun getInstance(): MainActivity? = current?.get()?.takeUnless { it.isDestroyed }
    }
}

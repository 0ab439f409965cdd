package app.util2

import android.app.Activity
import android.content.Context
import android.os.CountDownTimer

/**
 * A CountDownTimer that hands its ticks to a listener set later. Ticks stop reaching the listener
 * once the owning activity is finishing.
 */
class TickTimer(millisInFuture: Long, countDownInterval: Long, private val context: Context?) :
    CountDownTimer(millisInFuture, countDownInterval) {

    interface TickListener {
        fun tick(millisUntilFinished: Long)
        fun finish()
    }

    private var listener: TickListener? = null

    fun setListener(listener: TickListener?) {
        this.listener = listener
    }

    /**
     * Only an Activity can be checked; any other or a null context never counts as gone.
     */
    private fun isGone(): Boolean = (context as? Activity)?.isFinishing == true

    override fun onTick(millisUntilFinished: Long) {
        if (isGone()) {
            // Cancelling ends all further ticks.
            cancel()
            return
        }
        listener?.tick(millisUntilFinished)
    }

    override fun onFinish() {
        // The timer has already run out, so nothing is left to cancel.
        if (isGone()) return
        listener?.finish()
    }
}

package com.dorvitro.mymanager.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration

/**
 * The shutter button: a tap asks for a photo (onPrepare), a long press records a video from
 * onStart until the finger lifts (onStop). While recording it shows the elapsed seconds.
 */
class RecordBtn @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    interface RecordListener {
        fun onPrepare()
        fun onStart()
        fun onStop()
    }

    private var listener: RecordListener? = null
    private var recording = false
    private var elapsedMillis = 0L
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val startRecording = Runnable {
        recording = true
        listener?.onStart()
        invalidate()
    }

    fun setOnRecordListener(listener: RecordListener?) {
        this.listener = listener
    }

    /** The recorded time in milliseconds; 0 clears it. */
    fun setSecond(millis: Long) {
        elapsedMillis = millis
        invalidate()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            // Recording starts only if the finger stays down for the system long-press timeout.
            MotionEvent.ACTION_DOWN -> postDelayed(startRecording, ViewConfiguration.getLongPressTimeout().toLong())
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Removing the pending start on lift means a short tap never records.
                removeCallbacks(startRecording)
                if (recording) {
                    recording = false
                    listener?.onStop()
                } else if (event.action == MotionEvent.ACTION_UP) {
                    listener?.onPrepare()
                }
                invalidate()
            }
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val radius = minOf(width, height) / 2f
        paint.style = Paint.Style.FILL
        paint.color = if (recording) Color.RED else 0xFFFF7A45.toInt()
        // The circle shrinks from 0.8 to 0.6 of the radius while recording.
        canvas.drawCircle(width / 2f, height / 2f, radius * if (recording) 0.6f else 0.8f, paint)
        if (recording && elapsedMillis > 0) {
            paint.color = Color.BLACK
            paint.textAlign = Paint.Align.CENTER
            paint.textSize = radius / 2
            // Whole seconds, rounded down: 12345 ms shows "12s". Shifting the baseline by a third
            // of the text size centres the text vertically.
            canvas.drawText("${elapsedMillis / 1000}s", width / 2f, height / 2f + paint.textSize / 3, paint)
        }
    }
}

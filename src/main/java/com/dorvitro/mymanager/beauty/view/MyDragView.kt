/*
 * Lets a floating image be dragged around the screen or tapped. Each touch event stores the raw
 * screen position, and ACTION_DOWN also stores the finger's offset inside the view. Once a move
 * passes the drag threshold, moveToTouch places the window so that offset stays under the finger.
 * On release, snapToEdge sends it to the nearer side, while a release with no drag calls
 * mClickListener instead. Sizes from onSizeChanged feed the snap and threshold math, so they must
 * be set before a drag.
 */
package com.dorvitro.mymanager.beauty.view

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatImageView
import app.camera.common.util.RemoteViewsHelper
import kotlin.math.abs

/**
 * Floating image view moved through the WindowManager; layoutParams and windowManager are taken
 * when the view is attached to its window, before any touch, snap or move call.
 */
class MyDragView protected constructor(context: Context) : AppCompatImageView(context) {
    /**
     * Runs only when a gesture ends without a drag.
     */
    var mClickListener: View.OnClickListener? = null
    /**
     * Width of the view, which is also the drag threshold (half of it) and the bottom snap height.
     */
    private var viewWidth = 0
    private var screenHeight = 0
    private var screenWidth = 0
    private lateinit var layoutParams: WindowManager.LayoutParams
    private lateinit var windowManager: WindowManager
    private var rawX = 0f
    private var rawY = 0f
    private var downX = 0f
    private var downY = 0f
    private var isDragging = false

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        layoutParams = getLayoutParams() as WindowManager.LayoutParams
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = w
        screenWidth = resources.displayMetrics.widthPixels
        screenHeight = resources.displayMetrics.heightPixels
    }

    fun snapToEdge() {
        val location = IntArray(2)
        getLocationOnScreen(location)
        // Compares the view's centre with the screen's centre: with screenWidth 1080 and width 200
        // the cut is 440, so x 300 snaps left and x 500 snaps right.
        if (location[0] < screenWidth / 2 - this.width / 2) {
            snapToSide(0)
        } else {
            snapToSide(1)
        }
    }

    fun moveToTouch() {
        // Subtracting the down offset keeps the point first touched under the finger rather than
        // jumping the view's corner there.
        layoutParams.x = (rawX - downX).toInt()
        layoutParams.y = (rawY - downY - screenHeight / 25).toInt()
        windowManager.updateViewLayout(this, layoutParams)
    }

    fun snapToSide(side: Int) {
        when (side) {
            0 -> {
                layoutParams.x = RemoteViewsHelper.dp2px(10f)
            }
            1 -> {
                // The right edge stays 10 dp in from the screen's edge, matching the left margin.
                layoutParams.x = screenWidth - viewWidth - RemoteViewsHelper.dp2px(10f)
            }
            3 -> {
                layoutParams.y = 0
            }
            4 -> {
                layoutParams.y = screenHeight - viewWidth
            }
        }
        // One layout update covers every case; unmatched sides leave the position unchanged.
        windowManager.updateViewLayout(this, layoutParams)
    }


    override fun onTouchEvent(event: MotionEvent): Boolean {
        rawX = event.rawX
        rawY = event.rawY
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
            }

            MotionEvent.ACTION_MOVE -> {
                if (isDragging) {
                    moveToTouch()
                    isDragging = true
                } else if (abs((downX - event.x).toDouble()) > viewWidth / 2 || abs((downY - event.y).toDouble()) > viewWidth / 2) {
                    // Dragging starts once the finger has moved more than half the view's width
                    isDragging = true
                    moveToTouch()
                }
            }

            MotionEvent.ACTION_UP -> {
                if (isDragging) {
                    snapToEdge()
                } else {
                    if (mClickListener != null) {
                        mClickListener!!.onClick(this)
                    }
                }
                // Clearing the drag flag and offsets makes the next gesture start as a possible
                // tap.
                isDragging = false
                downX = 0f
                downY = 0f
            }
        }
        // Consuming every event keeps MOVE and UP arriving after DOWN.
        return true
    }
}

/*
 * Shows a 90 dp floating button in its own window over an activity, lets the user drag it, and
 * snaps it to the left or right edge on release. The constructor places the window at a cached or
 * default position, adds it, and leaves it hidden, so show() is needed to display it. Touch
 * handling runs through moveToTouch while dragging and through snapToEdge and moveToAnchor on
 * release. Each of these changes the shared layoutParams and pushes them through updateViewLayout.
 */
package com.dorvitro.mymanager.ui

import android.app.Activity
import android.content.Context
import android.graphics.PixelFormat
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import app.util2.logMessage
import app.widget.floating.FloatDragCallback
import app.util2.UserSession
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.opensource.svgaplayer.SVGAParser
import com.dorvitro.mymanager.MyApplication
import com.dorvitro.mymanager.R
import com.dorvitro.mymanager.entity.bean.AdBallItemBean

class FloatH5DragView(private var activity: Activity) : RelativeLayout(activity) {

    private val windowManager: WindowManager
    /**
     * Last raw screen position of the finger, updated on every touch event and read by
     * moveToTouch.
     */
    private var rawX = 0f
    private var rawY = 0f
    private val layoutParams = WindowManager.LayoutParams()
    private val viewSize: Int
    private val screenWidth: Int
    private val screenHeight: Int
    /**
     * Touch offset inside the view at ACTION_DOWN, so the same point stays under the finger while
     * moving; reset to 0 on ACTION_UP.
     */
    private var downX = 0f
    private var downY = 0f
    private var dragging = false
    /**
     * Time of the last ACTION_DOWN; an ACTION_UP within 400 ms of it, without dragging, counts as
     * a tap.
     */
    var action_down_time = 0L

    private var callback: FloatDragCallback? = null
    private fun onCloseClicked(view: View) {
        callback?.onClose()
        hide()
    }

    fun setCallback(callback: FloatDragCallback) {
        this.callback = callback
        // The close icon gets its listener only here, so it does nothing until a callback is set.
        findViewById<ImageView>(R.id.iv_close).setOnClickListener(this::onCloseClicked)
    }


    init {
        LayoutInflater.from(activity).inflate(R.layout.layout_my_h5_float_drag, this)

        windowManager = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val dm = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(dm)

        viewSize = SizeUtils.dp2px(90f)
        screenWidth = windowManager.defaultDisplay.width
        screenHeight = windowManager.defaultDisplay.height

        // TYPE_APPLICATION ties the window to the activity, and FLAG_NOT_FOCUSABLE leaves key
        // input with the activity.
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION
        layoutParams.format = PixelFormat.RGBA_8888
        layoutParams.gravity = Gravity.LEFT or Gravity.TOP
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        layoutParams.width = viewSize
        layoutParams.height = viewSize

        // saved position: [0] = y, [1] = x
        val cacheLocation = UserSession.get3("H5_FLOATVIEW_LOCATION") as IntArray?

        if (cacheLocation != null && cacheLocation.size == 2) {
            layoutParams.y = cacheLocation[0]
            layoutParams.x = cacheLocation[1]
        } else {
            // Integer division: on a 2000 px screen, 2000 / 4 * 3 = 1500, three quarters of the
            // way down the left edge.
            layoutParams.y = screenHeight / 4 * 3
            layoutParams.x = 0
        }
        windowManager.addView(this, layoutParams)
        // The window is added once and starts hidden; show() and hide() later only toggle
        // visibility and never add or remove the window.
        hide()

        SVGAParser.shareParser().init(MyApplication.instance)

    }

    fun snapToEdge() {
        val screenLocation = IntArray(2)
        getLocationOnScreen(screenLocation)

        // Compares the left edge with screenWidth / 2 - width / 2, i.e. the view's centre with the
        // screen's: on a 1080 px screen with a 270 px view the threshold is 405, so left 300 snaps
        // to x = 0 and left 500 to x = 810.
        val anchor = if ((screenLocation[0]) < screenWidth / 2 - width / 2) {
            0
        } else {
            1
        }
        moveToAnchor(anchor)

    }


    fun hide() {
        visibility = View.GONE
    }

    fun show() {
        ("mFloatH5DragView?.show() " + isShown + " ").logMessage()
        // isShown is also false when an ancestor is hidden, so this checks more than this view's
        // own visibility.
        if (isShown) {
            return
        }
        visibility = View.VISIBLE

    }

    fun updateViewData(activity: Activity, item: AdBallItemBean) {
        "updateViewData ".logMessage()
        this.activity = activity
        Glide.with(activity)
            .load(item.index_img_url)
            .into(findViewById<ImageView>(R.id.iv_bg))

        val aps = AnimationUtils.loadAnimation(
            activity,
            R.anim.anim_roll_center
        ) //loadAnimation()参数说明：第一个参数为上下文，第二个参数为定义的动画效果文件
        (findViewById<ImageView>(R.id.iv_bg)).startAnimation(aps); //开始动画

    }


    /**
     * True only for VISIBLE; INVISIBLE and GONE both give false.
     */
    val visible get() = visibility == View.VISIBLE


    // 0: left edge, 1: right edge, 3: top edge, 4: bottom edge
    fun moveToAnchor(anchor: Int) {
        // Anchors 0 and 1 change only x, and 3 and 4 change only y; any other value keeps the
        // position but still reapplies layoutParams.
        when (anchor) {
            0 -> {
                layoutParams.x = 0
            }
            1 -> {
                layoutParams.x = screenWidth - viewSize
            }
            3 -> {
                layoutParams.y = 0
            }
            4 -> {
                layoutParams.y = screenHeight - viewSize
            }
        }
        windowManager.updateViewLayout(this, layoutParams)
    }


    fun moveToTouch() {
        dragging = true
        layoutParams.x = (rawX - downX).toInt()
        // Sets the top-left so the finger stays at its down offset, then lifts the view by
        // screenHeight / 25, e.g. 80 px on a 2000 px screen.
        layoutParams.y = (rawY - downY - screenHeight / 25).toInt()
        windowManager.updateViewLayout(this, layoutParams)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        rawX = event.rawX
        rawY = event.rawY
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                action_down_time = System.currentTimeMillis()
                downX = event.x
                downY = event.y
            }
            MotionEvent.ACTION_UP -> {
                if (dragging) {
                    snapToEdge()
                } else {
                    // Needs a recorded ACTION_DOWN and a press shorter than 400 ms; longer presses
                    // without a drag do nothing.
                    if ((action_down_time > 0) && (System.currentTimeMillis() - action_down_time < 400)) {
                        callback?.onConfirm()
                    }
                }
                dragging = false
                downX = 0f
                downY = 0f
            }
            MotionEvent.ACTION_MOVE -> {
                if (dragging) {
                    moveToTouch()
                } else {
                    // A drag starts only after the finger moves more than viewSize / 3 (30 dp) on
                    // either axis; smaller moves still count toward a tap.
                    if ((Math.abs(downX - event.x) > viewSize / 3) || (Math.abs(downY - event.y) > viewSize / 3)) {
                        moveToTouch()
                    }
                }
            }
            else -> {
            }
        }

        // Consumes every event so the rest of the gesture keeps arriving here.
        return true
    }


}

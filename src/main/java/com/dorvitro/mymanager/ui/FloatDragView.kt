/*
 * Draggable floating ball drawn in its own application-level window. The constructor inflates the
 * layout, restores the saved position or a default near the bottom right, adds itself to the
 * WindowManager and starts hidden. bind fills it from an AdBallItemBean with an SVGA animation and
 * an optional pulsing label, and show and hide toggle its visibility. onTouchEvent tells taps from
 * drags: drags move the window through layoutParams and snap to the nearer side edge on release,
 * while short taps go through a login check before reaching the callback.
 */
package com.dorvitro.mymanager.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.PixelFormat
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.net.util.ApiChecks
import app.util2.UserSession
import app.util2.getColorCompat
import app.util2.isNotNull
import app.util2.isNull
import app.util2.logMessage
import app.widget.floating.FloatDragCallback
import com.bumptech.glide.Glide
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.dorvitro.mymanager.MyApplication
import com.dorvitro.mymanager.R
import com.dorvitro.mymanager.activity.PhoneLoginActivity
import com.dorvitro.mymanager.entity.bean.AdBallItemBean
import java.net.URL
import kotlin.math.abs

class FloatDragView constructor(mActivity: Activity) : RelativeLayout(mActivity) {

    /**
     * Latest raw screen coordinates of the pointer, refreshed on every touch event before the
     * action is handled.
     */
    private var touchRawX = 0f

    private var touchRawY = 0f

    /**
     * Touch point inside the view at ACTION_DOWN. Subtracting it from the raw pointer keeps the
     * same spot of the ball under the finger while dragging.
     */
    private var touchOffsetX = 0f

    private var touchOffsetY = 0f

    /**
     * Set once movement passes the threshold and kept until ACTION_UP, so later small moves still
     * drag and the release is not taken as a tap.
     */
    private var dragging = false

    /**
     * Time of the last ACTION_DOWN in milliseconds. A release within 400 ms of it without dragging
     * counts as a tap.
     */
    var action_down_time = 0L

    /**
     * Replaced by bind, so Glide and SVGA loading use the most recently bound activity, while the
     * window stays attached through the constructor's window manager.
     */
    private var activity: Activity = mActivity

    private val windowManager: WindowManager

    private val size: Int

    private val screenWidth: Int

    private val screenHeight: Int

    /**
     * One params object shared by every position change: x and y are changed in place and then
     * pushed with updateViewLayout.
     */
    private val layoutParams: WindowManager.LayoutParams

    private var callback: FloatDragCallback? = null

    /**
     * Created once by startPulseAnimation and reused on later calls.
     */
    var mAnimation: ScaleAnimation? = null

    private val iv_close by lazy { findViewById<ImageView>(R.id.iv_close) }
    private val svga_view by lazy { findViewById<SVGAImageView>(R.id.svga_view) }
    private val rl_text_body by lazy { findViewById<RelativeLayout>(R.id.rl_text_body) }
    private val tv_text_btn by lazy { findViewById<TextView>(R.id.tv_text_btn) }
    private val iv_text_bg by lazy { findViewById<ImageView>(R.id.iv_text_bg) }

    init {
        LayoutInflater.from(mActivity).inflate(R.layout.laout_floatdrag_view, this)
        windowManager =  activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val metrics = DisplayMetrics()
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics)
        // The widget is a square of side SizeUtils.dp2px(80f), used for the window size, for the drag
        // threshold and for snapping to the right edge.
        size = SizeUtils.dp2px(80f)
        screenWidth = windowManager.getDefaultDisplay().getWidth()
        screenHeight = windowManager.getDefaultDisplay().getHeight()
        layoutParams = WindowManager.LayoutParams()
        // FLAG_NOT_FOCUSABLE keeps this window from taking key input focus, so keys still go to
        // the activity beneath.
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION
        layoutParams.format = PixelFormat.RGBA_8888
        layoutParams.gravity = Gravity.LEFT or Gravity.TOP
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        layoutParams.width = size
        layoutParams.height = size
        // Reads the pair written by saveLocation. Null, or an array whose length is not 2, falls
        // back to the default position.
        val location = UserSession.get3("floatview_location") as IntArray?
        if (location != null && location.size == 2) {
            layoutParams.x = location[0]
            layoutParams.y = location[1]
        } else {
            // Integer division comes first: with screenHeight 2000, y = 2000 / 4 * 3 = 1500. x =
            // screenWidth - size puts the ball flush with the right edge.
            layoutParams.y = screenHeight / 4 * 3
            layoutParams.x = screenWidth - size
        }

        // 添加View
        windowManager.addView(this, layoutParams)
        hide()

        SVGAParser.shareParser().init(MyApplication.instance)
    }

    fun setCallback(callback: FloatDragCallback) {
        this.callback = callback
        // The close listener is only installed here, so the close button does nothing until a
        // callback is set. A tap notifies onClose, then hides the ball.
        iv_close.setOnClickListener {
            this.callback?.onClose()
            hide()
        }
    }

    private fun snapToEdge() {
        val location = IntArray(2);
        this.getLocationOnScreen(location);
        // Compares the left edge with half the screen minus half the view. With screenWidth 1080
        // and width 240, x below 420 snaps to 0 and otherwise to 1080 - 240 = 840.
        if (location[0] < screenWidth / 2 - width / 2) {
            //靠左
            snapTo(0)
        } else {
            //靠右
            snapTo(1)
        }
    }

    fun hide() {
        visibility = View.GONE
    }

    /**
     * Decodes an SVGA file from the app's assets and loops it in svga_view on success. A parse
     * error leaves svga_view unchanged.
     */
    fun loadFloatSvga(fileName: String){
        SVGAParser(activity).decodeFromAssets(fileName, object : SVGAParser.ParseCompletion{

            override fun onComplete(svgaVideoEntity: SVGAVideoEntity) {
                svga_view.loops = -1
                svga_view.setImageDrawable(SVGADrawable(svgaVideoEntity))
                svga_view.startAnimation()
            }

            override fun onError() {
            }
        })
    }

    fun getVisible(): Boolean {
        return visibility == View.VISIBLE
    }

    /**
     * Same as loadFloatSvga but decodes from a URL. A string that is not a valid URL makes the URL
     * constructor throw before any parsing.
     */
    fun loadSvgaFromUrl(url: String){
        SVGAParser(activity).decodeFromURL(URL(url), object : SVGAParser.ParseCompletion{

            override fun onComplete(svgaVideoEntity: SVGAVideoEntity) {
                svga_view.loops = -1
                svga_view.setImageDrawable(SVGADrawable(svgaVideoEntity))
                svga_view.startAnimation()
            }

            override fun onError() {
            }
        })
    }

    /**
     * Stores the current window x and y under the key the constructor reads, so the next instance
     * reopens at this spot.
     */
    fun saveLocation() {
        val location = intArrayOf(layoutParams.x, layoutParams.y)
        UserSession.save("floatview_location", location)
    }

    fun show() {
        // isShown is true only while this view and all its ancestors are visible and attached.
        if (isShown) {
            return
        }
        visibility = View.VISIBLE
    }

    fun startPulseAnimation() {
        // Clears any running animation first so repeated binds do not stack animations on
        // rl_text_body.
        if (rl_text_body.animation.isNotNull()){
            rl_text_body.clearAnimation()
        }

        if (mAnimation.isNull()){
            // Scales from 1x to 1.2x around the view's center over 1000 ms, reversing and
            // repeating without end.
            mAnimation = ScaleAnimation(1f, 1.2f, 1f, 1.2f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f)
        }
        mAnimation?.setDuration(1000)
        mAnimation?.setFillAfter(true)
        mAnimation?.setRepeatMode(Animation.REVERSE);//往复运动
        mAnimation?.setRepeatCount(Animation.INFINITE);//设置动画重复次数

        rl_text_body.startAnimation(mAnimation)
    }

    fun bind(activity: Activity, data: AdBallItemBean) {
        "data=${GsonUtils.toJson(data)}".logMessage()
        this.activity = activity

        // Picks the image: an img_url containing "svga" is loaded from that URL. Otherwise id 2
        // and id 1 use bundled asset animations, and any other id loads none.
        if (!StringUtils.isEmpty(data.img_url) && data.img_url!!.contains("svga")) {
            loadSvgaFromUrl(data.img_url!!)
        } else {
            if (data.id == 2) {
                loadFloatSvga("float_vip.svga")
            } else if (data.id == 1) {
                loadFloatSvga("float_svip.svga")
            }
        }
        // Only ids 1 and 2 show the text label, and each empty field falls back to a built-in
        // text, background or color.
        if (data.id == 1 || data.id == 2) {
            rl_text_body.visibility = View.VISIBLE
            if (!StringUtils.isEmpty(data.content)) {
                tv_text_btn.text = data.content
            } else {
                tv_text_btn.text = "限时特惠"
            }
            if (!StringUtils.isEmpty(data.background_img)) {
                Glide.with(activity)
                    .load(data.background_img)
                    .into(iv_text_bg)
            } else {
                if (data.id == 2) {
                    iv_text_bg.setImageResource(R.mipmap.bg_float_vip)
                } else if (data.id == 1) {
                    iv_text_bg.setImageResource(R.mipmap.bg_float_vip)
                }
            }
            // Only strings starting with "#" are parsed. parseColor throws
            // IllegalArgumentException for a value such as "#12", which falls back to
            // color_ffc674.
            if (!StringUtils.isEmpty(data.color) && data.color!!.startsWith("#")) {
                try {
                    tv_text_btn.setTextColor(Color.parseColor(data.color))
                } catch (e: IllegalArgumentException) {
                    tv_text_btn.setTextColor(getColorCompat(R.color.color_ffc674))
                }
            } else {
                if (data.id == 2) {
                    tv_text_btn.setTextColor(getColorCompat(R.color.color_ffc674))
                } else if (data.id == 1) {
                    tv_text_btn.setTextColor(getColorCompat(R.color.color_ffc674))
                }
            }
            startPulseAnimation()
        } else {
            rl_text_body.visibility = View.GONE
        }
    }

    private fun moveWithTouch() {
        dragging = true
        layoutParams.x = (touchRawX - touchOffsetX).toInt()
        // Also lifts the ball by a 25th of the screen height: with screenHeight 2000, the window
        // sits 80 px higher than the finger-based position.
        layoutParams.y = (touchRawY - touchOffsetY - screenHeight / 25).toInt()
        windowManager.updateViewLayout(this, layoutParams)
    }


    /**
     * 0 and 1 snap to the left or right edge, and 3 and 4 set y to the top or bottom edge. Any
     * other value changes nothing but still pushes the layout.
     */
    private fun snapTo(position: Int) {
        when (position) {
            0 -> layoutParams.x = 0
            1 -> {
                layoutParams.x = screenWidth - size
            }
            3 -> layoutParams.y = 0
            4 -> layoutParams.y = screenHeight - size
        }

        windowManager.updateViewLayout(this, layoutParams)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Raw coordinates are refreshed before the switch so moveWithTouch always uses the current
        // pointer.
        touchRawX = event.rawX
        touchRawY = event.rawY
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                action_down_time = System.currentTimeMillis()
                touchOffsetX = event.x
                touchOffsetY = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                if (dragging) {
                    moveWithTouch()
                } else if (abs(touchOffsetX - event.x) > size / 3 || abs(touchOffsetY - event.y) > size / 3) {
                    moveWithTouch()
                }
            }
            MotionEvent.ACTION_UP -> {


                if (dragging) {
                    //拖拽另外处理，否则会出现点击事件
                    snapToEdge();
                } else if (action_down_time > 0 && ((System.currentTimeMillis() - action_down_time) < 400)) {
                    // A user who is not logged in is sent to PhoneLoginActivity instead of
                    // reaching callback.onConfirm.
                    ApiChecks.checkLogin { isLogin ->
                        if (!isLogin) {
                            PhoneLoginActivity.launch()
                        } else {
                            callback?.onConfirm()
                        }
                    }
                }
                // Cleared so the next gesture starts from a clean state whether it was a drag, a
                // tap or neither.
                touchOffsetY = 0f
                touchOffsetX = 0f
                dragging = false
            }
        }
        // Returning true for every event claims the whole gesture, so ACTION_MOVE and ACTION_UP
        // keep arriving here.
        return true
    }

}

/*
 * Shows a front-camera preview through a GL camera renderer and applies beauty, makeup, effect and
 * hairdress settings through a BeautyController. The renderer listener drives the per-frame work:
 * before each frame it adjusts input matrices and picks a blur type from face-tracking confidence,
 * and after each draw it compares the AI processor's result with the last one and reports changes
 * on the UI thread. Each time the surface is created, the stored beauty choices are restored, and
 * paid choices are reset to index 0 for non-VIP users; when the surface is destroyed, the
 * controller is released. initView builds the renderer, after which the lifecycle callbacks
 * forward to it, and EventBus messages are mapped to log uploads.
 */
package com.dorvitro.mymanager.beauty.activity

import android.app.Application
import android.graphics.Typeface.BOLD
import android.opengl.GLSurfaceView
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.MotionEvent
import android.widget.RelativeLayout
import android.widget.TextView

import com.norvivik.wechatbeauty.faceunity.entity.Effect
import com.norvivik.wechatbeauty.faceunity.entity.LightMakeupItem
import com.faceunity.core.entity.FUCameraConfig
import com.faceunity.core.entity.FURenderFrameData
import com.faceunity.core.entity.FURenderInputData
import com.faceunity.core.entity.FURenderOutputData
import com.faceunity.core.enumeration.CameraFacingEnum
import com.faceunity.core.enumeration.FUAIProcessorEnum
import com.faceunity.core.enumeration.FUTransformMatrixEnum
import com.faceunity.core.faceunity.FUAIKit
import com.faceunity.core.faceunity.FURenderKit
import com.faceunity.core.listener.OnGlRendererListener
import com.faceunity.core.renderer.CameraRenderer
import com.dorvitro.mymanager.R
import com.dorvitro.mymanager.base.ui.BaseVMRepositoryActivity
import com.dorvitro.mymanager.entity.MsgBean

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import app.render.beauty.core.BeautyController
import app.render.beauty.core.DeviceInfo

import app.beauty.makeup.LightMakeupCombination
import app.beauty.makeup.LightMakeupRepository
import app.beauty.config.BeautyHelper
import app.beauty.render.EffectSelection
import app.beauty.viewmodel.BeautyViewModel
import app.util2.UserSession

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BeautyActivity : BaseVMRepositoryActivity<BeautyViewModel>(
    R.layout.activity_beauty
) {
    /**
     * Created in initCameraAndBeauty and null until initView runs, so the lifecycle and touch
     * handlers reach it only through safe calls.
     */
    private var cameraRenderer: CameraRenderer? = null

    /*美颜美型模块控制*/
    private var beautyManager: BeautyController? = null

    /**
     * Starts false and gates the FPS bookkeeping in updateFps through isReady.
     */
    var ready: Boolean = false
    var renderKit: FURenderKit = FURenderKit.getInstance()
    private var renderMode = 0 // 为1时清空输入的图像数据
    /**
     * Last result seen by checkProcessorResult; starting at 1 means the first frame whose result
     * differs, for example 0 when no face is tracked, triggers a notification.
     */
    private var processorResult = 1

    /**
     * When false, checkProcessorResult returns before querying the AI kit.
     */
    private var faceEnabled = true
    private var aiKit: FUAIKit = FUAIKit.getInstance()

    override fun createViewModel(app: Application): BeautyViewModel = BeautyViewModel(this)

    /**
     * Requests the front camera at the screen's pixel width and height as reported by ScreenUtils.
     */
    fun createCameraConfig(): FUCameraConfig {
        val config = FUCameraConfig()
        config.cameraFacing =
            CameraFacingEnum.CAMERA_FRONT
        config.cameraWidth = ScreenUtils.getScreenWidth()
        config.cameraHeight = ScreenUtils.getScreenHeight()
        return config
    }

    /**
     * Runs on the GL thread and keeps its FPS counters private, so only these callbacks touch
     * them.
     */
    private val rendererListener: OnGlRendererListener =
        object : OnGlRendererListener {
            // -------------FPS
            private val frameWindow = 10
            private var frameCount = 0
            private var frameStartNanos: Long = 0
            private var totalFrameNanos: Long = 0
            private var fpsWindowStartNanos: Long = 0
            // Order per frame: fix the input matrices, refresh the blur from confidence, stamp the
            // start time, then optionally drop the image buffer.
            override fun onRenderBefore(data: FURenderInputData?) {
                fixInputMatrix(data)

                if (DeviceInfo.level > 1) {
                    getAiProcessor() === FUAIProcessorEnum.FACE_PROCESSOR
                }
                refreshBlur(this@BeautyActivity)
                val width = if (data == null) 0 else data.width
                val height = if (data == null) 0 else data.height
                // Read back in updateFps after the draw, so each measurement spans one frame's
                // rendering.
                frameStartNanos = System.nanoTime()
                if (renderMode == 1 && data != null) {
                    data.imageBuffer = null
                }

            }

            override fun onRenderAfter(
                outputData: FURenderOutputData,
                frameData: FURenderFrameData
            ) {
                onRenderOutput(outputData, frameData.texMatrix);
            }

            fun onRenderOutput(
                outputData: FURenderOutputData?,
                fs: FloatArray?
            ) {
            }

            override fun onSurfaceChanged(width: Int, height: Int) {}
            // Runs on every surface creation, so after onSurfaceDestroy has released the
            // controller, its render state is rebuilt from the stored choices.
            override fun onSurfaceCreated() {
                restoreBeautySettings()
            }

            // Pairs with initRender in restoreBeautySettings.
            override fun onSurfaceDestroy() {
                beautyManager?.release()
            }

            // Checks the processor result first, then counts the frame for FPS.
            override fun onDrawFrameAfter() {
                checkProcessorResult()
                updateFps()
            }

            private fun notifyProcessorChanged(
                activity: BeautyActivity,
                fuaiProcessorEnum: FUAIProcessorEnum,
                value: Int
            ) {
                activity.onProcessorResult(fuaiProcessorEnum, value)
            }

            // Adds the time since frameStartNanos to the total; on every tenth frame it resets the
            // count and the total and marks a new window start. For example, ten frames at about
            // 33 ms add up to about 330 ms before the reset.
            private fun updateFps() {
                if (!isReady()) return
                totalFrameNanos += System.nanoTime() - frameStartNanos
                frameCount++
                if (frameCount == frameWindow) {
                    frameCount = 0
                    val nowFpsWindowNanos = System.nanoTime()
                    fpsWindowStartNanos = System.nanoTime()
                    totalFrameNanos = 0
                }
            }

            // Picks the result source by processor: hand or human counts, otherwise isTracking.
            // getAiProcessor returns FACE_PROCESSOR, so the tracking value is used. Only a change
            // is posted to the UI thread, so unchanged frames cost no UI work.
            private fun checkProcessorResult() {
                if (!isFaceEnabled()) return
                // Captured so that the lambda posted later still refers to this activity.
                val activity: BeautyActivity = this@BeautyActivity

                val nowProcessor = getAiProcessor()
                val newResult: Int =
                    if (nowProcessor === FUAIProcessorEnum.HAND_GESTURE_PROCESSOR) {
                        aiKit.handProcessorGetNumResults()
                    } else if (nowProcessor === FUAIProcessorEnum.HUMAN_PROCESSOR) {
                        aiKit.humanProcessorGetNumResults()
                    } else {
                        aiKit.isTracking()
                    }
                if (processorResult != newResult) {
                    processorResult = newResult
                    runOnUiThread {
                        notifyProcessorChanged(
                            activity,
                            nowProcessor,
                            newResult
                        )
                    }
                }
            }
        }


    /**
     * Applies only to the model string "Nexus 6P" with the front camera, setting both the texture
     * and buffer matrices to CCROT90_FLIPVERTICAL; other devices, the back camera and null data
     * are left unchanged.
     */
    fun fixInputMatrix(data: FURenderInputData?) {
        if (DeviceInfo.model == "Nexus 6P") {
            val cameraFacingEnum = data?.renderConfig?.cameraFacing
            if (cameraFacingEnum == CameraFacingEnum.CAMERA_FRONT) {
                data?.renderConfig?.inputTextureMatrix =
                    FUTransformMatrixEnum.CCROT90_FLIPVERTICAL
                data?.renderConfig?.inputBufferMatrix = FUTransformMatrixEnum.CCROT90_FLIPVERTICAL
            }
        }
    }

    fun isReady(): Boolean {
        return ready
    }

    fun getRenderMode(): Int {
        return renderMode
    }

    fun getAiProcessor(): FUAIProcessorEnum {
        return FUAIProcessorEnum.FACE_PROCESSOR
    }

    fun isFaceEnabled(): Boolean {
        return faceEnabled
    }

    /**
     * Called on the UI thread by checkProcessorResult whenever the result changes.
     */
    public fun onProcessorResult(fuaiProcessorEnum: FUAIProcessorEnum, resultCount: Int) {
    }

    fun setProcessorResult(j: Int) {
        processorResult = j
    }

    fun getProcessorResult(): Int {
        return processorResult
    }

    /**
     * The renderer is destroyed before super.onDestroy, and the EventBus unregistration matches
     * the registration in initView.
     */
    override fun onDestroy() {
        cameraRenderer?.onDestroy()
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * msgInfo is cast to Int, and a non-Int value or any other exception is swallowed by the
     * catch. States 1, 2, 3, 4, 5 and 8 each upload a distinct log key, and any other value is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onMessageEvent(event: MsgBean) {
        try {
            val stateEnum: Int = event.msgInfo as Int

            when (stateEnum) {
                2 -> {
                    viewModel.uploadLog("guanjia_5002")
                }

                3 -> {
                    viewModel.uploadLog("guanjia_5003")
                }

                1 -> {
                    viewModel.uploadLog("guanjia_5004")
                }

                4 -> {
                    viewModel.uploadLog("guanjia_5005")
                }
                8 -> {
                    viewModel.uploadLog("guanjia_5006")
                }
                5 -> {
                    viewModel.uploadLog("guanjia_5007")
                }

            }
        } catch (e: Exception) {
        }
    }


    override fun onPause() {
        super.onPause()
        cameraRenderer?.onPause()
    }

    /**
     * User info is requested only when a non-blank token exists, and the camera resumes either
     * way.
     */
    override fun onResume() {
        super.onResume()
        val token = UserSession.getToken()
        if (!token.isNullOrBlank()) {
            viewModel.requestUserInfo()
        }
        cameraRenderer?.onResume()
    }

    /**
     * Registers with EventBus before anything else so that messages arriving during setup are
     * received, then builds the renderer and controller and fills in the guide texts.
     */
    override fun initView() {
        super.initView()
        EventBus.getDefault().register(this);
        viewModel.uploadLog("guanjia_5001")
        viewModel.container = findViewById<RelativeLayout>(R.id.tool_body)
        initCameraAndBeauty()
        setupGuideText()
    }

    /**
     * The renderer binds the surface view, the camera config and the listener, so the listener's
     * callbacks start once the surface exists; the controller is built with type 4.
     */
    fun initCameraAndBeauty() {
        cameraRenderer = CameraRenderer(
            findViewById<GLSurfaceView>(R.id.mSurfaceView),
            createCameraConfig(), rendererListener
        )
        val builder = BeautyController.Builder(this)
        builder.setType(4)
        beautyManager = builder.build()
    }

    /**
     * Each bold span starts at the indexOf position of the bracketed phrase and ends at that index
     * plus its length. In the second text, the phrase begins at index 2 and is 6 characters long,
     * so characters 2 to 8 are bold; in the first, the span is 2 to 9.
     */
    fun setupGuideText() {
        val text1 = "调节「视频美颜中」的美颜效果\n快来试试全新的美妆功能吧～"
        val s1 = SpannableStringBuilder(text1)
        s1.setSpan(
            StyleSpan(BOLD),
            text1.indexOf("「视频美颜中」"),
            text1.indexOf("「视频美颜中」") + "「视频美颜中」".length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val text2 = "点击「视频美颜」\n即可将美颜效果应用到视频通话中"
        val s2 = SpannableStringBuilder(text2)
        s2.setSpan(
            StyleSpan(BOLD),
            text2.indexOf("「视频美颜」"),
            text2.indexOf("「视频美颜」") + "「视频美颜」".length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(R.id.tv_guidepage1).setText(s1)
        findViewById<TextView>(R.id.tv_guidepage2).setText(s2)
    }

    /**
     * Handles only single-pointer ACTION_DOWN. With a width W, touches where x > W − 72dp and y
     * lies between 113dp and 375dp (134 ± 21, plus 220) fall in the excluded strip and return
     * false.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (super.onTouchEvent(event)) {
            return true
        }
        if (event?.getPointerCount() == 1) {
            val action = event.action
            if (action == MotionEvent.ACTION_DOWN) {
                // The camera is null while the renderer is not built, and focusing is then
                // skipped.
                val camera = if (cameraRenderer != null) {
                    cameraRenderer?.fuCamera
                } else {
                    null
                }
                val focusMeteringSize: Int = SizeUtils.dp2px(72F)
                val touchX = event.rawX
                val touchY = event.rawY
                val mWidth = resources.displayMetrics.widthPixels
                val topMargin: Int = SizeUtils.dp2px(134F)
                val deltaHeight: Int = SizeUtils.dp2px(21F)
                val deltaWidth: Int = SizeUtils.dp2px(220F)

                // 触点落在右侧工具栏区域时不处理对焦
                if (touchX > mWidth - focusMeteringSize && touchY > topMargin - deltaHeight && touchY < topMargin + deltaWidth + deltaHeight) {
                    return false
                }

                // Passes the surface size, raw screen coordinates and a 72dp metering size; the
                // down event is reported as handled even without a camera.
                if (camera != null) {
                    camera.handleFocus(
                        findViewById<GLSurfaceView>(R.id.mSurfaceView).width,
                        findViewById<GLSurfaceView>(R.id.mSurfaceView).height,
                        touchX,
                        touchY,
                        focusMeteringSize
                    )
                }
                return true
            }
        }
        return false
    }

    companion object {
        /**
         * Static bridge called from onRenderBefore on every frame.
         */
        fun refreshBlur(activity: BeautyActivity) {
            activity.applyBlurByConfidence()
        }
    }

    /**
     * Reads the confidence for face 0. At 0.97, for example, blur type 3 is used with the mask
     * enabled; at 0.5, type 2 is used with the mask disabled. It writes only when the current type
     * differs, so repeated frames do not reassign it.
     */
    fun applyBlurByConfidence() {
        val confidenceLevel: Double = aiKit.getFaceProcessorGetConfidenceScore(0).toDouble()
        //置信度不低于0.95时切换成清晰的模型，否则切换成模糊的模型
        if (confidenceLevel >= 0.95) {
            if (renderKit.faceBeauty != null) {
                if (renderKit.faceBeauty?.blurType == null || renderKit.faceBeauty
                        ?.blurType != 3
                ) {
                    renderKit.faceBeauty?.blurType = 3
                    renderKit.faceBeauty?.enableBlurUseMask = true
                }
            }
        } else {
            if (renderKit.faceBeauty != null) {
                if (renderKit.faceBeauty?.blurType == null || renderKit.faceBeauty
                        ?.blurType != 2
                ) {
                    renderKit.faceBeauty?.blurType = 2
                    renderKit.faceBeauty?.enableBlurUseMask = false
                }
            }
        }
    }

    /**
     * Order matters: initRender and loadBeauty run before the whole makeup, effect and hairdress
     * selections are restored from the info store.
     */
    fun restoreBeautySettings() {
        beautyManager?.initRender()
        beautyManager?.loadBeauty()
        val liveVideoEffectBeautyGetSaveCfg = BeautyHelper.getInfoStore()
        val storeItem = liveVideoEffectBeautyGetSaveCfg.getWholeMakeUpBeauty(this)
        // VIP users get the combination at selectedIndex from getCombinations(true), applied only
        // if its items are non-null. A non-VIP user with an index above 0 has makeup cleared and
        // index 0 saved, and an index of 0 is left alone.
        if (storeItem?.selectedIndex != null) {
            if (UserSession.isVip()) {
                val list: MutableList<LightMakeupCombination> =
                    LightMakeupRepository.getCombinations(true);
                val item: MutableList<LightMakeupItem>? =
                    list.get(storeItem.selectedIndex).makeupItems
                if (item != null) {
                    beautyManager?.setLightMakeup(item)
                }
            } else {
                if (storeItem.selectedIndex > 0) {
                    beautyManager?.setLightMakeup(null as List<LightMakeupItem>?)
                    storeItem.selectedIndex = 0
                    liveVideoEffectBeautyGetSaveCfg.saveWholeMakeUpBeauty(this, storeItem)
                }
            }
        }

        val effectSelection: EffectSelection =
            liveVideoEffectBeautyGetSaveCfg.getMakeup(this)

        // A null effects list yields a null effect.
        val effect: Effect? = effectSelection.effects?.get(effectSelection.index)

        // For non-VIP users, an effect flagged "1" resets the stored index to 0. The local effect
        // is still the flagged one, so the check below skips applying it.
        if (!UserSession.isVip()) {
            val isVip: Boolean? = effect?.isVip == "1"
            if (isVip == true) {
                effectSelection.index = 0
                liveVideoEffectBeautyGetSaveCfg.saveMakeup(this, effectSelection);
            }
        }
        // VIP users apply whatever effect was found, including null; other users apply only
        // effects flagged "0".
        if (UserSession.isVip() || effect?.isVip == "0") {
            beautyManager?.setEffect(effect)
        }


        // For VIP users, the item and its type are asserted non-null before the hairdress is
        // applied. For other users, storageItem is asserted non-null, and an index above 0 is
        // reset to 0 and saved.
        val currentWholeId = BeautyHelper.getHairKey(this)
        val storageItem = BeautyHelper.loadHairdress(
            this,
            currentWholeId, BeautyHelper.getHairdressKey(), liveVideoEffectBeautyGetSaveCfg
        )

        val item = storageItem?.let {
            it.items?.get(it.selectedIndex)
        }
        if (UserSession.isVip()) {
            beautyManager?.setHairdresBeauty(item!!.type!!, item.index, item.value)
        } else {
            if (storageItem!!.selectedIndex > 0) {
                storageItem.selectedIndex = 0
                liveVideoEffectBeautyGetSaveCfg.saveHairdresBeauty(this, storageItem);
            }
        }

    }


    fun getCameraRenderer(): CameraRenderer? {
        return cameraRenderer
    }

    fun getAiKit(): FUAIKit {
        return aiKit
    }


    fun getBeautyManager(): BeautyController? {
        return beautyManager
    }

}

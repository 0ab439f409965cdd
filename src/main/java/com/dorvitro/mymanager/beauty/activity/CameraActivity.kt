/*
 * Runs a beauty camera screen: a CameraRenderer draws the front camera into the GLSurfaceView, and
 * a render listener adjusts each frame's input before rendering and passes the rendered texture to
 * a video or photo recorder afterwards. The record button drives this through three callbacks.
 * Prepare arms a one-shot photo, start begins video recording and stop ends it, with login,
 * storage and audio permissions checked along the way. Flags such as takingPhoto, videoPrepared
 * and isRecording link the button callbacks to the render callbacks, which post UI work back
 * through runOnUiThread. initView must run before bindBeautyFloatView, which wires the panels and
 * attaches the listener to the record button.
 */
package com.dorvitro.mymanager.beauty.activity

import android.app.Application
import android.graphics.Bitmap
import android.opengl.GLSurfaceView
import android.text.SpannableStringBuilder
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import app.beauty.viewmodel.CameraViewModel
import app.net.util.ApiChecks
import app.update.callback.DialogCallback
import app.ui.dialog2.TextDialog
import app.util2.BeautyEffectManager
import app.util2.ImageLoaderImpl
import app.util2.MediaFiles
import app.util2.PermissionCallback
import app.util2.PermissionHelper
import app.util2.showToast
import app.util2.UserSession
import app.render.beauty.core.BeautyController
import app.render.beauty.core.DeviceInfo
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
import com.faceunity.core.media.photo.OnPhotoRecordingListener
import com.faceunity.core.media.photo.PhotoRecordHelper
import com.faceunity.core.media.video.OnVideoRecordingListener
import com.faceunity.core.media.video.VideoRecordHelper
import com.faceunity.core.renderer.CameraRenderer
import com.faceunity.core.utils.GlUtil
import com.luck.picture.lib.entity.LocalMedia
import com.obnovan.libbeauty.floatview.BeautyFloatView
import com.dorvitro.mymanager.R
import com.dorvitro.mymanager.activity.PhoneLoginActivity
import com.dorvitro.mymanager.base.ui.BaseVMRepositoryActivity
import com.dorvitro.mymanager.ui.RecordBtn
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import java.io.File

/**
 * The view model built below receives the activity itself rather than the Application passed in.
 */
class CameraActivity : BaseVMRepositoryActivity<CameraViewModel>(R.layout.activity_camera_x) {

    var cameraRenderer: CameraRenderer? = null
        private set
    /**
     * Read from the "type" extra. TYPE_BEAUTY (0) shows the default panels and leaves the line
     * overlay alone. Any other value shows the record panels and applies the saved SHOW_LINE
     * setting at start.
     */
    private var pageType = 0
    var beautyFloatView: BeautyFloatView? = null
        private set

    /**
     * The record button currently on screen. It is reassigned whenever the float view swaps
     * between base and beauty panels, and each swap reattaches recordListener. Several places
     * dereference it with !!, so it must be set before any recording callback arrives.
     */
    var recordButton: RecordBtn? = null
    private val permissionDialog: TextDialog by lazy { TextDialog(this@CameraActivity) }
    private var videoRecordHelper: VideoRecordHelper? = null
    private var photoRecordHelper: PhotoRecordHelper? = null

    var beautyController: BeautyController? = null
        private set
    /**
     * Set by the button's start callback and cleared on stop or onPause. While it is false,
     * onProcess no longer updates the button timer.
     */
    private var isRecording = false
    /**
     * True between the video helper's onPrepared and onFinish. While it is true, every rendered
     * texture is fed to the video encoder.
     */
    private var videoPrepared = false
    /**
     * One-shot flag. The next rendered frame clears it and becomes the photo.
     */
    private var takingPhoto = false
    var photoPath: String? = null
    /**
     * Last value reported by onProcess and checked on finish. A clip ending at 900 is rejected as
     * too short, while one ending at 1200 is saved.
     */
    private var recordDuration: Long = 0
    /**
     * Once true, a missing audio permission no longer brings up the rationale dialog, so onStart
     * moves on to the storage check and records anyway.
     */
    private var permissionDeclined = false

    var aiKit: FUAIKit = FUAIKit.getInstance()
        private set
    private var renderKit: FURenderKit = FURenderKit.getInstance()

    /**
     * When 1, onRenderBefore clears the image buffer of every frame input.
     */
    var renderMode = 0
        private set
    /**
     * Gates the render-time accumulation in recordFrameTime.
     */
    var statsEnabled = false
        private set
    var trackingEnabled = true
        private set
    /**
     * Last tracked-result count. It starts at 1, so a first frame with zero results counts as a
     * change and reaches onTrackingUpdated.
     */
    var trackedCount = 1

    override fun createViewModel(application: Application): CameraViewModel = CameraViewModel(this)

    override fun initView() {
        super.initView()
        pageType = intent.getIntExtra("type", TYPE_BEAUTY)
        viewModel.container = findViewById(R.id.tool_body)
        // The renderer reports to glRendererListener. Photo results go to photoRecordingListener,
        // which hands the bitmap to saveBitmap.
        cameraRenderer = CameraRenderer(findViewById<GLSurfaceView>(R.id.mSurfaceView), createCameraConfig(), glRendererListener)
        videoRecordHelper = VideoRecordHelper(this, videoRecordingListener)
        photoRecordHelper = PhotoRecordHelper(photoRecordingListener)
        val builder = BeautyController.Builder(this)
        builder.setType(4)
        beautyController = builder.build()
        // The beauty page skips this, so its line overlay keeps whatever visibility the layout
        // gives it.
        if (pageType != TYPE_BEAUTY) updateLineVisibility()
    }

    fun bindBeautyFloatView(view: BeautyFloatView) {
        beautyFloatView = view
        if (pageType == TYPE_BEAUTY) view.showDefaultPanels() else view.showRecordPanels()
        recordButton = beautyFloatView?.getBaseRecordBtn()
        // Opens a single-image gallery picker that has no camera entry and no preview. The first
        // result's path goes to ShowPhotoActivity, and a cancel or any exception is ignored.
        beautyFloatView?.getTvSelectImg()?.setOnClickListener {
            viewModel.uploadLog("guanjia_3002")
            val selectionCreator = PictureSelector.create(this@CameraActivity).openGallery(SelectMimeType.ofImage())
            selectionCreator.setMaxSelectNum(1)
            selectionCreator.setSelectorUIStyle(ImageLoaderImpl.createPictureStyle(this@CameraActivity))
            selectionCreator.isDisplayCamera(false)
            selectionCreator.isPreviewImage(false)
            selectionCreator.isDirectReturnSingle(true)
            selectionCreator.setImageEngine(ImageLoaderImpl.getInstance())
            selectionCreator.forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onCancel() = Unit
                override fun onResult(result: ArrayList<LocalMedia>?) {
                    try {
                        if (result != null && result.isNotEmpty()) {
                            val localMedia = result[0]
                            startActivityWithExtras(ShowPhotoActivity::class.java, ShowPhotoActivity.pathKey to localMedia.availablePath)
                        }
                    } catch (_: Exception) {
                    }
                }
            })
        }
        // Swaps to the beauty panel's record button and reattaches recordListener before showing
        // the preview panels. The logic view is then searched for a category label.
        beautyFloatView?.getTvToBeauty()?.setOnClickListener {
            viewModel.uploadLog("guanjia_3003")
            recordButton = beautyFloatView?.getBeautyRecordBtn()
            recordButton!!.setOnRecordListener(recordListener)
            beautyFloatView?.showPreviewPanels()
            beautyFloatView?.getBeautyLogicView()?.search("美肤")
        }
        // Same swap as the handler above, but the search opens a different category label.
        beautyFloatView?.getTvToBeautyImg()?.setOnClickListener {
            viewModel.uploadLog("guanjia_3004")
            recordButton = beautyFloatView?.getBeautyRecordBtn()
            recordButton!!.setOnRecordListener(recordListener)
            beautyFloatView?.showPreviewPanels()
            beautyFloatView?.getBeautyLogicView()?.search("贴纸")
        }
        // Returns to the base record button and record panels, reattaching the listener so
        // recording keeps working after the swap.
        beautyFloatView?.getIvPrevious()?.setOnClickListener {
            recordButton = beautyFloatView?.getBaseRecordBtn()
            beautyFloatView?.showRecordPanels()
            recordButton!!.setOnRecordListener(recordListener)
        }
        // The two views act as one switch. SHOW_LINE is saved before updateLineVisibility runs,
        // because that method reads the setting back.
        beautyFloatView?.getRlShowLineSelect()?.setOnClickListener {
            viewModel.uploadLog("guanjia_3005")
            beautyFloatView?.getTvShowLineUnselect()?.visibility = View.VISIBLE
            beautyFloatView?.getRlShowLineSelect()?.visibility = View.GONE
            UserSession.save("SHOW_LINE", false)
            updateLineVisibility()
        }
        beautyFloatView?.getTvShowLineUnselect()?.setOnClickListener {
            viewModel.uploadLog("guanjia_3005")
            beautyFloatView?.getRlShowLineSelect()?.visibility = View.VISIBLE
            beautyFloatView?.getTvShowLineUnselect()?.visibility = View.GONE
            UserSession.save("SHOW_LINE", true)
            updateLineVisibility()
        }
        // Attaches the listener to the base button taken from the float view above. The !! throws
        // if the view supplies none.
        recordButton!!.setOnRecordListener(recordListener)
    }

    /**
     * Confirm dismisses the dialog and requests audio permission. A denial or a cancel sets
     * permissionDeclined, so the dialog is not shown again for this activity.
     */
    private fun showRecordPermissionDialog() {
        permissionDialog.showContent("温馨提示", SpannableStringBuilder("需要获取录音权限，以保证您录的视频声音正常。"), "授权", "取消", object : DialogCallback {
            override fun onConfirm() {
                permissionDialog.dismiss()
                PermissionHelper.requestRecordAudio(object : PermissionCallback {
                    override fun onGranted() = Unit
                    override fun onDenied() {
                        permissionDeclined = true
                    }
                })
            }

            override fun onCancel() {
                permissionDialog.dismiss()
                permissionDeclined = true
            }
        })
    }

    private val videoRecordingListener = object : OnVideoRecordingListener {
        override fun onFinish(dst: File) {
            videoPrepared = false
            // 1100 is compared with the last onProcess value. Shorter clips are never added to the
            // album.
            if (recordDuration < 1100) {
                runOnUiThread { "视频太短啦！".showToast() }
            } else {
                val path = MediaFiles.addVideoToAlbum(this@CameraActivity, dst)
                // A blank or whitespace-only path from addVideoToAlbum is treated as a failed
                // save.
                if (path.trim { it <= ' ' }.isEmpty()) runOnUiThread { "保存视频失败！".showToast() }
                else runOnUiThread {
                    viewModel.uploadLog("guanjia_3006")
                    "保存视频成功！请前往相册查看。".showToast()
                }
            }
            // The recorder's file is removed whatever the outcome, whether it was copied to the
            // album or rejected.
            if (dst.exists()) dst.delete()
        }

        override fun onPrepared() {
            videoPrepared = true
        }

        override fun onProcess(size: Long) {
            recordDuration = size
            // The timer update is posted to the UI thread and skipped once isRecording has been
            // cleared.
            runOnUiThread { if (isRecording) recordButton!!.setSecond(size) }
        }
    }
    private val photoRecordingListener = OnPhotoRecordingListener { saveBitmap(it) }

    private val recordListener = object : RecordBtn.RecordListener {
        override fun onPrepare() {
            // A photo is only armed when the user is logged in and storage is granted; the frame
            // itself is taken later in sendFrameToRecorders. checkLogin answers on an IO thread,
            // so the answer is handled on the UI thread (it may show the storage dialog).
            ApiChecks.checkLogin { isLogin ->
                runOnUiThread {
                    // Not logged in opens login. Logged in with storage arms takingPhoto.
                    // Otherwise storage is requested and no photo is taken.
                    if (!isLogin) PhoneLoginActivity.launch()
                    else if (PermissionHelper.isStorageGranted()) takingPhoto = true
                    else PermissionHelper.simpleRequestStorage(this@CameraActivity, null)
                }
            }
        }

        override fun onStart() {
            // The order of checks matters. The audio rationale comes first, and only until it is
            // declined. Recording then starts only when not already recording and storage is
            // granted. Every other case falls through to a storage request.
            if (!PermissionHelper.hasRecordAudioPermission() && !permissionDeclined) showRecordPermissionDialog()
            else if (!isRecording && PermissionHelper.isStorageGranted()) {
                isRecording = true
                startVideoRecording()
            } else PermissionHelper.simpleRequestStorage(this@CameraActivity, null)
        }

        override fun onStop() {
            // Stops only a recording this listener started. Without storage, it requests storage
            // instead.
            if (isRecording && PermissionHelper.isStorageGranted()) {
                isRecording = false
                stopVideoRecording()
            } else PermissionHelper.simpleRequestStorage(this@CameraActivity, null)
        }
    }

    /**
     * frameStartNanos, stamped in onRenderBefore, is subtracted in recordFrameTime. This pairs the
     * two hooks for each frame.
     */
    private val glRendererListener = object : OnGlRendererListener {
        private val frameInterval = 10
        private var frameCounter = 0
        private var totalNanos = 0L
        private var frameStartNanos = 0L
        private var lastFpsTime = 0L

        override fun onSurfaceCreated() {
            // Applies the beauty configuration at level 0 once the GL surface exists. The
            // controller is released when the surface is destroyed.
            BeautyEffectManager.applyBeautyConfig(beautyController, 0)
        }

        override fun onSurfaceChanged(width: Int, height: Int) = Unit
        override fun onSurfaceDestroy() {
            beautyController?.release()
        }

        override fun onDrawFrameAfter() {
            updateTrackedCount()
            recordFrameTime()
        }

        override fun onRenderAfter(fuOutputData: FURenderOutputData, fuRenderFrameData: FURenderFrameData) {
            sendFrameToRecorders(fuOutputData, fuRenderFrameData.texMatrix)
        }

        override fun onRenderBefore(fuInputData: FURenderInputData?) {
            fixFrontCameraMatrix(fuInputData)
            // On devices above level 1 the processor type is queried here as well.
            if (DeviceInfo.level > 1) {
                getAiProcessorType()
            }
            updateFaceBlur()
            fuInputData?.width
            fuInputData?.height
            frameStartNanos = System.nanoTime()
            // Only the image buffer of the frame input is cleared. The rest of the input is left
            // as it is.
            if (renderMode == 1 && fuInputData != null) fuInputData.imageBuffer = null
        }

        // Picks the result count by processor type. getAiProcessorType always returns
        // FACE_PROCESSOR, so isTracking supplies the count. The UI is only told when the count
        // changes, for example from 1 to 0.
        private fun updateTrackedCount() {
            if (!trackingEnabled) return
            val type = getAiProcessorType()
            val count = when (type) {
                FUAIProcessorEnum.HUMAN_PROCESSOR -> aiKit.humanProcessorGetNumResults()
                FUAIProcessorEnum.HAND_GESTURE_PROCESSOR -> aiKit.handProcessorGetNumResults()
                else -> aiKit.isTracking()
            }
            if (trackedCount != count) {
                trackedCount = count
                runOnUiThread { onTrackingUpdated(type, count) }
            }
        }

        // Adds each frame's render time to the total. After 10 frames the counter and the total
        // reset together.
        private fun recordFrameTime() {
            if (!statsEnabled) return
            totalNanos += System.nanoTime() - frameStartNanos
            frameCounter++
            if (frameCounter == frameInterval) {
                frameCounter = 0
                System.nanoTime()
                lastFpsTime = System.nanoTime()
                totalNanos = 0L
            }
        }

        // Frames with no texture or a texture id of 0 or less are skipped. Video takes every frame
        // while prepared. takingPhoto is cleared before sending, so exactly one frame reaches the
        // photo helper per arming.
        private fun sendFrameToRecorders(output: FURenderOutputData?, matrix: FloatArray) {
            val texture = output?.texture ?: return
            if (texture.texId <= 0) return
            if (videoPrepared) videoRecordHelper?.frameAvailableSoon(texture.texId, matrix, GlUtil.IDENTITY_MATRIX)
            if (takingPhoto) {
                takingPhoto = false
                photoRecordHelper?.sendRecordingData(texture.texId, matrix, GlUtil.IDENTITY_MATRIX, texture.width, texture.height)
            }
        }
    }

    // The front camera of this model delivers frames in a different orientation
    fun fixFrontCameraMatrix(inputData: FURenderInputData?) {
        // The same transform is applied to both the texture and buffer matrices, so the two inputs
        // stay aligned.
        if (DeviceInfo.model == "Nexus 6P" && inputData != null && inputData.renderConfig.cameraFacing == CameraFacingEnum.CAMERA_FRONT) {
            inputData.renderConfig.inputTextureMatrix = FUTransformMatrixEnum.CCROT90_FLIPVERTICAL
            inputData.renderConfig.inputBufferMatrix = FUTransformMatrixEnum.CCROT90_FLIPVERTICAL
        }
    }

    // Switches the blur type depending on how confidently a face is detected
    private fun updateFaceBlur() {
        // Uses the score of face 0. A score of 0.97 gives blur type 3 with the mask, while 0.5
        // gives type 2 without it. The properties are only written when the type differs, so
        // steady frames change nothing.
        val confidenceScore = aiKit.getFaceProcessorGetConfidenceScore(0)
        if (confidenceScore >= 0.95) {
            if (renderKit.faceBeauty != null && renderKit.faceBeauty?.blurType != 3) {
                renderKit.faceBeauty?.blurType = 3
                renderKit.faceBeauty?.enableBlurUseMask = true
            }
        } else if (renderKit.faceBeauty != null && renderKit.faceBeauty?.blurType != 2) {
            renderKit.faceBeauty?.blurType = 2
            renderKit.faceBeauty?.enableBlurUseMask = false
        }
    }

    /**
     * Front camera, with the requested size equal to the screen's pixel size.
     */
    fun createCameraConfig() = FUCameraConfig().apply {
        cameraFacing = CameraFacingEnum.CAMERA_FRONT
        cameraWidth = ScreenUtils.getScreenWidth()
        cameraHeight = ScreenUtils.getScreenHeight()
    }

    /**
     * Every caller gets FACE_PROCESSOR regardless of device.
     */
    fun getAiProcessorType(): FUAIProcessorEnum = FUAIProcessorEnum.FACE_PROCESSOR

    /**
     * Runs on each resume so the three panels redraw from their adapters. Any failure while
     * notifying them is ignored.
     */
    fun refreshBeautyLists() {
        try {
            beautyFloatView?.getBeautyLogicView()?.getSkinPanel()?.getController()?.adapter?.notifyDataSetChanged()
            beautyFloatView?.getBeautyLogicView()?.getCustomPanel()?.controller?.itemAdapter?.notifyDataSetChanged()
            beautyFloatView?.getBeautyLogicView()?.getToolPanel()?.getController()?.adapter?.notifyDataSetChanged()
        } catch (_: Exception) {
        }
    }

    override fun onDestroy() {
        // The renderer is destroyed before the base activity is torn down.
        cameraRenderer?.onDestroy()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // An active recording is stopped before the renderer pauses, so the encoder is not left
        // waiting for frames.
        if (isRecording) {
            isRecording = false
            stopVideoRecording()
        }
        cameraRenderer?.onPause()
    }

    override fun onResume() {
        super.onResume()
        // User info is only requested when a non-blank token is stored.
        if (!UserSession.getToken().isNullOrBlank()) viewModel.requestUserInfo()
        cameraRenderer?.onResume()
        refreshBeautyLists()
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (super.onTouchEvent(event)) return true
        // Only single-finger ACTION_DOWN events that the base class did not consume go on to
        // focusing.
        if (event == null || event.pointerCount != 1 || event.action != MotionEvent.ACTION_DOWN) return false
        val fuCamera = cameraRenderer?.fuCamera
        val rawX = event.rawX
        val rawY = event.rawY
        val hotSpaceWidth = SizeUtils.dp2px(72F)
        val screenInfo = resources.displayMetrics
        val screenWidth = screenInfo.widthPixels
        val controlTop = SizeUtils.dp2px(134F)
        val buffer = SizeUtils.dp2px(21F)
        // At density 3 on a 1080 px wide screen, the hot space is 216 px, so touches with x above
        // 864 and y between 339 and 1125 are ignored.
        val controlHeight = SizeUtils.dp2px(220F)
        // Touches on the control strip at the right edge do not trigger focusing
        if (rawX > screenWidth - hotSpaceWidth && rawY > controlTop - buffer && rawY < controlTop + controlHeight + buffer) return false
        // Passes the surface size, the raw screen coordinates and the hot-space width to the
        // camera's focus handling.
        fuCamera?.handleFocus(findViewById<GLSurfaceView>(R.id.mSurfaceView).width, findViewById<GLSurfaceView>(R.id.mSurfaceView).height, rawX, rawY, hotSpaceWidth)
        return true
    }

    fun saveBitmap(bitmap: Bitmap) {
        // Saving runs on a new thread. photoPath keeps the result, and an empty or null path skips
        // the toast and the preview update.
        Thread {
            photoPath = MediaFiles.saveBitmap(this@CameraActivity, bitmap)
            if (photoPath.isNullOrEmpty()) return@Thread
            runOnUiThread {
                "保存照片成功！请前往相册查看。".showToast()
                findViewById<ImageView>(R.id.iv_photo).setImageBitmap(bitmap)
            }
        }.start()
    }

    fun startVideoRecording() {
        // The camera height is passed before the width. The !! throws if the renderer or its
        // camera is missing.
        videoRecordHelper?.startRecording(findViewById(R.id.mSurfaceView), cameraRenderer?.fuCamera?.cameraHeight!!, cameraRenderer?.fuCamera?.cameraWidth!!)
    }

    fun stopVideoRecording() {
        // The button timer is reset to 0 before the helper stops, and onFinish then decides
        // whether the clip is kept.
        recordButton!!.setSecond(0L)
        videoRecordHelper?.stopRecording()
    }

    fun onTrackingUpdated(type: FUAIProcessorEnum, count: Int) {
        if (count <= 0) when (type) {
            FUAIProcessorEnum.FACE_PROCESSOR -> Unit
            FUAIProcessorEnum.HUMAN_PROCESSOR -> Unit
            FUAIProcessorEnum.HAND_GESTURE_PROCESSOR -> Unit
        }
    }

    fun updateLineVisibility() {
        // SHOW_LINE defaults to false, so the overlay is shown only when the stored value is
        // exactly true.
        val showLine = UserSession.get2("SHOW_LINE", false) == true
        findViewById<RelativeLayout>(R.id.rl_line).visibility = if (showLine) View.VISIBLE else View.GONE
    }

    companion object {
        /**
         * Page type that shows the default panels, and the default when no "type" extra is given.
         */
        private const val TYPE_BEAUTY = 0
    }
}

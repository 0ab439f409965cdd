/*
 * Backs the record camera screen. onDataReady sets the permission and first-run flags, starts
 * loading the sticker list, builds and attaches a BeautyFloatView, and may then ask for the camera
 * permission. The float view goes both into container and, through bindBeautyFloatView, to the
 * host activity, so both hold the same instance. The permission flow uses the same request codes
 * and 15-minute cancel throttle as BeautyViewModel but only updates permissionState.
 */
package app.beauty.viewmodel

import android.Manifest
import android.widget.RelativeLayout
import app.base.viewmodel.BaseRepositoryViewModel
import app.beauty.render.BeautyRenderer
import app.beauty.makeup.EffectRepository
import app.beauty.repository.BeautyRepository
import app.data.repository.MainRepository
import app.camera.beauty.FloatLineConfig
import app.camera.beauty.makeup.MakeupItemsProvider
import app.net.util.checkResult
import app.net.util.launch
import app.util2.UserSession
import app.util2.PermissionHelper
import com.obnovan.libbeauty.floatview.BeautyFloatView
import com.dorvitro.mymanager.beauty.activity.CameraActivity
import androidx.databinding.ObservableField
import com.blankj.utilcode.util.ScreenUtils
import com.dorvitro.mymanager.MyApplication
import com.qw.soul.permission.SoulPermission
import com.qw.soul.permission.bean.Permission
import com.qw.soul.permission.callbcak.CheckRequestPermissionListener

class CameraViewModel(activity: CameraActivity) :
    BaseRepositoryViewModel<BeautyRepository>(activity.application,BeautyRepository()) {

    private var floatView: BeautyFloatView? = null

    var container: RelativeLayout? = null

    /**
     * Starts true; onDataReady replaces it with whether the bundle's type is 0 or absent.
     */
    var firstInit = ObservableField(true)

    /**
     * True while the camera permission is missing; both grant paths clear it.
     */
    var permissionState = ObservableField(false)

    private var hostActivity: CameraActivity? = activity

    fun refresh() {
        triggerFinish()
    }

    fun switchCamera() {
        hostActivity?.cameraRenderer?.switchCamera()
    }

    /**
     * Both hostActivity and floatView are force-unwrapped, so this may run only after addFloatView
     * has assigned floatView.
     */
    private fun addFloatViewToActivity() {
        hostActivity!!.bindBeautyFloatView(floatView!!)
    }

    /**
     * Builds the renderer from the application context and the activity's beautyController, then
     * adds the view to container at full screen width and wrap-content height. A null container
     * skips the add, but the record panels are still shown and the view is still bound to the
     * activity.
     */
    private fun addFloatView() {
        val context = MyApplication.instance
        val cameraProcessBridge = BeautyRenderer(context, true, hostActivity?.beautyController)
        floatView = BeautyFloatView(hostActivity, cameraProcessBridge)
        floatView?.setLineInfo(FloatLineConfig.getLineStart(2), FloatLineConfig.getLineEnd(2))
        floatView?.setMakeupItems(MakeupItemsProvider.getItems())
        val layoutParams = container?.layoutParams
        layoutParams?.height = RelativeLayout.LayoutParams.WRAP_CONTENT
        layoutParams?.width = ScreenUtils.getScreenWidth()

        container?.addView(floatView, layoutParams)
        floatView!!.showRecordPanels()
        addFloatViewToActivity()
    }

    /**
     * Code 2 records the cancel time for the throttle in onDataReady. Code 1 opens app settings
     * after a denial with no rationale left, and on return it clears permissionState only if the
     * permission was granted there.
     */
    fun requestCameraPermission(requestCode: Int) {
        SoulPermission.getInstance()
            .checkAndRequestPermission(Manifest.permission.CAMERA, object : CheckRequestPermissionListener {
                override fun onPermissionDenied(result: Permission?) {
                    if (requestCode == 2) {
                        UserSession.save("key_camera_cancel", System.currentTimeMillis())
                    }
                    if (!result?.shouldRationale()!! && requestCode == 1) {
                        SoulPermission.getInstance().goApplicationSettings {
                            if (PermissionHelper.hasCameraPermission()) {
                                permissionState.set(false)
                            }
                        }
                    }
                }

                override fun onPermissionOk(result: Permission?) {
                    permissionState.set(false)
                }
            })
    }

    fun requestCameraPermissionOnce() {
        requestCameraPermission(1)
    }

    fun requestUserInfo() {
        launch(false) {
            val auth = mRepo.getAuthIndex()
            auth.data?.let { user ->
                UserSession.saveVipInfo(auth.getIsVip(), user.svip)
                UserSession.save("key_vip_expire_time", auth.getEndTime(user))
            }
        }
    }

    /** The sticker list from the server; the free ones among the first three are pre-downloaded. */
    fun requestStickerList() {
        // The saved list is replaced only when the response carries data, but downloadEffectList
        // runs either way, using whatever EffectRepository.getEffectList(-1) returns at that
        // point.
        launch(false) {
            val mainRepository = MainRepository()
            mainRepository.getStickerList().checkResult { bean ->
                bean.data?.let { EffectRepository.saveEffectList(it) }
                mainRepository.downloadEffectList(EffectRepository.getEffectList(-1))
            }
        }
    }

    override fun onDataReady() {
        super.onDataReady()
        permissionState.set(!PermissionHelper.hasCameraPermission())
        postUpTag(7)
        uploadLog("guanjia_3001")
        // A missing type reads as 0, so firstInit stays true unless the caller passed a non-zero
        // type.
        firstInit.set(mBundle.getInt("type",0) == 0)
        // The sticker request is only started here, not awaited, so the float view does not depend
        // on the list being loaded.
        requestStickerList()
        addFloatView()
        // -1 marks never cancelled; since 15 * 60 * 1000 is 900000 ms, a cancel stored 20 minutes
        // (1200000 ms) ago lets the automatic request run again.
        val cancelTime: Long =
            UserSession.get2<Long>("key_camera_cancel", -1L) ?: -1L
        // Ask again only if it was never cancelled or the last cancel is over 15 minutes old
        if (!PermissionHelper.hasCameraPermission() &&
            (cancelTime == -1L || System.currentTimeMillis() - cancelTime > 15 * 60 * 1000)) {
            requestCameraPermission(2)
        }
    }
}

/*
 * Backs the beauty camera screen. When onDataReady runs, it sets the permission and first-run
 * flags, builds a BeautyFloatView around a BeautyRenderer tied to the host activity, puts that
 * view into container, and may then ask for the camera permission. The ObservableFields are the
 * state the layout binds to; the permission callbacks, toggleFloatView and clearFirstInit change
 * them later. Account data comes in through requestTraffic, which stores its fields in UserSession
 * and then chains requestUserInfo, and applyToWeChat reads the stored VIP type to choose what to
 * show. container must be assigned before onDataReady, or the float view is never attached.
 */
package app.beauty.viewmodel

import app.net.util.ApiClient
import app.update.callback.DialogCallback
import app.ui.dialog2.BannerDialog
import android.Manifest
import android.view.View
import android.widget.RelativeLayout
import app.base.viewmodel.BaseRepositoryViewModel
import app.beauty.render.BeautyRenderer
import app.beauty.repository.BeautyRepository
import app.camera.beauty.FloatLineConfig
import app.camera.beauty.makeup.MakeupItemsProvider
import app.net.util.launch
import app.util2.DeviceInfo
import app.ui.dialog2.TextDialog
import app.util2.UserSession
import app.util2.PermissionHelper
import com.obnovan.libbeauty.floatview.BeautyFloatView
import com.dorvitro.mymanager.activity.MyWebActivity
import com.dorvitro.mymanager.beauty.activity.BeautyActivity
import com.dorvitro.mymanager.virtual.utils.VirtualUtil
import androidx.databinding.ObservableField
import com.blankj.utilcode.util.ScreenUtils
import com.dorvitro.mymanager.MyApplication
import com.qw.soul.permission.SoulPermission
import com.qw.soul.permission.bean.Permission
import com.qw.soul.permission.callbcak.CheckRequestPermissionListener

class BeautyViewModel(activity: BeautyActivity) :
    BaseRepositoryViewModel<BeautyRepository>(activity.application,BeautyRepository()) {

    private val manager by lazy {
        TextDialog(activity)
    }

    /**
     * Becomes true only while the camera permission is held and the stored key_first_init_debug
     * flag is still true (it defaults to true when never saved); clearFirstInit persists false, so
     * later recomputations give false.
     */
    var firstInit = ObservableField(false)

    /**
     * Starts true; within this class only dismissTip turns it off.
     */
    var vipState = ObservableField(true)

    /**
     * Kept in step with floatView's visibility; only toggleFloatView changes it.
     */
    var floatVisible = ObservableField(true)

    var container: RelativeLayout? = null

    private var floatView: BeautyFloatView? = null

    /**
     * Holds true while the camera permission is missing: onDataReady sets it from the permission
     * check, and the grant paths set it back to false.
     */
    var cameraGranted = ObservableField(false)

    private var hostActivity: BeautyActivity? = activity

    /**
     * The layout params are container's own params, reused with full screen width and wrap-content
     * height; if container is null, the float view is built but never added.
     */
    private fun addFloatView() {
        val context = MyApplication.instance
        val cameraProcessBridge = BeautyRenderer(context, true, hostActivity?.getBeautyManager())
        floatView = BeautyFloatView(hostActivity, cameraProcessBridge)
        // The tab panel (makeup panel) is what this screen adjusts; the float view starts with it hidden.
        floatView?.showPreviewPanels()
        floatView?.setLineInfo(FloatLineConfig.getLineStart(2), FloatLineConfig.getLineEnd(2))
        floatView?.setMakeupItems(MakeupItemsProvider.getItems())
        val layoutParams = container?.layoutParams
        layoutParams?.height = RelativeLayout.LayoutParams.WRAP_CONTENT
        layoutParams?.width = ScreenUtils.getScreenWidth()
        container?.addView(floatView, layoutParams)
    }

    fun refreshData(){
        triggerFinish()
    }

    fun switchCamera() {
        hostActivity?.getCameraRenderer()?.switchCamera()
    }

    fun dismissTip() {
        vipState.set(false)
    }

    fun clearFirstInit() {
        firstInit.set(false)
        UserSession.save("key_first_init_debug", false)
    }

    /**
     * requestCode 1 is the user-initiated retry, which may send a permanently denied user to app
     * settings. Code 2 is the automatic request from onDataReady, and its denial time is stored in
     * key_camera_cancel to throttle the next automatic attempt. A grant recomputes both flags.
     */
    private fun requestCameraPermission(requestCode: Int) {
        SoulPermission.getInstance()
            .checkAndRequestPermission(Manifest.permission.CAMERA, object : CheckRequestPermissionListener {
                override fun onPermissionDenied(result: Permission?) {
                    if (requestCode == 2) {
                        UserSession.save("key_camera_cancel", System.currentTimeMillis())
                    }
                    // App settings open only for code 1 and only when no rationale is shown any
                    // more, meaning the user chose not to be asked again; on return, the flags
                    // refresh only if the permission was actually granted there.
                    if (!result?.shouldRationale()!! && requestCode == 1) {
                        SoulPermission.getInstance().goApplicationSettings {
                            if (PermissionHelper.hasCameraPermission()) {
                                cameraGranted.set(false)
                                firstInit.set(
                                    UserSession.get2(
                                        "key_first_init_debug",
                                        true
                                    )
                                )
                            }
                        }
                    }

                }

                override fun onPermissionOk(result: Permission?) {
                    cameraGranted.set(false)
                    firstInit.set(UserSession.get2("key_first_init_debug", true))
                }
            })
    }

    /**
     * Uses code 1, so a permission the user denied for good leads to app settings instead of a
     * silent no-op.
     */
    fun requestCameraPermissionWithRetry() {
        requestCameraPermission(1)
    }


    /**
     * Nothing is saved or chained when the response has no data; permission == 1 turns on
     * DeviceInfo's debug mode. requestUserInfo starts only after these saves, so when it returns,
     * its VIP info and expiry time replace the ones written here.
     */
    fun requestTraffic() {
        launch(false) {
            val data = mRepo.getTraffic("")
            data.data?.let { traffic ->
                DeviceInfo.setDebugMode(traffic.permission==1)
                UserSession.save("key_course_url", traffic.dataInfo?.courseUrl)
                UserSession.saveVipInfo(data.getIsVip(), traffic.svip)
                UserSession.save("IS_NEW", traffic.is_new)
                UserSession.save("key_vip_expire_time", data.getEndTime(traffic))
                UserSession.save("LOGOUT_STATUS", traffic.status)
                UserSession.save("LOGOUT_TIME", traffic.logout_time)
                requestUserInfo()
            }
        }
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

    /**
     * If floatView is not built yet, its visibility reads as null and the else branch runs, so
     * only floatVisible becomes true.
     */
    fun toggleFloatView() {
        if (floatView?.visibility == View.VISIBLE) {
            floatView?.visibility = View.GONE
            floatVisible.set(false)
        } else {
            floatView?.visibility = View.VISIBLE
            floatVisible.set(true)
        }
    }

    /**
     * The flags are derived before addFloatView, and the automatic permission request comes last,
     * after the view exists.
     */
    override fun onDataReady() {
        super.onDataReady()
        postUpTag(7)
        postUpTag(10)
        cameraGranted.set(!PermissionHelper.hasCameraPermission())
        firstInit.set(
            PermissionHelper.hasCameraPermission() &&
                    UserSession.get2(
                        "key_first_init_debug",
                        true
                    ) == true
        )
        addFloatView()
        // A missing stored value falls back to -1, the never-cancelled marker; with a cancel at
        // time t, the request runs again only once now minus t exceeds 900000 ms, so a cancel 10
        // minutes (600000 ms) ago skips it.
        val cancelTime: Long =
            UserSession.get2<Long>("key_camera_cancel", -1L) ?: -1L
        // Ask again only if it was never cancelled or the last cancel is over 15 minutes old
        if (!PermissionHelper.hasCameraPermission() &&
            (cancelTime == -1L || System.currentTimeMillis() - cancelTime > 15 * 60 * 1000)) {
                requestCameraPermission(2)
        }
    }

    /**
     * When not logged in, it only calls requestTraffic and stops, so the user has to trigger it
     * again after the account data loads. A stored VIP type above 0 logs the event and shows
     * BannerDialog, whose confirm calls VirtualUtil.launchWeChat, and no dialog appears if
     * hostActivity is null. A missing type counts as 0 and opens the VIP page in MyWebActivity.
     */
    fun applyToWeChat() {
        launch(true) {
            if(!mRepo.isLogin()){
                requestTraffic()
                return@launch
            }
            val vipType: Int = UserSession.getVipType() ?: 0
            if(vipType> 0){
                uploadLog("guanjia_5008")
                // The guide first: the container is a new phone to WeChat, which verifies it
                hostActivity?.let { BannerDialog(it) }?.showWithListener(object : DialogCallback {
                    override fun onConfirm() { VirtualUtil.launchWeChat(hostActivity, true) }
                    override fun onCancel() {}
                })
            }else{
                MyWebActivity.launch("${ApiClient.baseUrl}page/vipView?appid=4")
            }
        }
    }

}

package app.beauty.viewmodel

import android.Manifest
import android.view.View
import android.widget.RelativeLayout
import app.base.viewmodel.BaseRepositoryViewModel
import app.beauty.render.BeautyRenderer
import app.beauty.repository.BeautyRepository
import app.camera.beauty.FloatLineConfig
import app.camera.beauty.makeup.MakeupItemsProvider
import app.camera.core.ContextProvider
import app.net.util.launchRequest
import app.ui.DeviceInfo
import app.ui.dialog2.TextDialog
import app.util2.HawkUtil
import app.util2.PermissionHelper
import com.obnovan.libbeauty.floatview.BeautyFloatView
import com.dorvitro.mymanager.activity.MyWebActivity
import com.dorvitro.mymanager.beauty.activity.BeautyActivity
import com.dorvitro.mymanager.virtual.utils.VirtualUtil
import e.l.h_2
import g.a.a.b.v

/**
 * Screen model for the beauty page: holds observable flags for first use, the VIP tip, float view
 * visibility and camera permission, and keeps a nullable reference to its activity.
 */
class BeautyViewModel(activity: BeautyActivity) :
    BaseRepositoryViewModel<BeautyRepository>(activity.application,BeautyRepository()) {

    private val manager by lazy {
        TextDialog(activity)
    }

    var firstInit = h_2(false)

    var vipState = h_2(true)

    var floatVisible = h_2(true)

    var container: RelativeLayout? = null

    private var floatView: BeautyFloatView? = null

    var cameraGranted = h_2(false)

    private var activity: BeautyActivity? = activity

    private fun addFloatView() {
        val context = ContextProvider.getContext()
        val cameraProcessBridge = BeautyRenderer(context, true, activity?.beautyManager)
        floatView = BeautyFloatView(activity, cameraProcessBridge)
        floatView?.setLineInfo(FloatLineConfig.getLineStart(2), FloatLineConfig.getLineEnd(2))
        floatView?.setMakeupItems(MakeupItemsProvider.getItems())
        val layoutParams = container?.layoutParams
        layoutParams?.height = RelativeLayout.LayoutParams.WRAP_CONTENT
        layoutParams?.width = v.b()
        container?.addView(floatView, layoutParams)
    }

    fun refreshData(){
        triggerFinish()
    }

    fun switchCamera() {
        activity?.beautyRenderer?.switchCamera()
    }

    fun dismissTip() {
        vipState.s(false)
    }

    fun clearFirstInit() {
        firstInit.s(false)
        // Persisting false keeps the first-use guidance off on later launches too.
        HawkUtil.save("key_first_init_debug", false)
    }

    private fun requestCameraPermission(requestCode: Int) {
        g.q.a.a.c.o()
            .f(Manifest.permission.CAMERA, object : g.q.a.a.e.a {
                override fun a(result: g.q.a.a.d.a?) {
                    // Code 2 is the automatic request from onDataReady; stamping the time here
                    // starts the 15-minute quiet window checked there.
                    if (requestCode == 2) {
                        HawkUtil.save("key_camera_cancel", System.currentTimeMillis())
                    }
                    // `result` is force-unwrapped here, so a null result throws. On a denial from
                    // the retry path (code 1), a second step runs whose callback re-checks the
                    // real permission before clearing the prompt.
                    if (!result?.c()!! && requestCode == 1) {
                        g.q.a.a.c.o().r({
                            if (PermissionHelper.hasCameraPermission()) {
                                cameraGranted.s(false)
                                firstInit.s(
                                    HawkUtil.get2(
                                        "key_first_init_debug",
                                        true
                                    )
                                )
                            }
                        })
                    }

                }

                override fun b(result: g.q.a.a.d.a?) {
                    cameraGranted.s(false)
                    firstInit.s(HawkUtil.get2("key_first_init_debug", true))
                }
            })
    }

    fun requestCameraPermissionWithRetry() {
        requestCameraPermission(1)
    }


    fun requestTraffic() {
        launchRequest(false) {
            val data = repo.getTraffic("")
            data.data?.let { traffic ->
                DeviceInfo.setDebugMode(traffic.permission==1)
                HawkUtil.save("key_course_url", traffic.dataInfo?.courseUrl)
                HawkUtil.saveVipInfo(data.isVip, traffic.svip)
                HawkUtil.save("IS_NEW", traffic.is_new())
                HawkUtil.save("key_vip_expire_time", data.getEndTime(traffic))
                HawkUtil.save("LOGOUT_STATUS", traffic.status)
                HawkUtil.save("LOGOUT_TIME", traffic.logout_time)
                // Auth info is fetched after traffic info, so its VIP values overwrite the ones
                // just saved from traffic.
                requestUserInfo()
            }
        }
    }

    fun requestUserInfo() {
        launchRequest(false) {
            val auth = repo.getAuthIndex()
            auth.data?.let { user ->
                HawkUtil.saveVipInfo(auth.isVip, user.svip)
                HawkUtil.save("key_vip_expire_time", auth.getEndTime(user))
            }
        }
    }

    /**
     * A missing float view counts as not visible, so the flag is set to true even though no view
     * is shown.
     */
    fun toggleFloatView() {
        if (floatView?.visibility == View.VISIBLE) {
            floatView?.visibility = View.GONE
            floatVisible.s(false)
        } else {
            floatView?.visibility = View.VISIBLE
            floatVisible.s(true)
        }
    }

    override fun onDataReady() {
        super.onDataReady()
        postUpTag(7)
        postUpTag(10)
        // cameraGranted is true while permission is missing, so it acts as a "show permission
        // prompt" flag rather than a granted flag.
        cameraGranted.s(!PermissionHelper.hasCameraPermission())
        // First-use guidance shows only once the camera is usable and the stored flag has not been
        // cleared; the stored value defaults to true.
        firstInit.s(
            PermissionHelper.hasCameraPermission() &&
                    HawkUtil.get2(
                        "key_first_init_debug",
                        true
                    )
        )
        // The float view is built here, so `container` must already be set by this point or the
        // view is created but never attached.
        addFloatView()
        val cancelTime: Long =
            HawkUtil.get2<Long>("key_camera_cancel", -1L)
        // Ask again only if it was never cancelled or the last cancel is over 15 minutes old
        if (!PermissionHelper.hasCameraPermission() &&
            (cancelTime == -1L || System.currentTimeMillis() - cancelTime > 15 * 60 * 1000)) {
                requestCameraPermission(2)
        }
    }

    fun applyToWeChat() {
        launchRequest {
            // When not logged in, traffic info is requested instead and the VIP check is skipped
            // for this call.
            if(!repo.isLogin()){
                requestTraffic()
                return@launchRequest
            }
            val vipType: Int = HawkUtil.getVipType()
            // Any positive VIP type opens WeChat; zero or below falls through to the VIP page.
            if(vipType> 0){
                uploadLog("guanjia_5008")
                VirtualUtil.launchWeChat(activity, true)
            }else{
                MyWebActivity.launchWeb("https://beauty.example/page/vipView?appid=4")
            }
        }
    }

}

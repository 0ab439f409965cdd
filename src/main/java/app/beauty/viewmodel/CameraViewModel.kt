package app.beauty.viewmodel

import android.Manifest
import android.widget.RelativeLayout
import app.base.viewmodel.BaseRepositoryViewModel
import app.beauty.render.BeautyRenderer
import app.beauty.repository.BeautyRepository
import app.camera.beauty.FloatLineConfig
import app.camera.beauty.makeup.MakeupItemsProvider
import app.camera.core.ContextProvider
import app.net.util.launchRequest
import app.util2.HawkUtil
import app.util2.PermissionHelper
import com.obnovan.libbeauty.floatview.BeautyFloatView
import com.dorvitro.mymanager.beauty.activity.CameraActivity
import e.l.h_2
import g.a.a.b.v

/**
 * Camera-page counterpart of BeautyViewModel: same permission flow, plus the float view is bound
 * to the activity after it is added.
 */
class CameraViewModel(activity: CameraActivity) :
    BaseRepositoryViewModel<BeautyRepository>(activity.application,BeautyRepository()) {

    private var floatView: BeautyFloatView? = null

    var container: RelativeLayout? = null

    var firstInit = h_2(true)

    var permissionState = h_2(false)

    private var activity: CameraActivity? = activity

    fun refresh() {
        triggerFinish()
    }

    fun switchCamera() {
        activity?.cameraRenderer?.switchCamera()
    }

    private fun addFloatViewToActivity() {
        // Both references are force-unwrapped, so this must run after floatView is assigned and
        // while the activity is still held.
        activity!!.bindBeautyFloatView(floatView!!)
    }

    private fun addFloatView() {
        val context = ContextProvider.getContext()
        val cameraProcessBridge = BeautyRenderer(context, true, activity?.beautyKit)
        floatView = BeautyFloatView(activity, cameraProcessBridge)
        floatView?.setLineInfo(FloatLineConfig.getLineStart(2), FloatLineConfig.getLineEnd(2))
        floatView?.setMakeupItems(MakeupItemsProvider.getItems())
        val layoutParams = container?.layoutParams
        layoutParams?.height = RelativeLayout.LayoutParams.WRAP_CONTENT
        layoutParams?.width = v.b()

        container?.addView(floatView, layoutParams)
        // Record panels are shown and the view is bound only after addView, so the activity
        // receives a view already in the layout.
        floatView!!.showRecordPanels()
        addFloatViewToActivity()
    }

    fun requestCameraPermission(requestCode: Int) {
        g.q.a.a.c.o()
            .f(Manifest.permission.CAMERA, object : g.q.a.a.e.a {
                override fun a(result: g.q.a.a.d.a?) {
                    if (requestCode == 2) {
                        HawkUtil.save("key_camera_cancel", System.currentTimeMillis())
                    }
                    // Only the retry request (code 1) triggers the second step on denial; the
                    // prompt is cleared only if the permission turns out to be held.
                    if (!result?.c()!! && requestCode == 1) {
                        g.q.a.a.c.o().r({
                            if (PermissionHelper.hasCameraPermission()) {
                                permissionState.s(false)
                            }
                        })
                    }
                }

                override fun b(result: g.q.a.a.d.a?) {
                    permissionState.s(false)
                }
            })
    }

    fun requestCameraPermissionOnce() {
        requestCameraPermission(1)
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

    override fun onDataReady() {
        super.onDataReady()
        // True while the camera permission is missing, which drives the prompt.
        permissionState.s(!PermissionHelper.hasCameraPermission())
        postUpTag(7)
        uploadLog("guanjia_3001")
        // First-use state comes from the launch bundle: a missing "type" defaults to 0, which
        // means first use.
        firstInit.s(bundle.getInt("type",0) == 0)
        addFloatView()
        val cancelTime: Long =
            HawkUtil.get2<Long>("key_camera_cancel", -1L)
        // Ask again only if it was never cancelled or the last cancel is over 15 minutes old
        if (!PermissionHelper.hasCameraPermission() &&
            (cancelTime == -1L || System.currentTimeMillis() - cancelTime > 15 * 60 * 1000)) {
            requestCameraPermission(2)
        }
    }
}

package com.dorvitro.mymanager

import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.presenter.main.ItemViewModel
import app.ui.dialog2.AuthDialog
import app.ui.dialog2.SvgaDialog
import app.ui.dialog2.UpdateDialogFragment
import app.util2.DeviceInfo
import app.util2.UserSession
import com.blankj.utilcode.util.UtilsFileProvider
import com.dorvitro.mymanager.activity.MyWebActivity
import com.dorvitro.mymanager.beauty.activity.BeautyActivity
import com.dorvitro.mymanager.beauty.activity.CameraActivity
import com.dorvitro.mymanager.entity.bean.AuthIndexBean
import com.dorvitro.mymanager.entity.bean.DeviceModel
import com.dorvitro.mymanager.main.MainActivity
import com.dorvitro.mymanager.main.ui.MainPermissionsActivity
import com.dorvitro.mymanager.mine.MineActivity
import com.google.gson.JsonParser
import com.orhanobut.hawk.Hawk
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.URL
import java.time.Duration

/** The main screen: its entries, the shortcut to beauty, what it asks the backend on start, its dialogs. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    @Before
    fun setUp() {
        TestBackend.server
        Robolectric.buildContentProvider(UtilsFileProvider::class.java).create()
    }

    private val app get() = RuntimeEnvironment.getApplication()

    private fun nextStarted(): String? = shadowOf(app).nextStartedActivity?.component?.className

    @Test
    fun eachEntryStartsItsScreen() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        mapOf(
            R.id.btn_beauty to BeautyActivity::class.java,
            R.id.btn_camera to CameraActivity::class.java,
            R.id.btn_permissions to MainPermissionsActivity::class.java,
            R.id.btn_mine to MineActivity::class.java
        ).forEach { (button, screen) ->
            main.findViewById<TextView>(button).performClick()
            assertEquals(screen.name, nextStarted())
        }
    }

    @Test
    fun shortcutTwoOpensBeauty() {
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).setAction("two")
        Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        assertEquals(BeautyActivity::class.java.name, nextStarted())
    }

    @Test
    fun savesTheDeviceModelFromGetBrand() {
        Hawk.delete("key_device_model")
        Robolectric.buildActivity(MainActivity::class.java).setup()
        waitFor { UserSession.get3<DeviceModel.Data>("key_device_model") != null }
        val model = UserSession.get3<DeviceModel.Data>("key_device_model")
        assertEquals(DeviceInfo.getDeviceModel(), model?.model)
        assertEquals(DeviceInfo.getDeviceBrand(), model?.brand)
    }

    @Test
    fun offersTheUpdateWhenTheBackendsVersionIsNewer() {
        val version = JsonParser.parseString(File("stubs/backend/data.json").readText())
            .asJsonObject.getAsJsonObject("version")
        // this build is older than the backend's version
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionCode =
            version.get("version_code").asInt - 1
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        var dialog: UpdateDialogFragment? = null
        waitFor {
            dialog = controller.get().supportFragmentManager.findFragmentByTag("update") as UpdateDialogFragment?
            dialog?.view != null
        }
        assertNotNull(dialog)
        // a rotation rebuilds the screen: the restored dialog keeps its update, as the one shown again has it
        controller.recreate()
        val dialogs = controller.get().supportFragmentManager.fragments.filterIsInstance<UpdateDialogFragment>()
        dialogs.forEach {
            assertEquals(
                version.getAsJsonObject("update").get("desc").asString,
                it.requireView().findViewById<TextView>(R.id.tvContent).text.toString()
            )
        }
        dialog = dialogs.first()

        // "立即更新" downloads the backend's APK and hands it to the installer through MyFileProvider
        dialog!!.requireView().findViewById<TextView>(R.id.tv_confirm).performClick()
        val install = waitForValue { shadowOf(app).nextStartedActivity }!!
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("com.dorvitro.mymanager.fileProvider", install.data!!.authority)
        val apk = File(Environment.getExternalStorageDirectory(), "update/beaut_update.apk")
        assertArrayEquals(URL(TestBackend.server.baseUrl() + "files/update.apk").readBytes(), apk.readBytes())
    }

    @Test
    fun offersALostMembershipAgain() {
        logIn("13800000611")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // what /auth/index answers for a membership that has ended (ad_type 4)
        val lost = AuthIndexBean.Data(nick_name = null, end_time = 1, vip_times = null, data_info = null, ad_type = 4)
        val model = ViewModelProvider(main)[ItemViewModel::class.java]
        model.authInfo.value = lost
        shadowOf(Looper.getMainLooper()).idle()
        var dialog = ShadowDialog.getShownDialogs().last { it is AuthDialog }
        assertEquals("已经失去以下特权", dialog.findViewById<TextView>(R.id.tv_auth_subtitle).text.toString())
        assertEquals("重新开通", dialog.findViewById<TextView>(R.id.tv_confirm).text.toString())

        // "重新开通" opens the VIP page and closes the dialog; "以后再说" closes it
        dialog.findViewById<TextView>(R.id.tv_confirm).performClick()
        val vipPage = waitForValue { shadowOf(app).nextStartedActivity }!!
        assertEquals(MyWebActivity::class.java.name, vipPage.component?.className)
        assertTrue(vipPage.getStringExtra("web_url")!!.contains("page/vipView"))
        assertTrue(waitFor { !dialog.isShowing })
        model.authInfo.value = lost
        shadowOf(Looper.getMainLooper()).idle()
        dialog = ShadowDialog.getShownDialogs().last { it is AuthDialog }
        dialog.findViewById<TextView>(R.id.tv_auth_cancel).performClick()
        assertTrue(waitFor { !dialog.isShowing })
    }

    @Test
    fun thePopupAdClosesByItsIconAndAfterOpeningItsPage() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var popup = waitForValue { ShadowDialog.getShownDialogs().lastOrNull { it is SvgaDialog } }!!
        popup.findViewById<View>(R.id.iv_close).performClick()
        assertTrue(waitFor { !popup.isShowing })

        val model = ViewModelProvider(main)[ItemViewModel::class.java]
        model.homeAd.value = model.homeAd.value
        shadowOf(Looper.getMainLooper()).idle()
        popup = ShadowDialog.getShownDialogs().last { it is SvgaDialog }
        popup.findViewById<View>(R.id.tv_content).performClick()
        assertEquals(MyWebActivity::class.java.name, nextStarted())
        assertTrue(waitFor { !popup.isShowing })
    }

    @Test
    fun aPaymentAsksForTheMembershipAgain() {
        val token = logIn("13800000612")
        MainActivity.event.value = 0
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val asked = { TestBackend.server.received("/auth/index").count { it["token"] == token } }
        assertTrue(waitFor { asked() == 1 })
        MainActivity.event.value = 1 // what a payment posts
        assertTrue(waitFor { asked() >= 2 })
    }
}

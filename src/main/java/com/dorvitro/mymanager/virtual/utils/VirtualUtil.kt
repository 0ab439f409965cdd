package com.dorvitro.mymanager.virtual.utils

import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import app.activity.ActivityManagerProxy
import app.core.VirtualCore
import app.util2.showToast
import app.vm.client.api.install.UninstallOptions
import com.dorvitro.mymanager.MyApplication
import java.io.File
import kotlin.concurrent.thread

/**
 * What the screens ask of the app container that runs the cloned WeChat.
 */
object VirtualUtil {

    /** Whether the WeChat float panel may draw over other apps. */
    fun checkWxOverlay(): Boolean = Settings.canDrawOverlays(MyApplication.instance)

    /** Downloads [url] in the background (system download manager) into Downloads/[name]. */
    fun downloadInBackground(url: String, name: String): Long {
        val request = DownloadManager.Request(Uri.parse(url))
            .setTitle(name)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name)
        val manager = MyApplication.instance.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // The id from enqueue identifies this download in later DownloadManager queries.
        return manager.enqueue(request)
    }

    /**
     * Opens the cloned WeChat inside the container; false when it is not installed there or cannot
     * be started. withBeauty says the beauty look is wanted in the call (the saved settings are
     * what the renderer there reads): a running WeChat is switched on or off by _VA_MEIYAN.
     */
    fun launchWeChat(activity: Activity?, withBeauty: Boolean): Boolean {
        // Not in the container yet: the user is told to wait while it is loaded.
        if (!VirtualCore.isPluginInstalled(WECHAT)) {
            "请等待美颜版微信分身载入完成".showToast()
            // The install runs on a background thread, so this call returns false before it
            // finishes.
            prepareWeChat(activity)
            return false
        }
        (activity ?: MyApplication.instance).sendBroadcast(Intent("_VA_MEIYAN").putExtra("KEY_STATE_MY", if (withBeauty) 1 else 0))
        // Any exception from the launch is reported as false.
        return try {
            ActivityManagerProxy.launchApp(WECHAT)
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Makes sure the cloned WeChat is installed in the container, in the background: if it is not,
     * it is installed from the phone's WeChat APK ("" lets the installer look it up itself).
     */
    fun prepareWeChat(activity: Activity?) {
        val context: Context = activity ?: MyApplication.instance
        // Returns at once; the result is seen only through isPluginInstalled later.
        thread {
            if (!VirtualCore.isPluginInstalled(WECHAT)) {
                val sourceDir = try {
                    context.packageManager.getApplicationInfo(WECHAT, 0).sourceDir
                } catch (e: PackageManager.NameNotFoundException) {
                    ""
                }
                VirtualCore.installPackage(sourceDir, WECHAT, null)
            }
        }
    }

    /**
     * Repairs the cloned WeChat: installs it afresh while keeping its data (chats, login). The
     * APK is the phone's WeChat when there is one, else the container's own copy. Blocks until
     * done; true when WeChat is installed in the container afterwards.
     */
    fun repairWeChat(activity: Activity?): Boolean {
        val context: Context = activity ?: MyApplication.instance
        // Read before the uninstall below, while the container's APK path still exists.
        val installed = VirtualCore.getInstalledAppInfo(WECHAT)
        val sourceDir = try {
            context.packageManager.getApplicationInfo(WECHAT, 0).sourceDir
        } catch (e: PackageManager.NameNotFoundException) {
            // The container's copy goes away with the uninstall below, so it is set aside first.
            installed?.apkPath?.let { apk ->
                File(context.cacheDir, "wechat-repair.apk").also { File(apk).copyTo(it, overwrite = true) }.path
            }
        } ?: return false
        // Kept-data mode keeps the chats and login through the reinstall.
        if (installed != null) {
            val keepData = Bundle()
            keepData.putInt(UninstallOptions.KEY_MODE, UninstallOptions.MODE_KEEP_DATA)
            VirtualCore.uninstallPackage(WECHAT, keepData)
        }
        VirtualCore.installPackage(sourceDir, WECHAT, null)
        // The result is read back from the container instead of being taken from the install call.
        return VirtualCore.isPluginInstalled(WECHAT)
    }

    private const val WECHAT = "com.tencent.mm"
}

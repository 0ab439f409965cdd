package com.dorvitro.mymanager.virtual.utils

import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.Settings
import com.dorvitro.mymanager.MyApplication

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
        return manager.enqueue(request)
    }

    /**
     * Opens WeChat at its launcher activity; false when it is not installed. withBeauty says the
     * beauty look is wanted in the call (the saved settings are what the renderer there reads).
     */
    fun launchWeChat(activity: Activity?, withBeauty: Boolean): Boolean {
        val context: Context = activity ?: MyApplication.instance
        val intent = context.packageManager.getLaunchIntentForPackage("com.tencent.mm") ?: return false
        if (activity == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        return true
    }
}

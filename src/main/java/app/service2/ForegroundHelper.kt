/*
 * Moves a wrapped Service into the foreground with one shared notification and takes it out again.
 * When the class first loads, the companion fetches the NotificationManager from
 * VirtualCore.context, and on Android 8.0 and later it creates a low-importance channel. The
 * builder and the built notification are cached lazily and reused by every instance, so all
 * helpers post under the same notification id.
 */
package app.service2

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.os.Build
import app.core.VirtualCore
import androidx.core.app.NotificationCompat

internal class ForegroundHelper(val service: Service) {
    fun startForeground() {
        service.startForeground(NOTIFICATION_ID_FOREGROUND, obtainNotification())
    }

    fun stopForeground() {
        // Cancels the shared id, then leaves the foreground with removal requested.
        notificationManager?.cancel(NOTIFICATION_ID_FOREGROUND)
        service.stopForeground(true)
    }

    companion object
    {
        private var notificationManager: NotificationManager? = null
        @SuppressLint("StaticFieldLeak")
        private var builder: NotificationCompat.Builder? = null
        private var notification: Notification? = null

        init {
            createNotificationChannel()
        }

        // 在Android 8.0及以上创建渠道
        private fun createNotificationChannel() {
            notificationManager = VirtualCore.context.getSystemService(
                    Context.NOTIFICATION_SERVICE) as NotificationManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel(
                    NOTIFICATION_CHANNEL_ID,
                    "前台支持服务",
                    NotificationManager.IMPORTANCE_LOW
                )
                // The channel is public on the lock screen and shows no badge.
                channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                channel.setShowBadge(false)
                notificationManager?.createNotificationChannel(channel)
            }
        }

        // 构建的方法
        @SuppressLint("UnspecifiedImmutableFlag")
        fun obtainBuilder(): NotificationCompat.Builder? {
            // Built once. Changes made to the returned builder only reach the notification if made
            // before obtainNotification first builds it, since that result is cached too.
            if (builder == null) {
                val context = VirtualCore.context
                builder = NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                builder?.setContentTitle("正在后台运行···")
                builder?.setContentText("")
                builder?.setSmallIcon(android.R.mipmap.sym_def_app_icon)
            }
            return builder
        }

        private fun obtainNotification(): Notification? {
            if (notification == null) {
                notification = obtainBuilder()?.build()
            }
            return notification
        }

        private const val NOTIFICATION_CHANNEL_ID = "var_foreground_service"
        private const val NOTIFICATION_ID_FOREGROUND = 1221
    }
}

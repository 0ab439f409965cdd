/*
 * Holds the ids of two notification channels, a message channel and a silent channel, which start
 * as the host package name plus "@" and a fixed suffix. A channel passed to either method replaces
 * the matching id when its id contains that suffix, on Android O or later. Both methods apply the
 * same checks.
 */
package app.notification

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.os.Build

import app.core.VirtualCore
import app.util.version.VersionCheck

object NotificationChannelIds {

    /**
     * Stays at this default until a channel whose id contains the suffix is passed in, after which
     * it holds that channel's full id.
     */
    var messageChannelId = VirtualCore.hostPackageName + "@message_channel_new_id"
    var silentChannelId = VirtualCore.hostPackageName + "@voip_norify_channel_silent"

    @SuppressLint("NewApi")
    fun updateChannelIds(notificationChannel: NotificationChannel?) {
        if (notificationChannel == null) return
        // Matching uses contains, so an id with any prefix or trailing text is adopted, and an id
        // holding both suffixes sets both fields.
        if (VersionCheck.isAtLeast(Build.VERSION_CODES.O) && notificationChannel.id.contains("message_channel_new_id")) {
            messageChannelId = notificationChannel.id
        }
        if (VersionCheck.isAtLeast(Build.VERSION_CODES.O) && notificationChannel.id.contains("voip_norify_channel_silent")) {
            silentChannelId = notificationChannel.id
        }
    }

    @SuppressLint("NewApi")
    fun refreshChannelIds(notificationChannel: NotificationChannel?) {
        if (notificationChannel == null) return
        if (VersionCheck.isAtLeast(Build.VERSION_CODES.O) && notificationChannel.id.contains("message_channel_new_id")) {
            messageChannelId = notificationChannel.id
        }
        if (VersionCheck.isAtLeast(Build.VERSION_CODES.O) && notificationChannel.id.contains("voip_norify_channel_silent")) {
            silentChannelId = notificationChannel.id
        }
    }
}

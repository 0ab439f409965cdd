/*
 * Adjusts notifications and channels from apps running inside the host so they can be posted under
 * the host package. fixNotification rewrites sound, channel and group ids, icons and the legacy
 * icon on the original in place. It then returns either a clone with rebuilt remote views or the
 * original carrying the app's ApplicationInfo, depending on API level and whether the same app
 * version is installed outside. fixChannel does the reverse for channels, removing the prefix from
 * the id and group. The prefix helpers all share one prefix string built from the host package
 * name.
 */
package app.notification

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.content.Context
import android.content.pm.ApplicationInfo
import android.graphics.drawable.Icon
import android.net.Uri
import android.os.Build
import android.os.Bundle

import androidx.core.graphics.drawable.toBitmap

import app.activity.PackageManagerHelper
import app.core.NotificationIconHook
import app.core.VirtualCore
import app.hook.base.BaseHook
import app.hook.resource.ResourceUriHelper
import app.util.Logger
import app.util.version.VersionCheck

import reflect.android.app.RNotification
import reflect.android.app.RNotificationChannel
import reflect.android.graphics.drawable.RIcon

object NotificationFixer {

    val packageName: String = VirtualCore.hostPackageName
    /**
     * For a host named "com.host" this is "com.host@", and every add, check and strip below
     * compares against this exact string.
     */
    val prefix: String = "$packageName@"

    fun addPrefix(str: String): String {
        return prefix + str
    }

    fun hasPrefix(str: String): Boolean {
        return str.startsWith(prefix)
    }

    /**
     * Repeated calls do not stack prefixes: "chat" becomes "com.host@chat", and "com.host@chat" is
     * returned unchanged.
     */
    fun ensurePrefix(str: String): String {
        return if (hasPrefix(str)) str else addPrefix(str)
    }

    fun addPrefixIfMissing(groupId: String): String {
        return ensurePrefix(groupId)
    }


    /**
     * Returns null when the notification belongs to the host itself or is null. Otherwise the
     * original is changed in place first, and the result is either a fresh clone or that same
     * changed original.
     */
    @SuppressLint("NewApi")
    fun fixNotification(
        appNotificationId: Int,
        original: Notification?,
        packageName: String,
        userId: Int
    ): Notification? {
        val hostPackageName = VirtualCore.hostPackageName
        if (hostPackageName == packageName || original == null) {
            return null
        }
        val sound = original.sound
        if (sound != null) {
            original.sound = fixSoundUri(sound)
        }

        // The client's own package context, including its code, is what its resource icons are
        // loaded from and its remote views are rebuilt with.
        val clientContext = VirtualCore.context.createPackageContext(packageName,
            Context.CONTEXT_INCLUDE_CODE or Context.CONTEXT_IGNORE_SECURITY
        )
        // Ids are rewritten only when both the device and VirtualCore.targetSdkVersion are at O or
        // above.
        if (VersionCheck.isAtLeast(Build.VERSION_CODES.O) && VirtualCore.targetSdkVersion >= Build.VERSION_CODES.O) {
            // The field is written through the reflection handle, and an empty handle leaves the
            // id as it was.
            if (original.channelId != null && RNotification.mChannelId.isNotEmpty()) {
                RNotification.mChannelId[original] = ensurePrefix(original.channelId)
            }
            if (original.group != null && RNotification.mGroupKey.isNotEmpty()) {
                Logger.verbose("NotificationFactory", "fixNotification: before change, notification.group: ${original.group}")
                RNotification.mGroupKey[original] = addPrefixIfMissing(original.group)
            }
            Logger.verbose("NotificationFactory", "fixNotification: notification.channelId: ${original.channelId} notification.group: ${original.group}")
        }

        fixIcon(original.smallIcon, clientContext)
        fixIcon(original.getLargeIcon(), clientContext)

        // The legacy icon is set to the host app's icon on the original, before either return path
        // is chosen.
        original.icon = VirtualCore.context.applicationInfo.icon
        NotificationIconHook.patchNotificationIcons(original)

        val packageInfoInside = PackageManagerHelper.getPackageInfo(packageName, 1024, 0)
        val packageInfoOutside = PackageManagerHelper.getPackageInfoOutside(packageName, 1024)

        // True only when an outside install exists and its versionCode equals the inside one. For
        // example, inside 12 and outside 12 gives true, while inside 12 and outside 13 gives
        // false, as does a missing inside package.
        val installedOutside = packageInfoOutside != null && (packageInfoInside?.versionCode == packageInfoOutside.versionCode)
        Logger.verbose("NotificationFactory", "fixNotification: outside installed: $installedOutside, inside version: ${packageInfoInside?.versionCode}, outside version:${packageInfoOutside?.versionCode}")

        // On N or later, for an app without a matching outside install, the clone is returned and
        // the original is only read from here on.
        if (VersionCheck.isAtLeast(Build.VERSION_CODES.N) && !installedOutside) {
            val cloned = original.clone() ?: return null

            remakeRemoteViews(appNotificationId, original, clientContext, cloned)

            val publicVersion = original.publicVersion
            if (publicVersion != null) {
                cloned.publicVersion = publicVersion.clone()
                // The public version gets its own clone, so rebuilding its views does not alter
                // the original's public version.
                remakeRemoteViews(appNotificationId, original.publicVersion, clientContext, cloned.publicVersion)
            }

            // Only a non-zero legacy icon is swapped for the host's icon; the clone does not carry
            // the legacy field (Notification.clone copies the small icon only), so the original's
            // is read.
            if (original.icon != 0) {
                cloned.icon = VirtualCore.context.applicationInfo.icon
            }
            return cloned
        }

        // The ApplicationInfo is taken from the outside install when versions match, otherwise
        // from the inside package, whose info must then exist.
        if (installedOutside) {
            applyAppInfo(original, packageInfoOutside!!.applicationInfo)
            applyAppInfo(original.publicVersion, packageInfoOutside.applicationInfo)
        } else {
            applyAppInfo(original, packageInfoInside!!.applicationInfo)
            applyAppInfo(original.publicVersion, packageInfoInside.applicationInfo)
        }

        return original
    }

    /**
     * A null notification is ignored. The info is stored under the "android.appInfo" extras key,
     * which the platform's Notification.Builder reads back, and is also set on all four remote
     * views.
     */
    fun applyAppInfo(notification: Notification?, appInfo: ApplicationInfo) {
        if (notification == null) return
        val extras = RNotification.extras.get(notification) as Bundle?
        if (extras != null) {
            extras.putParcelable("android.appInfo", appInfo)
        }
        RemoteViewsHelper.instance.setApplicationInfo(notification.contentView, appInfo)
        RemoteViewsHelper.instance.setApplicationInfo(notification.bigContentView, appInfo)
        RemoteViewsHelper.instance.setApplicationInfo(notification.tickerView, appInfo)
        RemoteViewsHelper.instance.setApplicationInfo(notification.headsUpContentView, appInfo)
    }

    /**
     * Only contentView and bigContentView can be replaced. Each is rebuilt when containsLayout
     * returns false, under a key such as "7:contentView" for notification id 7. The ticker and
     * heads-up views are left as cloned.
     */
    fun remakeRemoteViews(appNotificationId: Int, original: Notification, context: Context, cloned: Notification) {
        if (original.tickerView != null) {
            Logger.verbose("NotificationFactory", "remakeRemoteViews: notification.tickerView != null")
            RemoteViewsHelper.instance.containsLayout(original.tickerView)
        } else {
            Logger.verbose("NotificationFactory", "remakeRemoteViews: notification.tickerView == null")
        }
        if (original.contentView != null) {
            Logger.verbose("NotificationFactory", "remakeRemoteViews: notification.contentView != null")
            Logger.verbose("NotificationFactory", "remakeRemoteViews: notification.contentView isSystemLayout == ${RemoteViewsHelper.instance.containsLayout(original.contentView)}")
            if (!RemoteViewsHelper.instance.containsLayout(original.contentView)) {
                cloned.contentView = RemoteViewsHelper.instance.buildRemoteViews("$appNotificationId:contentView", context, original.contentView, big = false, showCustom = true)
            }
        } else {
            Logger.verbose("NotificationFactory", "remakeRemoteViews: notification.contentView == null")
        }
        if (original.bigContentView != null) {
            Logger.verbose("NotificationFactory", "remakeRemoteViews: notification.bigContentView != null")
            Logger.verbose("NotificationFactory", "remakeRemoteViews: notification.bigContentView isSystemLayout == ${RemoteViewsHelper.instance.containsLayout(original.bigContentView)}")
            if (!RemoteViewsHelper.instance.containsLayout(original.bigContentView)) {
                cloned.bigContentView = RemoteViewsHelper.instance.buildRemoteViews("$appNotificationId:bigContentView", context, original.bigContentView, big = true, showCustom = true)
            }
        } else {
            Logger.verbose("NotificationFactory", "remakeRemoteViews: notification.bigContentView == null")
        }
        if (original.headsUpContentView != null) {
            Logger.verbose("NotificationFactory", "remakeRemoteViews: notification.headsUpContentView != null")
        } else {
            Logger.verbose("NotificationFactory", "remakeRemoteViews: notification.headsUpContentView == null")
        }
    }

    /**
     * The id and group are changed in place on the same object, which is returned; null comes back
     * as null.
     */
    @SuppressLint("NewApi")
    fun fixChannel(notificationChannel: NotificationChannel?): NotificationChannel? {
        if (notificationChannel != null) {
            if (RNotificationChannel.mId.isNotEmpty()) {
                RNotificationChannel.mId[notificationChannel] = fixChannelId(notificationChannel.id)
            }
            if (notificationChannel.group != null) {
                notificationChannel.group = fixGroupId(notificationChannel.group)
            }
        }
        return notificationChannel
    }

    fun stripPrefix(str: String): String {
        // "com.host@chat" becomes "chat", and an id without the prefix is returned as is.
        return if (hasPrefix(str)) str.substring(prefix.length) else str
    }

    fun fixChannelId(str: String): String {
        return stripPrefix(str)
    }

    fun fixGroupId(str: String): String {
        return stripPrefix(str)
    }

    @SuppressLint("NewApi")
    fun fixIcon(icon: Icon?, context: Context) {
        if (icon == null) return
        // Resource-backed icons are turned into bitmap icons loaded from the client context
        if (RIcon.mType.get(icon) == 2 && (BaseHook.hostPackageName != RIcon.mString1.get(icon))) {
            // A drawable that fails to load leaves the icon as it was.
            val drawable = icon.loadDrawable(context) ?: return
            val bitmap = drawable.toBitmap()
            RIcon.mObj1[icon] = bitmap
            RIcon.mString1[icon] = null
            RIcon.mType[icon] = 1
        }
    }

    /**
     * Passes the whole decision to ResourceUriHelper, so the result may be null.
     */
    fun fixSoundUri(uri: Uri): Uri? {
        return ResourceUriHelper.fixSoundUri(uri)
    }
}

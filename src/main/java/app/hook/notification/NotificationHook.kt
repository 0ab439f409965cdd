package app.hook.notification

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.content.Context
import app.hook.base.BaseHook
import app.hook.base.BinderProxy
import app.notification.NotificationChannelIds
import app.notification.NotificationFixer
import app.notification.NotificationSoundCache
import app.util.helper.array.ArgFinder
import java.lang.reflect.Method
import reflect.android.app.RINotificationManager
import reflect.android.app.RNotificationChannel
import reflect.android.app.RNotificationChannelGroup
import reflect.android.app.RNotificationManager
import reflect.android.content.pm.RParceledListSlice
import reflect.android.widget.RToast

/**
 * Proxy for the system notification service. Guest calls go out under the host package;
 * notifications pass through NotificationFixer, and channel/group ids carry the host prefix
 * towards the system and lose it again on the way back to the guest.
 */
object NotificationHook : BinderProxy(RINotificationManager.Stub.asInterface, Context.NOTIFICATION_SERVICE) {

    val instance get() = this

    /** Installed while NotificationManager's accessor hands out this proxy. */
    override fun isAvailable(): Boolean {
        // Identity check: true only while the accessor returns this exact proxy object.
        return RNotificationManager.getService.call() === proxy
    }

    /** Besides the service cache, the static binders NotificationManager and Toast keep are replaced. */
    override fun reset() {
        super.reset()
        // Both are static fields, hence the null receiver. Toast holds its own reference, so it is
        // replaced separately.
        RNotificationManager.sService[null] = proxy
        RToast.sService[null] = proxy
    }

    override fun invokeHook(proxyObj: Any?, method: Method, args: Array<Any?>): Any? {
        // The host's own calls (caller package = host) have nothing to rewrite.
        if (args.firstOrNull { it is String } == BaseHook.hostPackageName) {
            return logAndInvoke(proxyObj, method, args)
        }
        // Dispatch is by name only, so every overload of a method gets the same handling.
        return when (method.name) {
            "enqueueNotificationWithTag" -> enqueueNotification(proxyObj, method, args)
            "createNotificationChannels" -> createChannels(proxyObj, method, args)
            "createNotificationChannelGroups" -> createChannelGroups(proxyObj, method, args)
            "getNotificationChannel" -> {
                // The requested id gets the host prefix so it matches the id the channel was
                // created under.
                prefixLastId(args)
                fixReturnedChannel(invokeAsHostPackage(proxyObj, method, args) as NotificationChannel?)
            }
            "getNotificationChannels" -> {
                val result = invokeAsHostPackage(proxyObj, method, args)
                // The channels in the list are changed in place, and the same result object is
                // returned.
                RParceledListSlice.getList.call(result)?.forEach { fixReturnedChannel(it as NotificationChannel?) }
                result
            }
            "getNotificationChannelGroups" -> {
                val result = invokeAsHostPackage(proxyObj, method, args)
                RParceledListSlice.getList.call(result)?.forEach { fixReturnedGroup(it as NotificationChannelGroup?) }
                result
            }
            "getNotificationChannelGroup" -> {
                prefixLastId(args)
                fixReturnedGroup(invokeAsHostPackage(proxyObj, method, args) as NotificationChannelGroup?)
            }
            "deleteNotificationChannel",
            "deleteNotificationChannelGroup" -> {
                prefixLastId(args)
                invokeAsHostPackage(proxyObj, method, args)
            }
            // cancelNotificationWithTag, cancelAllNotifications, enqueueToast, areNotificationsEnabled...:
            // only the caller package and user id change.
            else -> invokeAsHostPackage(proxyObj, method, args)
        }
    }

    /**
     * The guest package argument becomes the host's, and the container's user id the real one.
     */
    fun invokeAsHostPackage(proxyObj: Any?, method: Method, args: Array<Any?>): Any? {
        val guestPackage = BaseHook.currentPackage
        // Any String argument equal to the guest package is replaced, wherever it sits.
        for (i in args.indices) {
            if (args[i] is String && args[i] == guestPackage) {
                args[i] = BaseHook.hostPackageName
            }
        }
        return ArgsHelper.invokeNormalized(proxyObj, method, args)
    }

    /**
     * The notification is replaced by NotificationFixer's version when it gives one (it gives
     * none for the host's own notifications).
     */
    fun enqueueNotification(proxyObj: Any?, method: Method, args: Array<Any?>): Any? {
        val packageName = args.firstOrNull { it is String } as String?
        val index = ArgFinder.indexOfType(args, Notification::class.java)
        if (packageName != null && index != -1) {
            // The id is the Int just before the notification in every version of the call.
            val id = args[index - 1] as? Int ?: 0
            // A null result keeps the guest's notification as it was.
            NotificationFixer.fixNotification(id, args[index] as Notification?, packageName, BaseHook.virtualUserId)
                ?.let { args[index] = it }
        }
        return invokeAsHostPackage(proxyObj, method, args)
    }

    /**
     * Each channel gets the host prefix on its id and group, and a sound the system can play; the
     * guest's own sound is kept in NotificationSoundCache to be shown back to it.
     */
    @SuppressLint("NewApi")
    fun createChannels(proxyObj: Any?, method: Method, args: Array<Any?>): Any? {
        // The list is the last argument that is neither null nor a String.
        val slice = args.lastOrNull { it != null && it !is String }
        RParceledListSlice.getList.call(slice)?.forEach { prepareChannel(it as NotificationChannel?) }
        return invokeAsHostPackage(proxyObj, method, args)
    }

    @SuppressLint("NewApi")
    fun createChannelGroups(proxyObj: Any?, method: Method, args: Array<Any?>): Any? {
        val slice = args.lastOrNull { it != null && it !is String }
        RParceledListSlice.getList.call(slice)?.forEach {
            val group = it as NotificationChannelGroup? ?: return@forEach
            RNotificationChannelGroup.mId[group] = NotificationFixer.ensurePrefix(group.id)
            // Channels nested in a group get the same preparation as channels created on their
            // own.
            RNotificationChannelGroup.mChannels[group]?.forEach { channel -> prepareChannel(channel) }
        }
        return invokeAsHostPackage(proxyObj, method, args)
    }

    @SuppressLint("NewApi")
    fun prepareChannel(channel: NotificationChannel?) {
        if (channel == null) return
        // The id is prefixed first, so the steps below all see the prefixed id.
        RNotificationChannel.mId[channel] = NotificationFixer.ensurePrefix(channel.id)
        channel.group?.let { channel.group = NotificationFixer.ensurePrefix(it) }
        val sound = channel.sound
        if (sound != null) {
            // The sound is keyed by the prefixed id, which is the id the system hands back, so
            // fixReturnedChannel finds it.
            NotificationSoundCache.putSound(channel.id, sound)
            // The channel's audio attributes are kept; only the sound URI changes.
            channel.setSound(NotificationFixer.fixSoundUri(sound), channel.audioAttributes)
        }
        // Runs after the prefixing, so it records the prefixed id.
        NotificationChannelIds.updateChannelIds(channel)
    }

    /** The channel goes back with the guest's own sound and without the host prefix. */
    @SuppressLint("NewApi")
    fun fixReturnedChannel(channel: NotificationChannel?): NotificationChannel? {
        if (channel == null) return null
        // The sound lookup below still needs the prefixed id, so it has to run before fixChannel.
        NotificationChannelIds.refreshChannelIds(channel)
        NotificationSoundCache.getSound(channel.id)?.let { channel.setSound(it, channel.audioAttributes) }
        return NotificationFixer.fixChannel(channel)
    }

    @SuppressLint("NewApi")
    fun fixReturnedGroup(group: NotificationChannelGroup?): NotificationChannelGroup? {
        if (group == null) return null
        // The guest sees its own group id without the host prefix.
        RNotificationChannelGroup.mId[group] = NotificationFixer.stripPrefix(group.id)
        // The group's channels are restored in place, the same way as channels asked for one by
        // one.
        group.channels.forEach { fixReturnedChannel(it) }
        return group
    }

    /**
     * The last String argument is the channel or group id whenever the call has more than one
     * String (the first is the caller package); it gets the host prefix.
     */
    fun prefixLastId(args: Array<Any?>) {
        // Example: with the args (pkg, "news"), index 1 is greater than index 0, so "news" gets
        // the prefix. With one String, first and last are the same index, and with none both are
        // -1; either way nothing changes.
        val last = args.indexOfLast { it is String }
        if (last > args.indexOfFirst { it is String }) {
            args[last] = NotificationFixer.ensurePrefix(args[last] as String)
        }
    }
}

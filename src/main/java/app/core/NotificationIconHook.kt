package app.core

import android.app.Notification
import app.callback.NotificationFixerListener
import app.notification.IconPair
import reflect.android.app.RNotification

/**
 * Lets the host replace the icons of a guest notification: the registered listener gets the
 * notification's icons and whatever it leaves in the pair is written back.
 */
object NotificationIconHook {

    /**
     * One listener at most; setting a new one replaces the old, and null unregisters.
     */
    private var listener: NotificationFixerListener? = null

    fun setListener(listener: NotificationFixerListener?) {
        this.listener = listener
    }

    /** Does nothing while no listener is registered. */
    fun patchNotificationIcons(notification: Notification) {
        val listener = listener ?: return
        val pair = IconPair(notification.smallIcon, notification.getLargeIcon())
        listener.onNotificationFix(pair)
        // Both fields are written back even if the listener changed nothing; a null left in the
        // pair clears that icon.
        RNotification.mSmallIcon[notification] = pair.smallIcon
        RNotification.mLargeIcon[notification] = pair.largeIcon
    }
}

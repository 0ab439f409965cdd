/*
 * Callback base that receives an IconPair when a notification is fixed.
 */
package app.callback

import app.notification.IconPair

abstract class NotificationFixerListener {
    open fun onNotificationFix(notificationFixer: IconPair) {}
}

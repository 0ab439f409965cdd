package app.notification

import android.graphics.drawable.Icon

/**
 * The small and large icon of one notification, handed to a NotificationFixerListener, which may
 * replace either; NotificationIconHook writes them back.
 */
class IconPair(var smallIcon: Icon?, var largeIcon: Icon?)

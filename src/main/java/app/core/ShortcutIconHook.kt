package app.core

import android.content.pm.ShortcutInfo
import app.callback.ShortcutListener
import app.icon.IconWrapper
import app.shortcut.ShortcutData
import reflect.android.content.pm.RShortcutInfo

/**
 * Lets the host replace the icon of a shortcut a guest publishes: the registered listener gets the
 * shortcut with its icon, and whatever icon it leaves is written back.
 */
object ShortcutIconHook {

    /**
     * One listener at most; setting a new one replaces the old, and null unregisters.
     */
    private var listener: ShortcutListener? = null

    fun setListener(listener: ShortcutListener?) {
        this.listener = listener
    }

    /** Does nothing while no listener is registered. */
    fun patchShortcutIcon(info: ShortcutInfo) {
        val listener = listener ?: return
        val data = ShortcutData()
        data.binding = IconWrapper(RShortcutInfo.mIcon[info])
        data.shortcutInfo = info
        listener.onShortcutEvent(data)
        // If the listener drops the wrapper or its icon, null is written and the shortcut loses
        // its icon.
        RShortcutInfo.mIcon[info] = data.binding?.icon
    }
}

/*
 * Registers a shortcut listener by passing it to ShortcutIconHook.setListener.
 */
package app.shortcut

import app.callback.ShortcutListener
import app.core.ShortcutIconHook

object ListenerRegistrar {
    fun registerListener(listener: ShortcutListener) {
        ShortcutIconHook.setListener(listener)
    }
}

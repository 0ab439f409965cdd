/*
 * Abstract callback that every subclass must implement to receive shortcut events, which may be
 * null.
 */
package app.callback

import app.shortcut.ShortcutData

abstract class ShortcutListener {
    abstract fun onShortcutEvent(shortcutData: ShortcutData?)
}

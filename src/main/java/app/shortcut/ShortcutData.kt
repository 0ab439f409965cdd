/*
 * Mutable holder that pairs a shortcut's ShortcutInfo with its IconWrapper, both nullable.
 */
package app.shortcut

import android.content.pm.ShortcutInfo
import app.icon.IconWrapper

class ShortcutData {
    var binding: IconWrapper? = null
    var shortcutInfo: ShortcutInfo? = null
}

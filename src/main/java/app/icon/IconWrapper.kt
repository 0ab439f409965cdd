package app.icon

import android.graphics.drawable.Icon

/** The icon of a guest shortcut, handed to a ShortcutListener, which may replace it. */
class IconWrapper(var icon: Icon?)

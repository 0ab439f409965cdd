/*
 * No-op callback base for window attach, relayout and removal events, which subclasses override as
 * needed.
 */
package app.callback

import android.view.ViewGroup

abstract class WindowListener {
    open fun onWindowAttached(decorView: ViewGroup, root: Any) {}
    open fun onWindowRelayout(decorView: ViewGroup, root: Any) {}

    open fun onWindowRemoved(t: Any?) {}
}

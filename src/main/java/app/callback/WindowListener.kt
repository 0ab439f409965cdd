package app.callback

import android.view.ViewGroup

abstract class WindowListener {
    open fun onWindowAttached(decorView: ViewGroup, root: Any) {}
    open fun onWindowDetached(decorView: ViewGroup, root: Any) {}

    open fun onObjectChanged(t: Any?) {}
}

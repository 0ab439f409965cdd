/*
 * No-op base callbacks for activity lifecycle steps and for window creation, relayout and removal.
 * Subclasses override only the events they need, and every other event does nothing.
 */
package app.callback

import android.app.Activity
import android.view.ViewGroup

abstract class ActivityLifecycleListener {
    open fun onActivityCreated(activity: Activity) {}

    open fun onActivityStarted(activity: Activity) {}

    open fun onActivityResumed(activity: Activity) {}

    open fun onActivityPaused(activity: Activity) {}

    open fun onActivityStopped(activity: Activity) {}

    open fun onActivityDestroyed(activity: Activity) {}

    open fun onWindowCreated(decorView: ViewGroup, root: Any) {}

    open fun onWindowRelayout(decorView: ViewGroup, root: Any) {}

    open fun onWindowRemoved(o: Any?) {}
}

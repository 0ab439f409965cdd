/*
 * Keeps a copy-on-write list of ComponentIntent entries registered as receivers.
 */
package app.activitystack

import android.content.ComponentName
import java.util.concurrent.CopyOnWriteArrayList

class ComponentRecord(name: ComponentName?) {
    val receivers = CopyOnWriteArrayList<ComponentIntent>()
}

package app.util.filter.info

import android.content.pm.ApplicationInfo
import android.content.pm.ComponentInfo

/**
 * Marks package-manager results that describe apps outside the container: they get the outside
 * uid, which the package hooks answer with no packages.
 */
object ResultFilter {
    const val OUTSIDE_APP_UID = 9999

    fun prepareApplicationInfo(info: ApplicationInfo?) {
        // Changes the passed object in place.
        if (info != null) info.uid = OUTSIDE_APP_UID
    }

    fun prepareComponentInfo(info: ComponentInfo?) {
        // A component's uid lives in its applicationInfo; a null one is left as it is.
        if (info != null) prepareApplicationInfo(info.applicationInfo)
    }

    /**
     * The container package manager's own results describe apps inside the container: their
     * uid is the app id given at install, so nothing is changed.
     */
    fun filter(info: Any?) {
    }
}

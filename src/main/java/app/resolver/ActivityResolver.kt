/*
 * Keeps a map of activity components by component name and registers each component's intent
 * filters with the IntentResolver base, so that intents can be matched against them. Components
 * are added one at a time and dropped by package. Each query stores the caller's flags in the
 * flags field first, because buildResolveInfo, the override that yields each ResolveInfo, reads
 * that field. One flag combination with no action and no package skips filter matching and lists
 * the activities that carry meta-data. queryFromComponents matches only against the filters of a
 * given component list.
 */
package app.resolver

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.util.Log
import app.pm.store.IntentResolver
import app.vm.host.service.pm.parser.ComponentInfoBuilder
import com.norvivik.vm.server.pm.PackageManagerService
import com.norvivik.vm.server.pm.PackageSetting
import com.norvivik.vm.server.pm.parser.Package.ActivityComponent
import com.norvivik.vm.server.pm.parser.Package.ActivityIntentInfo
import java.util.ArrayList
import java.util.HashMap

class ActivityResolver : IntentResolver<ActivityIntentInfo, ResolveInfo>() {

    /**
     * Holds the flags of the latest query. buildResolveInfo reads them, so they must be set before
     * any matching runs.
     */
    var flags = 0
    private val tag = ActivityResolver::class.simpleName
    private val activities = HashMap<ComponentName, ActivityComponent>()

    /** Forgets every activity (or receiver) of the package, with its filters. */
    fun removePackage(packageName: String) {
        // Walks the values through an explicit iterator so that matching entries can be removed
        // mid-loop without a ConcurrentModificationException. Each entry's filters are
        // unregistered before the entry itself goes.
        val iter = activities.values.iterator()
        while (iter.hasNext()) {
            val a = iter.next()
            if (a.owner?.packageName == packageName) {
                a.intents.forEach { removeFilter(it) }
                iter.remove()
            }
        }
    }

    fun addActivity(component: ActivityComponent, type: String) {
        activities[component.componentName!!] = component
        val intents = component.intents
        for (ii in intents.indices) {
            val intent = intents[ii]
            val intentFilter = intent.intentFilter!!
            // Only the type string "activity" clamps a positive priority. A filter at priority 5
            // is reset to 0 and logged, while other type strings keep 5. Zero and negative
            // priorities pass unchanged.
            if (intentFilter.priority > 0 && "activity" == type) {
                intent.intentFilter!!.priority = 0
                Log.w(
                    tag,
                    "Package " + component.info!!.applicationInfo.packageName + " has activity " + component.className + " with priority > 0,forcing to 0"
                )
            }
            addFilter(intent)
        }
    }

    /**
     * Returns the live map, so edits made through it bypass addFilter and removeFilter.
     */
    fun getActivities(): HashMap<ComponentName, ActivityComponent> {
        return activities
    }

    override fun matchPackage(packageName: String?, filter: ActivityIntentInfo): Boolean {
        return packageName == filter.component?.owner?.packageName
    }

    override fun newArray(size: Int): Array<ActivityIntentInfo?> {
        val array = arrayOfNulls<ActivityIntentInfo>(size)
        for (i in 0 until size) {
            array[i] = null
        }
        return array
    }

    override fun buildResolveInfo(
        info: ActivityIntentInfo?,
        match: Int,
        userId: Int
    ): ResolveInfo? {
        // Returns null to drop the match when the component is disabled or no ActivityInfo can be
        // built from the current flags and package state. userId is not consulted here.
        val component = info?.component!!
        if (!PackageManagerService.isComponentEnabled(component.info!!)) {
            return null
        }
        val pkg = component.owner!!
        val pkgSetting = pkg.extras as PackageSetting
        val ai = ComponentInfoBuilder.buildActivityInfo(
            component,
            flags,
            pkgSetting.packageState
        )
        if (ai == null) {
            return null
        }
        val ri = ResolveInfo()
        ri.activityInfo = ai
        // The matched filter is attached only when GET_RESOLVED_FILTER is among the flags.
        if (0 != flags and PackageManager.GET_RESOLVED_FILTER) {
            ri.filter = info.intentFilter
        }
        ri.priority = info.intentFilter!!.priority
        ri.preferredOrder = component.owner!!.preferredOrder
        ri.match = match
        ri.isDefault = info.hasDefault
        ri.labelRes = info.labelRes
        ri.nonLocalizedLabel = info.nonLocalizedLabel
        ri.icon = info.icon
        return ri
    }

    fun queryIntent(
        intent: Intent, resolvedType: String?, flags: Int
    ): ArrayList<ResolveInfo> {
        this.flags = flags
        // Without action and package, list every activity that carries meta-data
        if (intent.action == null && intent.`package` == null && flags and PackageManager.GET_ACTIVITIES != 0 && flags and PackageManager.GET_META_DATA != 0) {
            // Both GET_ACTIVITIES and GET_META_DATA must be set for this branch. Each activity
            // with non-null metaData becomes a ResolveInfo built with GET_META_DATA alone, and
            // null results are skipped.
            val list = ArrayList<ResolveInfo>()
            for (activity in activities.values) {
                if (activity.metaData == null) {
                    continue
                }
                val resolveInfo = PackageManagerService.createResolveInfo(
                    activity, PackageManager.GET_META_DATA
                )
                if (resolveInfo != null) {
                    list.add(resolveInfo)
                }
            }
            return list
        }
        // MATCH_DEFAULT_ONLY is passed to the base as defaultOnly. For example, flags holding
        // MATCH_DEFAULT_ONLY and GET_RESOLVED_FILTER give defaultOnly true.
        val defaultOnly = flags and PackageManager.MATCH_DEFAULT_ONLY != 0
        return super.queryMatches(intent, resolvedType, defaultOnly)
    }

    fun queryFromComponents(
        intent: Intent, resolvedType: String?, flags: Int, components: ArrayList<ActivityComponent>?
    ): ArrayList<ResolveInfo> {
        if (components == null) {
            return ArrayList<ResolveInfo>()
        }
        this.flags = flags
        val defaultOnly = flags and PackageManager.MATCH_DEFAULT_ONLY != 0
        // Builds one array per component that has at least one filter, so three components where
        // one has none yield two arrays. A null list has already returned empty before flags are
        // touched.
        val array = ArrayList<Array<ActivityIntentInfo?>>(components.size)
        val intentListSize = components.size
        for (i in 0 until intentListSize) {
            val intentInfoList = components[i].intents
            if (!intentInfoList.isEmpty()) {
                val intentFilterArray = arrayOfNulls<ActivityIntentInfo>(intentInfoList.size)
                intentInfoList.toArray(intentFilterArray)
                array.add(intentFilterArray)
            }
        }
        return super.queryMatchesFromList(intent, resolvedType, defaultOnly, array)
    }
}

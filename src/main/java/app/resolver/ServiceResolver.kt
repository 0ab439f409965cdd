/*
 * Tracks service components by component name and registers their intent filters with the
 * IntentResolver base for matching. queryIntent and queryFromComponents store the flags first and
 * then let the base match the intent. buildResolveInfo produces each ResolveInfo with a
 * ServiceInfo, and filterDuplicate reports whether a service is absent from a result list.
 * queryService skips filters entirely: it picks the component whose class and package names equal
 * the intent's component and builds its ServiceInfo for user 0.
 */
package app.resolver

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import com.norvivik.vm.server.pm.PackageManagerService
import com.norvivik.vm.server.pm.PackageSetting
import com.norvivik.vm.server.pm.parser.Package.ServiceComponent
import com.norvivik.vm.server.pm.parser.Package.ServiceIntentInfo
import app.pm.store.IntentResolver
import app.vm.host.service.pm.parser.ComponentInfoBuilder
import java.util.ArrayList
import java.util.HashMap

class ServiceResolver : IntentResolver<ServiceIntentInfo, ResolveInfo>() {

    /**
     * Holds the flags of the latest query, which buildResolveInfo and queryService read when
     * building a ServiceInfo.
     */
    var flags = 0
    private val services: HashMap<ComponentName, ServiceComponent> = HashMap()

    /** Forgets every service of the package, with its filters. */
    fun removePackage(packageName: String) {
        val iter = services.values.iterator()
        while (iter.hasNext()) {
            val s = iter.next()
            if (s.owner?.packageName == packageName) {
                s.intents.forEach { removeFilter(it) }
                iter.remove()
            }
        }
    }

    fun addService(service: ServiceComponent) {
        // Each filter is registered with its declared priority; no clamping happens for services.
        services[service.componentName!!] = service
        val intents = service.intents
        for (ii in intents.indices) {
            addFilter(intents[ii])
        }
    }

    /**
     * Returns true when the list has no entry for the same service, compared by name and package,
     * and returns true for a null list. If the list holds a ResolveInfo for service N in package P
     * and this filter's service is also N in P, the answer is false. Null entries are skipped.
     */
    override fun filterDuplicate(filter: ServiceIntentInfo, list: List<ResolveInfo>?): Boolean {
        val component = filter.component!!
        val ai = component.info!!
        if (list != null) {
            for (lr in list.filterNotNull()) {
                val si = lr.serviceInfo!!
                if (si.name == ai.name && si.packageName == ai.packageName) {
                    return false
                }
            }
        }
        return true
    }

    fun getServices(): HashMap<ComponentName, ServiceComponent> {
        return services
    }

    fun isExplicitIntent(intent: Intent?, resolvedType: String?): Boolean {
        // True only when package and component are both set and action, resolved type and scheme
        // are all null. A null intent yields false.
        return if (intent == null) false else intent.`package` != null && intent.component != null && intent.action == null && resolvedType == null && intent.scheme == null
    }

    override fun matchPackage(packageName: String?, filter: ServiceIntentInfo): Boolean {
        return packageName == filter.component?.owner?.packageName
    }

    override fun newArray(size: Int): Array<ServiceIntentInfo?> {
        val array = arrayOfNulls<ServiceIntentInfo>(size)
        for (i in 0 until size) {
            array[i] = null
        }
        return array
    }

    override fun buildResolveInfo(
        info: ServiceIntentInfo?,
        match: Int,
        userId: Int
    ): ResolveInfo? {
        if (info == null) {
            return null
        }
        val component = info.component!!
        if (!PackageManagerService.isComponentEnabled(component.info!!, flags, userId)) {
            return null
        }
        val pkg = component.owner!!
        val pkgSetting = pkg.extras!! as PackageSetting
        val si = ComponentInfoBuilder.buildServiceInfo(
            component,
            flags,
            pkgSetting.packageState,
            userId
        )
        if (si == null) {
            return null
        }
        val ri = ResolveInfo()
        ri.serviceInfo = si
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

    fun queryService(
        intent: Intent, components: ArrayList<ServiceComponent>?, flags: Int
    ): List<ResolveInfo> {
        if (components == null) {
            return ArrayList()
        }
        this.flags = flags
        try {
            var resultComponent: ServiceComponent? = null
            // This is a linear search that compares the class name first, then the package name;
            // the first full match wins.
            for (serviceComponent in components) {
                if (serviceComponent.componentName?.className == intent.component?.className) {
                    if (serviceComponent.componentName?.packageName == intent.component?.packageName) {
                        resultComponent = serviceComponent
                        break
                    }
                }
            }
            if (resultComponent == null) {
                return ArrayList()
            }
            val component = resultComponent
            // Checks enablement and builds the ServiceInfo for user 0, whatever user the caller
            // is. A disabled component or a null build returns an empty list.
            if (!PackageManagerService.isComponentEnabled(component.info!!, this.flags, 0)) {
                return ArrayList()
            }
            val pkg = component.owner!!
            val pkgSetting = pkg.extras!! as PackageSetting
            val si = ComponentInfoBuilder.buildServiceInfo(
                component,
                this.flags,
                pkgSetting.packageState,
                0
            )
            if (si == null) {
                return ArrayList()
            }
            // This ResolveInfo carries only serviceInfo, with no priority, match or filter set.
            val ri = ResolveInfo()
            ri.serviceInfo = si
            return mutableListOf(ri)
        } catch (throwable: Throwable) {
            // On any throwable, the stack trace is printed and the method returns a one-element
            // list holding a blank ResolveInfo instead of an empty list.
            throwable.printStackTrace()
        }
        return mutableListOf(ResolveInfo())
    }

    fun queryIntent(
        intent: Intent?, resolvedType: String?, flags: Int, userId: Int
    ): MutableList<ResolveInfo> {
        this.flags = flags
        // defaultOnly mirrors MATCH_DEFAULT_ONLY. intent must be non-null or the !! throws, and
        // userId is not passed on.
        val defaultOnly = flags and PackageManager.MATCH_DEFAULT_ONLY != 0
        return super.queryMatches(intent!!, resolvedType, defaultOnly)
    }

    fun queryFromComponents(
        intent: Intent?, resolvedType: String?, flags: Int, components: ArrayList<ServiceComponent>?,
        userId: Int
    ): MutableList<ResolveInfo> {
        if (components == null) {
            return ArrayList()
        }
        this.flags = flags
        val defaultOnly = flags and PackageManager.MATCH_DEFAULT_ONLY != 0
        // Builds one array per component that has filters and skips components without any. A null
        // component list has already returned empty before flags are set.
        val array = ArrayList<Array<ServiceIntentInfo?>>(components.size)
        val serviceListSize = components.size
        for (i in 0 until serviceListSize) {
            val intentInfoList = components[i].intents
            if (!intentInfoList.isEmpty()) {
                val intentFilterArray = arrayOfNulls<ServiceIntentInfo>(intentInfoList.size)
                intentInfoList.toArray(intentFilterArray)
                array.add(intentFilterArray)
            }
        }
        return super.queryMatchesFromList(intent!!, resolvedType, defaultOnly, array)
    }
}

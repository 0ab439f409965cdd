/*
 * Keeps provider components by component name and registers their intent filters with the
 * IntentResolver base, turning each matched filter into a ResolveInfo that carries a ProviderInfo.
 * buildResolveInfo reads the flags field, which nothing in this class assigns, so it must be set
 * before matching for those flags to apply. Providers are removed by package through
 * removePackage.
 */
package app.resolver

import android.content.ComponentName
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import com.norvivik.vm.server.pm.PackageManagerService
import com.norvivik.vm.server.pm.PackageSetting
import com.norvivik.vm.server.pm.parser.Package.ProviderComponent
import com.norvivik.vm.server.pm.parser.Package.ProviderIntentInfo
import app.pm.store.IntentResolver
import app.vm.host.service.pm.parser.ComponentInfoBuilder
import java.util.HashMap

class ProviderResolver : IntentResolver<ProviderIntentInfo, ResolveInfo>() {

    var flags = 0
    private val providers = HashMap<ComponentName, ProviderComponent>()


    /** Forgets every provider of the package, with its filters. */
    fun removePackage(packageName: String) {
        val iter = providers.values.iterator()
        while (iter.hasNext()) {
            val p = iter.next()
            if (p.owner?.packageName == packageName) {
                p.intents.forEach { removeFilter(it) }
                iter.remove()
            }
        }
    }

    fun addProvider(p: ProviderComponent) {
        // A component name that is already present is ignored, so a repeated add does not register
        // the same filters twice.
        if (providers.containsKey(p.componentName)) {
            return
        }
        providers[p.componentName!!] = p
        val intents = p.intents
        for (ii in intents.indices) {
            addFilter(intents[ii])
        }
    }

    override fun matchPackage(packageName: String?, filter: ProviderIntentInfo): Boolean {
        return packageName == filter.component?.owner?.packageName
    }

    override fun newArray(size: Int): Array<ProviderIntentInfo?> {
        val array = arrayOfNulls<ProviderIntentInfo>(size)
        for (i in 0 until size) {
            array[i] = null
        }
        return array
    }

    override fun buildResolveInfo(
        info: ProviderIntentInfo?,
        match: Int,
        userId: Int
    ): ResolveInfo? {
        // A null info, a component disabled for these flags and this user, or a failed
        // ProviderInfo build each return null, which leaves this filter out of the results.
        if (info == null) {
            return null
        }
        val component = info.component!!
        if (!PackageManagerService.isComponentEnabled(component.info!!, flags, userId)) {
            return null
        }
        val pkg = component.owner!!
        val pkgSetting = pkg.extras!! as PackageSetting
        val pInfo = ComponentInfoBuilder.buildProviderInfo(
            component,
            flags,
            pkgSetting.packageState,
            userId
        )
        if (pInfo == null) {
            return null
        }
        val ri = ResolveInfo()
        ri.providerInfo = pInfo
        // The filter is exposed only under GET_RESOLVED_FILTER. Priority, order, match and the
        // label fields are copied from the filter and from its owning package.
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
}

/*
 * Answers package, component and permission queries for apps inside the virtual environment, using
 * packages held in PackageCache and indexes built here. analyzePackageLocked feeds a parsed
 * Package's activities, receivers, services and providers into intent resolvers and lookup maps,
 * and records its permissions, permission groups and dangerous permissions; removePackageLocked
 * drops them again by package name. Query methods find the Package in PackageCache, read its
 * PackageSetting from Package.extras, pass flags through updateFlagsNought and build results with
 * ComponentInfoBuilder. Permission checks, signature lookups for unknown packages and
 * getPackageInfoOutside go to VirtualCore.unHookPackageManager.
 */
package com.norvivik.vm.server.pm

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ComponentInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.PermissionInfo
import android.content.pm.ProviderInfo
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo

import com.norvivik.vm.core.ServiceManager
import com.norvivik.vm.os.UserHandle
import com.norvivik.vm.remote.ParceledList
import com.norvivik.vm.server.interfaces.IPackageManager
import com.norvivik.vm.server.pm.parser.Package
import com.norvivik.vm.server.pm.parser.Package.ActivityComponent
import com.norvivik.vm.server.pm.parser.Package.PermissionComponent
import com.norvivik.vm.server.pm.parser.Package.PermissionGroupComponent
import com.norvivik.vm.server.pm.parser.Package.ProviderComponent
import com.norvivik.vm.server.pm.parser.Package.ServiceComponent

import app.stub.StubConfig
import app.core.VirtualCore
import app.util.version.VersionCheck
import app.vm.base.util.compat.PermissionUtils
import app.util.filter.info.ResultFilter
import app.util.helper.ComponentUtils
import app.vm.base.util.pm.SignatureUtils
import app.service2.Startable
import app.service2.VmServiceManager
import app.pm.store.PackageCache
import app.pm.store.ComponentStateStore
import app.vm.host.service.pm.parser.ComponentInfoBuilder
import app.resolver.ActivityResolver
import app.resolver.ProviderResolver
import app.resolver.ServiceResolver

import java.util.Collections

class PackageManagerService : IPackageManager.Stub(), Startable {

    companion object {
        // Providers with a higher initOrder come first
        private val sProviderInitOrderSorter: Comparator<ProviderInfo> =
            Comparator { p1, p2 -> (p2?.initOrder ?: -1).compareTo(p1?.initOrder ?: -1) }

        /**
         * An explicit state in ComponentStateStore overrides the manifest flag, and only a stored
         * 0 (the platform's default state) falls back to componentInfo.enabled. Example: stored
         * ENABLED returns true even when the manifest says enabled=false, and stored DISABLED_USER
         * returns false.
         */
        fun isComponentEnabled(componentInfo: ComponentInfo, flags: Int = 0, userId: Int = 0): Boolean {
            val componentName: ComponentName = ComponentUtils.toComponentName(componentInfo)
            val setting: Int = ComponentStateStore.getInstance().getState(componentName)
            val enable: Boolean = if (setting != 0) {
                (setting == PackageManager.COMPONENT_ENABLED_STATE_DISABLED || setting == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER || setting == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED)
                    .not()
            } else {
                componentInfo.enabled
            }
            return enable
        }

        /**
         * Builds a ResolveInfo for one activity, or returns null when the activity is disabled or
         * ComponentInfoBuilder produces no ActivityInfo. The owner's extras must be a
         * PackageSetting, otherwise the cast throws.
         */
        fun createResolveInfo(
            activity: ActivityComponent,
            flags: Int
        ): ResolveInfo? {
            val ai: ActivityInfo = activity.info!!

            if (!isComponentEnabled(ai)) {
                return null
            }

            val pkgSetting = activity.owner!!.extras as PackageSetting
            val actInfo: ActivityInfo = ComponentInfoBuilder.generateActivityInfo(
                activity, flags, pkgSetting.packageState
            ) ?: return null
            // match is 0 and isDefault is false, so chooseBestActivity can only tell these entries
            // apart by priority and preferredOrder.
            val res = ResolveInfo()
            res.activityInfo = actInfo
            res.preferredOrder = activity.owner!!.preferredOrder
            res.match = 0
            res.isDefault = false
            res.labelRes = activity.info!!.labelRes
            res.nonLocalizedLabel = activity.info!!.nonLocalizedLabel
            res.icon = activity.info!!.icon
            res.resolvePackageName = activity.info!!.packageName

            return res
        }
    }
    
    private val TAG = PackageManagerService::class.simpleName
    
    private val name = "package_manager_service"

    private val activityIntentResolver: ActivityResolver = ActivityResolver()
    private val receiverIntentResolver: ActivityResolver = ActivityResolver()
    private val serviceIntentResolver: ServiceResolver = ServiceResolver()
    /**
     * Created only on API 19 and above; every use goes through a null check or a safe call.
     */
    private val mProviders: ProviderResolver? = if (VersionCheck.isAtLeast(19)) ProviderResolver() else null
    /**
     * Package name to the dangerous permissions it requests, filled in analyzePackageLocked and
     * guarded by its own lock.
     */
    private val mDangerousPermissions: HashMap<String, ArrayList<String>> = HashMap()
    private val mPermissions: HashMap<String, PermissionComponent> = HashMap()
    private val mPermissionGroups: HashMap<String, PermissionGroupComponent> = HashMap()
    /**
     * Each single authority maps to the first provider that claimed it; a provider with several
     * ';'-separated authorities appears under each of them.
     */
    private val mProvidersByAuthority: HashMap<String, ProviderComponent> = HashMap()
    private val mProvidersByComponent: HashMap<ComponentName, ProviderComponent> = HashMap()

    /**
     * Returns null for a null or empty list and the single entry for a one-item list. With two or
     * more items, only the first two are compared.
     */
    private fun chooseBestActivity(
        intent: Intent,
        type: String?,
        flags: Int,
        query: List<ResolveInfo>?
    ): ResolveInfo? {
        if (query != null) {
            val n = query.size
            if (n == 1) {
                return query[0]
            } else if (n > 1) {
                val r0: ResolveInfo? = query[0]
                val r1: ResolveInfo? = query[1]
                // The list counts as already ordered unless the top two tie on priority,
                // preferredOrder and isDefault. Example: priorities 10 and 0 return query[0] at
                // once; 0 and 0 with equal order and default flag go to findPreferredActivity.
                if (r0!!.priority != r1!!.priority ||
                    r0.preferredOrder != r1.preferredOrder ||
                    r0.isDefault != r1.isDefault
                ) {
                    return query[0]
                }
                // If no preferred entry is found, the first entry is still returned.
                val ri: ResolveInfo? = findPreferredActivity(intent, type, flags, query, r0.priority)
                return if (ri != null) {
                    ri
                } else query[0]
            }
        }
        return null
    }

    /**
     * Calling it again for the same package adds its components to the resolvers again, so
     * removePackageLocked is expected to run first on update or rescan.
     */
    fun analyzePackageLocked(pkg: Package) {
        pkg.activities?.let {
            for (activity in it) {
                // Components with no explicit process run in a process named after their package.
                if (activity.info!!.processName == null) {
                    activity.info!!.processName = activity.info!!.packageName
                }
                activityIntentResolver.addActivity(activity, "activity")
            }
        }
        pkg.receivers?.let {
            for (activity in it) {
                if (activity.info!!.processName == null) {
                    activity.info!!.processName = activity.info!!.packageName
                }
                receiverIntentResolver.addActivity(activity, "receiver")
            }
        }

        pkg.services?.let {
            for (service in it) {
                if (service.info!!.processName == null) {
                    service.info!!.processName = service.info!!.packageName
                }
                serviceIntentResolver.addService(service)
            }
        }

        pkg.providers?.let {
            for (provider in it) {
                if (provider.info!!.processName == null) {
                    provider.info!!.processName = provider.info!!.packageName
                }

                if (mProviders != null) {
                    mProviders.addProvider(provider)
                }

                synchronized(mProvidersByAuthority) {
                    // The authority attribute may list several names split by ';'. Example:
                    // "a.b;c.d" registers both "a.b" and "c.d". An authority already held by
                    // another provider is left with that provider.
                    val names = provider.info!!.authority!!.split(";")
                    for (name in names) {
                        if (!mProvidersByAuthority.containsKey(name)) {
                            mProvidersByAuthority[name] = provider
                        }
                    }
                }

                val componentName: ComponentName = provider.componentName!!
                // Unlike authorities, a later provider with the same ComponentName replaces the
                // earlier entry.
                mProvidersByComponent[componentName] = provider
            }
        }
        
        pkg.permissions?.let {
            for (permission in it) {
                val name: String = permission.info!!.name
                // Permissions are keyed by name, and a later package defining the same name
                // replaces the earlier entry.
                mPermissions[name] = permission
            }
        }
        pkg.permissionGroups?.let {
            for (group in it) {
                // Groups without a className are skipped, because className is the map key.
                if (group.className != null) {
                    val name: String? = group.className
                    mPermissionGroups[name!!] = group
                }
            }
        }

        synchronized(mDangerousPermissions) {
            // Replaces any earlier entry for this package rather than merging with it.
            mDangerousPermissions.put(pkg.packageName!!, PermissionUtils.getDangerousPermissions(pkg.requestedPermissions))
        }
    }

    /**
     * Undoes analyzePackageLocked: the package's components, authorities, permissions and filters
     * stop resolving (uninstall, and before a package is analysed again on update or rescan).
     */
    fun removePackageLocked(packageName: String) {
        activityIntentResolver.removePackage(packageName)
        receiverIntentResolver.removePackage(packageName)
        serviceIntentResolver.removePackage(packageName)
        mProviders?.removePackage(packageName)
        synchronized(mProvidersByAuthority) {
            // Every authority owned by the package is removed. An authority that another package
            // also declared stays unregistered until that package is analysed again, because
            // analyzePackageLocked only filled the slot for the first claimant.
            mProvidersByAuthority.values.removeAll { it.owner?.packageName == packageName }
        }
        mProvidersByComponent.values.removeAll { it.owner?.packageName == packageName }
        mPermissions.values.removeAll { it.owner?.packageName == packageName }
        mPermissionGroups.values.removeAll { it.owner?.packageName == packageName }
        synchronized(mDangerousPermissions) {
            mDangerousPermissions.remove(packageName)
        }
    }

    /**
     * Checked against the host package manager, not the virtual permission tables.
     */
    override fun checkPermission(permName: String, packageName: String): Int {
        return VirtualCore.unHookPackageManager
            .checkPermission(permName, packageName)
    }

    @SuppressLint("PackageManagerGetSignatures")
    override fun checkSignatures(pkgName1: String?, pkgName2: String?): Int {
        // Identical names, including both null, match without any lookup.
        if (pkgName1 == pkgName2) return PackageManager.SIGNATURE_MATCH
        // Each package is looked up in the virtual cache first and then in the host package
        // manager. A host lookup that throws makes the whole result SIGNATURE_UNKNOWN_PACKAGE.
        var pkg1: PackageInfo? = getPackageInfo(pkgName1, PackageManager.GET_SIGNATURES, 0)
        if (pkg1 == null) {
            try {
                pkg1 = VirtualCore.unHookPackageManager
                    .getPackageInfo(pkgName1 ?: "", PackageManager.GET_SIGNATURES)
            } catch (ex: Throwable) {
                return PackageManager.SIGNATURE_UNKNOWN_PACKAGE
            }
        }
        var pkg2: PackageInfo? = getPackageInfo(pkgName2, PackageManager.GET_SIGNATURES, 0)
        if (pkg2 == null) {
            try {
                pkg2 = VirtualCore.unHookPackageManager
                    .getPackageInfo(pkgName2 ?: "", PackageManager.GET_SIGNATURES)
            } catch (ex: Throwable) {
                return PackageManager.SIGNATURE_UNKNOWN_PACKAGE
            }
        }
        return SignatureUtils.compareSignatures(pkg1.signatures, pkg2.signatures)
    }

    /**
     * The permission is checked against a package name chosen by StubConfig.selectPackageName from
     * the boolean argument.
     */
    fun checkUidPermission(packageName: Boolean, permission: String, uid: Int): Int {
        return VirtualCore.unHookPackageManager
            .checkPermission(permission, StubConfig.selectPackageName(packageName))
    }

    override fun getActivityInfo(component: ComponentName, flags: Int): ActivityInfo? {
        val p: Package
        // Only the package lookup is held under the PackageCache lock; the component lookup and
        // info building run outside it.
        synchronized(PackageCache.packages) {
            p = PackageCache.packages[component.packageName] ?: return null
        }
        val pkgSetting = p.extras as PackageSetting
        // The component must be registered in the activity resolver; an activity of an installed
        // package that was never analysed returns null.
        val activity: ActivityComponent? = activityIntentResolver.getActivities()[component] ?: return null
        val ai = ComponentInfoBuilder.generateActivityInfo(
            activity, updateFlagsNought(flags), pkgSetting.packageState
        )
        ResultFilter.filter(ai)
        return ai
    }

    override fun getApplicationInfo(
        packageName: String,
        flags: Int,
        userId: Int
    ): ApplicationInfo? {
        // Normalized flags are passed on, so results include components whether or not they are
        // direct-boot aware unless the caller asked for one kind.
        val updateFlags = updateFlagsNought(flags)
        val o: Any?
        synchronized(PackageCache.packages) {
            o = PackageCache.packages[packageName]
        }
        if (o != null) {
            val p: Package = o as Package
            val pkgSetting = p.extras as PackageSetting
            return ComponentInfoBuilder.generateApplicationInfo(
                p, updateFlags, pkgSetting.packageState, userId
            )
        }
        return null
    }

    override fun getDangerousPermissions(packageName: String): Array<String> {
        var result: Array<String>? = null
        synchronized(mDangerousPermissions) {
            // Returns a new array, so callers cannot change the stored list; an unknown package
            // gives an empty array, not null.
            val permissions: ArrayList<String>? = mDangerousPermissions[packageName] ?: null
            result = if (permissions == null) null else permissions.toTypedArray()
            if (result == null) {
                result = arrayOf()
            }
        }
        return result!!
    }

    override fun getName(): String {
        return name
    }

    override fun getNameForUid(uid: Int): String? {
        // Of several packages for the uid, the first name returned by PackageCache is used; no
        // packages gives null.
        val pkgs = getPackagesForUid(uid)
        if (pkgs.isEmpty()) return null
        return pkgs.first()
    }

    override fun getPackageInfo(packageName: String?, flags: Int, userId: Int): PackageInfo? {
        val p: Package
        synchronized(PackageCache.packages) {
            p = PackageCache.packages[packageName] ?: return null
        }
        val pkgSetting: PackageSetting =
            p.extras as PackageSetting
        // Install and update times come from the PackageSetting kept in Package.extras, not from
        // the parsed package.
        return ComponentInfoBuilder.generatePackageInfo(
            p, updateFlagsNought(flags), pkgSetting.firstInstallTime,
            pkgSetting.lastUpdateTime, pkgSetting.packageState, userId
        )
    }

    /**
     * Bypasses the virtual cache and asks the host package manager. Any throwable, including a
     * missing package or a null name failing the !! check, is turned into null.
     */
    override fun getPackageInfoOutside(pkgName: String?, flags: Int): PackageInfo? {
        try {
            return VirtualCore.unHookPackageManager
                .getPackageInfo(pkgName!!, flags)
        } catch (ex: Throwable) {
            return null
        }
    }

    override fun getPackageUid(packageName: String, flags: Int): Int {
        synchronized(PackageCache.packages) {
            val p = PackageCache.getPackage(packageName)
            if (p != null) {
                val pkgSetting = p.extras as PackageSetting
                // The value returned is the setting's versionCode field, the same field
                // queryContentProviders compares with an app id; an unknown package gives -1.
                val packageUid = pkgSetting.versionCode
                UserHandle.secondOf(flags, packageUid)
                return packageUid
            }
        }
        return -1
    }

    override fun getPackagesForUid(uid: Int): Array<String> {
        return PackageCache.getPackageNamesForUser(uid).toTypedArray()
    }

    /**
     * Returns a new PermissionInfo built from the stored one, so changes made by the caller do not
     * reach mPermissions.
     */
    fun getPermissionInfo(permName: String?, flags: Int): PermissionInfo? {
        synchronized(PackageCache.packages) {
            val p = mPermissions[permName]
            if (p != null) {
                val pi = p.info!!
                return PermissionInfo(pi)
            }
        }
        return null
    }

    override fun getProviderInfo(component: ComponentName?, flags: Int, userId: Int): ProviderInfo? {
        if (component == null) return null
        val p: Package
        synchronized(PackageCache.packages) {
            p = PackageCache.getPackage(component.packageName) ?: return null
        }
        // The package must be in PackageCache and the provider must be registered by
        // ComponentName; either miss returns null.
        val pc = mProvidersByComponent[component] ?: return null
        val pkgSetting: PackageSetting =
            p.extras as PackageSetting
        val pi = ComponentInfoBuilder.generateProviderInfo(
            pc, updateFlagsNought(flags), pkgSetting.packageState, userId
        )
        ResultFilter.filter(pi)
        return pi
    }

    override fun getReceiverInfo(component: ComponentName?, flags: Int, userId: Int): ActivityInfo? {
        if (component == null) return null
        val updateFlags = updateFlagsNought(flags)
        val p: Package
        synchronized(PackageCache) {
            p = PackageCache.getPackage(component.packageName)
            ?: return null
        }
        val pkgSetting = p.extras as PackageSetting
        val activity = receiverIntentResolver.getActivities()[component] ?: return null
        val ai = ComponentInfoBuilder.generateActivityInfo(
            activity, updateFlags, pkgSetting.packageState, userId
        )
        ResultFilter.filter(ai)
        return ai
    }

    /**
     * Same path as getActivityInfo but against the service resolver, with userId passed to the
     * builder.
     */
    override fun getServiceInfo(componentName: ComponentName, flags: Int, userId: Int): ServiceInfo? {
        val p: Package
        synchronized(PackageCache.packages) {
            p = PackageCache.getPackage(componentName.packageName) ?: return null
        }
        val pkgSetting = p.extras as PackageSetting
        val servd = serviceIntentResolver.getServices()[componentName] ?: return null
        val si = ComponentInfoBuilder.generateServiceInfo(
            servd, updateFlagsNought(flags), pkgSetting.packageState, userId
        )
        ResultFilter.filter(si)
        return si
    }

    /**
     * Required libraries come first, then optional ones. An installed package with neither gives
     * an empty list, and an unknown package gives null.
     */
    override fun getSharedLibraries(packageName: String?): List<String?>? {
        synchronized(PackageCache) {
            val p = PackageCache.getPackage(packageName)
            if (p != null) {
                val res: ArrayList<String?> = ArrayList()
                if (p.usesLibraries != null) {
                    res.addAll(p.usesLibraries!!)
                }
                if (p.usesOptionalLibraries != null) {
                    res.addAll(p.usesOptionalLibraries!!)
                }
                return res
            }
        }
        return null
    }

    override fun queryContentProviders(
        processName: String?,
        uid: Int,
        flags: Int
    ): ParceledList<ProviderInfo?> {
        val userId = UserHandle.getDefaultUserId(uid)
        val flags_ = updateFlagsNought(flags)
        val finalList: ArrayList<ProviderInfo?> = ArrayList()
        synchronized(PackageCache.packages) {
            // Only providers with a registered authority are visited. A provider that won several
            // authorities is visited once.
            for (provider in mProvidersByAuthority.values.distinct()) {
                if (provider.info != null && isComponentEnabled(provider.info!!, flags_, userId)) {
                    val pkgSetting: PackageSetting = provider.owner!!
                        .extras as PackageSetting
                    if (processName != null) {
                        // When a processName is given, a provider is kept only if both the app
                        // (versionCode holds the app id) and the process match. A null processName
                        // returns providers from all processes.
                        if (pkgSetting.versionCode != UserHandle.getAppId(uid) ||
                            provider.info!!.processName != processName
                        ) {
                            continue
                        }
                    }
                    finalList.add(
                        ComponentInfoBuilder.generateProviderInfo(
                            provider, flags_, pkgSetting.packageState, userId
                        )
                    )
                }
            }
        }
        if (finalList.isNotEmpty()) {
            // Puts providers with higher initOrder first.
            Collections.sort(finalList, sProviderInitOrderSorter)
        }
        return ParceledList(finalList)
    }

    override fun queryIntentServices(
        intent: Intent?,
        type: String?,
        flags: Int,
        userId: Int
    ): List<ResolveInfo> {
        // Resolution order: an explicit component, or the selector's component when the intent has
        // none, returns zero or one entry; with no package all services are searched; with an
        // unknown package the result is empty; otherwise the search covers only that package's
        // services.
        if (intent == null) return emptyList()
        var intentBuff: Intent = intent

        var componentName: ComponentName? = intentBuff.component

        // Selectors exist only from API 15, and the selector replaces the intent for all later
        // matching, not just for the component check.
        if (componentName == null && VersionCheck.isAtLeast(15) && intentBuff.selector != null) {
            intentBuff = intentBuff.selector!!
            componentName = intentBuff.component
        }

        if (componentName != null) {
            val list = ArrayList<ResolveInfo>()
            val si = getServiceInfo(componentName, flags, userId)
            if (si != null) {
                val ri = ResolveInfo()
                ri.serviceInfo = si
                list.add(ri)
            }
            return list
        }

        val pkgName: String? = intentBuff.getPackage()
        if (pkgName == null) {
            return serviceIntentResolver.queryIntent(
                intentBuff, type, flags, userId
            )
        }
        val pkg: Package
        synchronized(PackageCache.packages) {
            pkg = PackageCache.getPackage(pkgName) ?: return emptyList()
        }
        // What counts as explicit here is decided by serviceIntentResolver.isExplicitIntent, which
        // picks queryService over filter matching.
        if (serviceIntentResolver.isExplicitIntent(intentBuff, type)) {
            return serviceIntentResolver.queryService(intentBuff, pkg.services, flags)
        }
        return serviceIntentResolver.queryFromComponents(
            intentBuff,
            type, flags, pkg.services, userId
        )
    }

    /**
     * Looks up one authority exactly as split in analyzePackageLocked, so a combined string like
     * "a.b;c.d" is not found.
     */
    override fun resolveContentProvider(name: String?, flags: Int, userId: Int): ProviderInfo? {
        val pc: ProviderComponent
        synchronized(mProvidersByAuthority) {
            pc = mProvidersByAuthority[name] ?: return null
        }
        val p = pc.owner!!
        val pkgSetting = p.extras as PackageSetting
        val pi = ComponentInfoBuilder.generateProviderInfo(
            pc, updateFlagsNought(flags), pkgSetting.packageState, userId
        )
        if (pi != null) {
            ResultFilter.filter(pi)
        }
        return pi
    }

    override fun resolveIntent(intent: Intent?, type: String?, flags: Int): ResolveInfo? {
        val updateFlags = updateFlagsNought(flags)
        // A null intent fails the !! check. Flags are normalized here and again inside
        // queryIntentActivities; the second pass changes nothing because the bits are already set.
        val query = queryIntentActivities(intent!!, type, updateFlags)
        return chooseBestActivity(intent, type, updateFlags, query)
    }

    override fun resolveService(
        intent: Intent?,
        resolvedType: String?,
        flags: Int,
        userId: Int
    ): ResolveInfo? {
        // Returns the first match in the order queryIntentServices produced, with no tie-breaking
        // like chooseBestActivity.
        val result = queryIntentServices(intent, resolvedType, flags, userId)
        if (!result.isEmpty()) {
            return result[0]
        }
        return null
    }

    override fun start() {
        // Registration happens before the app scan. The scan is skipped when the Installer cannot
        // be fetched.
        Startable.register(this)
        
        val serviceManager: ServiceManager = VmServiceManager.serviceManager
        val serviceName = serviceManager.serviceNames[Installer::class.java]
        val installer = serviceManager.serviceFetcher.getService(serviceName) as Installer?
        if (installer != null) {
            installer.scanApps()
        }
    }

    // Match both direct-boot-aware and -unaware components when neither is requested
    fun updateFlagsNought(flags: Int): Int {
        // Example on API 24 or above: flags 0 become 0xc0000. Flags that already contain either of
        // those bits are left unchanged, and below API 24 flags are never changed.
        var flags_ = flags
        if (VersionCheck.isAtLeast(24)) {
            if ((flags_ and 0xc0000) == 0) {
                flags_ = flags_ or 0xc0000
            }
        }
        return flags_
    }

    override fun queryIntentActivities(intent: Intent, resolvedType: String?, flags: Int): ArrayList<ResolveInfo> {
        val flags_ = updateFlagsNought(flags)
        var intentBuff: Intent = intent
        // As in queryIntentServices, the selector is used only when the intent itself has no
        // component.
        if (intentBuff.component == null && VersionCheck.isAtLeast(15) && intentBuff.selector != null) {
            intentBuff = intentBuff.selector!!
        }
        val componentName: ComponentName? = intentBuff.component
        if (componentName != null) {
            val list = ArrayList<ResolveInfo>()
            // flags_ is already normalized; getActivityInfo normalizes it again without effect.
            val activity: ActivityInfo? = getActivityInfo(componentName, flags_)
            if (activity != null) {
                val ri = ResolveInfo()
                ri.activityInfo = activity
                list.add(ri)
            }
            return list
        }

        val pkgName: String? = intentBuff.getPackage()
        if (pkgName == null) {
            return activityIntentResolver.queryIntent(intentBuff, resolvedType, flags_)
        }
        val pkg: Package?
        synchronized(PackageCache.packages) {
            // An unknown package gives an empty list rather than falling back to searching all
            // activities.
            pkg = PackageCache.packages[pkgName] as Package?
            if (pkg == null) {
                return ArrayList()
            }
        }
        // Only this package's activities are matched against the intent.
        return activityIntentResolver.queryFromComponents(intentBuff, resolvedType, flags_, pkg?.activities)
    }

    private fun findPreferredActivity(
        intent: Intent?,
        type: String?,
        flags: Int,
        query: List<ResolveInfo?>,
        priority: Int
    ): ResolveInfo? {
        return null
    }

    override fun getComponentEnabledSetting(componentName: ComponentName?, userHandle: Int): Int {
        return 0
    }

    override fun setComponentEnabledSetting(
        componentName: ComponentName?, newState: Int, flags: Int,
        userHandle: Int
    ) {
        return
    }
}

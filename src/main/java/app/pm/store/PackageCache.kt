/*
 * Holds the in-process registry of parsed packages by name, each Package carrying its
 * PackageSetting. Adding builds component info, stores the package, then has the
 * PackageManagerService found through VmServiceManager drop and re-analyze it; removal drops it
 * from the manager before taking it out of the map. Every method except getPackages synchronizes
 * on the packages map. getPackages hands out the live map unlocked, so callers that iterate it
 * take that lock themselves, as PackageSettingStore does.
 */
package app.pm.store

import app.vm.host.service.pm.parser.ComponentInfoBuilder
import app.service2.VmServiceManager
import com.norvivik.vm.os.UserHandle
import com.norvivik.vm.server.pm.PackageManagerService
import com.norvivik.vm.server.pm.PackageSetting
import com.norvivik.vm.server.pm.parser.Package

object PackageCache {
    @JvmField
    val packages = HashMap<String, Package>()

    fun getPackage(packageName: String?): Package? {
        synchronized(packages) {
            return packages[packageName]
        }
    }

    fun getPackages(): HashMap<String,Package> {
        return packages
    }

    fun getPackageNamesForUser(userId: Int): ArrayList<String> {
        val defaultUserId = UserHandle.getDefaultUserId(userId)
        val intoArray = ArrayList<String>()
        synchronized(packages) {
            val iter = getPackages().iterator()
            while (iter.hasNext()) {
                val entry = iter.next()
                // Entries added through addPackage get their setting under the same lock that
                // stores them, so the setting is already set whenever this loop sees the entry.
                val packageSettings = entry.value.getSetting() as PackageSetting
                val packageVmEnv = packageSettings.versionCode
                // The version code holds the app id; a package is listed when its uid for the
                // asked uid's user is that uid.
                if(UserHandle.secondOf(defaultUserId, packageVmEnv) == userId ) {
                    intoArray.add(entry.key)
                }
            }
        }
        return intoArray
    }

    fun getPackageSetting(packageName: String?): PackageSetting? {
        synchronized(packages) {
            var pkg = getPackages()[packageName]
            if (pkg != null) {
                return pkg.getSetting() as PackageSetting?
            }
            return null
        }
    }

    fun addPackage(pkg: Package, ps: PackageSetting) {
        synchronized(packages) {
            ComponentInfoBuilder.build(ps, pkg)
            // A null package name throws here, after ComponentInfoBuilder has already run on the
            // package.
            getPackages()[pkg.getPackageName()!!] = pkg

            pkg.setSetting(ps)
            // The manager is found in two steps: the class maps to a registered service name, then
            // the fetcher returns the service for that name.
            val name = VmServiceManager.serviceManager.getServiceNames().get(PackageManagerService::class.java)
            val pms = VmServiceManager.serviceManager.getServiceFetcher().getService(name) as PackageManagerService?
            // An update or rescan replaces what an earlier version registered.
            pms!!.removePackageLocked(pkg.getPackageName()!!)
            pms.analyzePackageLocked(pkg)
        }
    }

    /**
     * Returns the removed Package, or null when the name was not cached. The manager call runs
     * before the map lock is taken.
     */
    fun removePackage(packageName: String): Package? {
        val name = VmServiceManager.serviceManager.getServiceNames().get(PackageManagerService::class.java)
        val pms = VmServiceManager.serviceManager.getServiceFetcher().getService(name) as PackageManagerService?
        // The package stops resolving through the package manager as well.
        pms?.removePackageLocked(packageName)
        // Locks the map, like the other methods that lock packages.
        synchronized(packages) { return getPackages().remove(packageName) }
    }
}

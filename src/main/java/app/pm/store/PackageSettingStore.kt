/*
 * Persists the setting of each cached package to the package-setting file through BaseStore.
 * Writing lists the settings from PackageCache, after their count. Reading keeps no copy: each
 * recreated setting goes to the Installer service's loadPackage.
 */
package app.pm.store

import android.os.Parcel
import app.rom.detect.FileDirs
import app.service2.VmServiceManager
import app.util.store.BaseStore
import com.norvivik.vm.server.pm.Installer
import com.norvivik.vm.server.pm.PackageSetting

class PackageSettingStore : BaseStore(FileDirs.getPackageSettingFile()) {
    @JvmField
    val version = 1

    override fun getVersion(): Int {
        return version
    }

    override fun readFromParcel(p: Parcel, flags: Int) {
        var N = p.readInt()
        // The loop runs N times, and a count of zero or less reads nothing.
        while (N-- > 0) {
            val ps = PackageSetting.CREATOR.createFromParcel(p)
            val name = VmServiceManager.serviceManager.getServiceNames().get(Installer::class.java)
            // The Installer is looked up again for each entry. If it is missing, the setting is
            // still read, which keeps the parcel position right, and is then dropped.
            val installer = VmServiceManager.serviceManager.getServiceFetcher().getService(name) as Installer?
            installer?.loadPackage(ps)
        }
    }

    override fun writeToParcel(p: Parcel) {
        // Holding the map lock keeps the written count equal to the number of settings that
        // follow.
        synchronized(PackageCache.getPackages()) {
            p.writeInt(PackageCache.getPackages().size)
            for (pkg in PackageCache.getPackages().values) {
                (pkg.getSetting() as PackageSetting).writeToParcel(p, 0)
            }
        }
    }

    companion object {
        val INSTANCE: PackageSettingStore = PackageSettingStore()

        fun getInstance(): PackageSettingStore = INSTANCE
    }
}

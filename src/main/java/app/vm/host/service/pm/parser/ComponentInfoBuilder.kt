package app.vm.host.service.pm.parser

import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.PackageParser
import android.content.pm.ProviderInfo
import android.content.pm.ServiceInfo
import android.os.Parcel
import app.rom.detect.FileDirs
import com.norvivik.vm.server.pm.PackageSetting
import com.norvivik.vm.server.pm.PackageState
import com.norvivik.vm.server.pm.parser.Package
import reflect.android.content.pm.RPackageParser
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

/**
 * Turns a guest APK into a [Package] (the framework's PackageParser, through the RPackageParser
 * wrapper), caches it on disk, and builds the ActivityInfo/ServiceInfo/... the container's package
 * manager hands out, pointing at the container's own copy of the app.
 */
object ComponentInfoBuilder {

    /** Parses the APK's manifest; throws when the file is not a package. */
    fun parsePackage(apk: File): Package {
        val parser = RPackageParser.ctr.newInstance()
        // Signatures are not carried over into the Package below.
        val pp = RPackageParser.parsePackage.call(parser, apk, 0)
            ?: throw IllegalArgumentException("Unable to parse ${apk.path}")
        return fromParsed(pp)
    }

    private fun fromParsed(pp: PackageParser.Package): Package {
        val p = Package()
        p.packageName = pp.packageName
        p.sharedUserId = pp.mSharedUserId
        p.mVersionCode = pp.mVersionCode
        p.mVersionName = pp.mVersionName
        // A copy owned by the Package. Every component's info points at this same object, so
        // build() updates them all at once.
        p.applicationInfo = ApplicationInfo(pp.applicationInfo)
        // Receivers use ActivityComponent too, since they are described by ActivityInfo.
        for (a in pp.activities) p.activities.add(Package.ActivityComponent(p, ActivityInfo(a.info).also { it.applicationInfo = p.applicationInfo }, filters(a.intents)))
        for (a in pp.receivers) p.receivers.add(Package.ActivityComponent(p, ActivityInfo(a.info).also { it.applicationInfo = p.applicationInfo }, filters(a.intents)))
        for (s in pp.services) p.services.add(Package.ServiceComponent(p, ServiceInfo(s.info).also { it.applicationInfo = p.applicationInfo }, filters(s.intents)))
        for (c in pp.providers) p.providers.add(Package.ProviderComponent(p, ProviderInfo(c.info).also { it.applicationInfo = p.applicationInfo }, filters(c.intents)))
        // Permissions and groups keep the parser's info objects and get no intent filters.
        for (perm in pp.permissions) p.permissions.add(Package.PermissionComponent(p, perm.info, ArrayList()))
        for (group in pp.permissionGroups) p.permissionGroups.add(Package.PermissionGroupComponent(p, group.info, ArrayList()))
        p.requestedPermissions = ArrayList(pp.requestedPermissions)
        // Kept null when the parser has none, not turned into an empty list.
        p.usesLibraries = pp.usesLibraries?.let { ArrayList(it) }
        p.usesOptionalLibraries = pp.usesOptionalLibraries?.let { ArrayList(it) }
        p.preferredOrder = pp.mPreferredOrder
        return p
    }

    private fun filters(intents: List<PackageParser.IntentInfo>): ArrayList<Package.IntentInfo> {
        val list = ArrayList<Package.IntentInfo>()
        for (ii in intents) {
            val info = Package.IntentInfo()
            // Copies only the IntentFilter part; the default, label and icon fields are copied by
            // hand below.
            info.intentFilter = android.content.IntentFilter(ii)
            info.hasDefault = ii.hasDefault
            info.labelRes = ii.labelRes
            info.nonLocalizedLabel = ii.nonLocalizedLabel
            info.icon = ii.icon
            list.add(info)
        }
        return list
    }

    /** Caches the parsed package next to its APK copy. */
    fun writePackage(p: Package) {
        // Raw Parcel bytes in the layout of Package.writeToParcel; readPackage relies on the
        // matching readFromParcel, so any layout change invalidates existing caches.
        val parcel = Parcel.obtain()
        try {
            p.writeToParcel(parcel)
            val file = FileDirs.getPackageCacheFile(p.packageName)
            file.parentFile?.mkdirs()
            FileOutputStream(file).use { it.write(parcel.marshall()) }
        } finally {
            parcel.recycle()
        }
    }

    /** Reads the cached package written by [writePackage]; null when there is none. */
    fun readPackage(packageName: String): Package? {
        val file = FileDirs.getPackageCacheFile(packageName)
        if (!file.exists()) return null
        // Only a missing file gives null; read errors and malformed data throw to the caller.
        val bytes = FileInputStream(file).use { it.readBytes() }
        val parcel = Parcel.obtain()
        try {
            parcel.unmarshall(bytes, 0, bytes.size)
            // Reading starts at byte 0, because unmarshall leaves the position at the end.
            parcel.setDataPosition(0)
            return Package.readFromParcel(parcel)
        } finally {
            parcel.recycle()
        }
    }

    /** Points the package's application info at the container's copy (APK, libs, data, uid). */
    fun build(ps: PackageSetting, p: Package) {
        // A package without application info is left unchanged.
        val ai = p.applicationInfo ?: return
        ai.packageName = p.packageName
        ai.sourceDir = FileDirs.getPackageResourcePath(p.packageName).path
        // One path for both, since the container keeps a single copy of the APK.
        ai.publicSourceDir = ai.sourceDir
        ai.nativeLibraryDir = FileDirs.getLibDir(p.packageName).path
        // User 0's directory; generateApplicationInfo swaps in the requested user's directory.
        ai.dataDir = FileDirs.getUserDataDir(0, p.packageName).path
        // PackageSetting.versionCode holds the app id
        ai.uid = ps.versionCode
    }

    fun generateApplicationInfo(p: Package, flags: Int, state: PackageState?, userId: Int): ApplicationInfo? {
        val base = p.applicationInfo ?: return null
        // A copy per call, so the per-user dataDir and stripped meta-data never reach the cached
        // Package.
        val ai = ApplicationInfo(base)
        ai.dataDir = FileDirs.getUserDataDir(userId, p.packageName).path
        // Always reported as enabled.
        ai.enabled = true
        // Meta-data only when GET_META_DATA is asked for, as the system's package manager does.
        if (flags and PackageManager.GET_META_DATA == 0) ai.metaData = null
        return ai
    }

    fun generateActivityInfo(a: Package.ActivityComponent?, flags: Int, state: PackageState?, userId: Int = 0): ActivityInfo? {
        if (a == null) return null
        val ai = ActivityInfo(a.info)
        // Each info gets its own ApplicationInfo built for the caller's user id.
        ai.applicationInfo = generateApplicationInfo(a.owner, flags, state, userId)
        if (flags and PackageManager.GET_META_DATA == 0) ai.metaData = null
        return ai
    }

    fun generateServiceInfo(s: Package.ServiceComponent?, flags: Int, state: PackageState?, userId: Int = 0): ServiceInfo? {
        if (s == null) return null
        val si = ServiceInfo(s.info)
        si.applicationInfo = generateApplicationInfo(s.owner, flags, state, userId)
        if (flags and PackageManager.GET_META_DATA == 0) si.metaData = null
        return si
    }

    fun generateProviderInfo(c: Package.ProviderComponent?, flags: Int, state: PackageState?, userId: Int = 0): ProviderInfo? {
        if (c == null) return null
        val pi = ProviderInfo(c.info)
        pi.applicationInfo = generateApplicationInfo(c.owner, flags, state, userId)
        if (flags and PackageManager.GET_META_DATA == 0) pi.metaData = null
        // URI permission patterns only when GET_URI_PERMISSION_PATTERNS is set.
        if (flags and PackageManager.GET_URI_PERMISSION_PATTERNS == 0) pi.uriPermissionPatterns = null
        return pi
    }

    fun buildActivityInfo(a: Package.ActivityComponent?, flags: Int, state: PackageState?, userId: Int = 0) =
        generateActivityInfo(a, flags, state, userId)

    fun buildServiceInfo(s: Package.ServiceComponent?, flags: Int, state: PackageState?, userId: Int = 0) =
        generateServiceInfo(s, flags, state, userId)

    fun buildProviderInfo(c: Package.ProviderComponent?, flags: Int, state: PackageState?, userId: Int = 0) =
        generateProviderInfo(c, flags, state, userId)

    fun generatePackageInfo(
        p: Package, flags: Int, firstInstallTime: Long, lastUpdateTime: Long, state: PackageState?, userId: Int
    ): PackageInfo {
        val pi = PackageInfo()
        pi.packageName = p.packageName
        @Suppress("DEPRECATION")
        pi.versionCode = p.mVersionCode
        pi.versionName = p.mVersionName
        pi.sharedUserId = p.sharedUserId
        pi.firstInstallTime = firstInstallTime
        pi.lastUpdateTime = lastUpdateTime
        pi.applicationInfo = generateApplicationInfo(p, flags, state, userId)
        // Each component array stays null unless its GET_* flag is set.
        if (flags and PackageManager.GET_ACTIVITIES != 0) {
            pi.activities = p.activities.mapNotNull { generateActivityInfo(it, flags, state, userId) }.toTypedArray()
        }
        if (flags and PackageManager.GET_RECEIVERS != 0) {
            pi.receivers = p.receivers.mapNotNull { generateActivityInfo(it, flags, state, userId) }.toTypedArray()
        }
        if (flags and PackageManager.GET_SERVICES != 0) {
            pi.services = p.services.mapNotNull { generateServiceInfo(it, flags, state, userId) }.toTypedArray()
        }
        if (flags and PackageManager.GET_PROVIDERS != 0) {
            pi.providers = p.providers.mapNotNull { generateProviderInfo(it, flags, state, userId) }.toTypedArray()
        }
        // GET_PERMISSIONS fills both the requested names and the declared permission infos.
        if (flags and PackageManager.GET_PERMISSIONS != 0) {
            pi.requestedPermissions = p.requestedPermissions.toTypedArray()
            pi.permissions = p.permissions.map { it.info }.toTypedArray()
        }
        return pi
    }
}

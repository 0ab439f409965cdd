/*
 * Forwards package queries to a remote IPackageManager, which it looks up by name through
 * ServerServiceFetcher, and turns remote failures into fallback values. getPM reuses the cached
 * interface while it is alive and otherwise looks it up again under a lock on the class; every
 * query goes through it. Most wrappers catch RemoteException, log it and return null, -1, 0 or an
 * empty list. getActivityInfo adds a process-wide cache keyed by component and flags.
 * getApplicationInfo extends the shared library list for apps that need the legacy Apache HTTP
 * classes.
 */
package app.activity

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ProviderInfo
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.os.RemoteException
import app.binder.BinderChecker
import app.util.version.VersionCheck
import com.norvivik.vm.server.interfaces.IPackageManager
import java.io.File
import java.util.Collections

object PackageManagerHelper {
    /**
     * Catches any Throwable, so the NullPointerException from !! when no package manager is
     * reachable also yields -1.
     */
    fun checkPermission(perName: String, packageName: String): Int {
        try {
            return getPM()!!.checkPermission(perName, packageName)
        } catch (e: Throwable) {
            e.printStackTrace()
            return -1
        }
    }

    fun checkSignatures(pkg1: String?, pkg2: String?): Int {
        try {
            return getPM()!!.checkSignatures(pkg1, pkg2)
        } catch (e: RemoteException) {
            e.printStackTrace()
            return -1
        }
    }

    fun getActivityInfo(componentName: ComponentName?, flags: Int, userId: Int): ActivityInfo? {
        return if (componentName == null) {
            null
        } else try {
            // Cached per component and flags; userId is not passed, as the container's package
            // manager keeps one package set for every user.
            val key = Pair(componentName, flags)
            // A null entry, whether absent or a stored null result, falls through to a remote
            // call, so a failed lookup is tried again rather than cached as a miss.
            if (activityInfoCache[key] != null) {
                activityInfoCache[key]
            } else {
                // Uses ?. so a missing package manager gives null, which is stored and then
                // retried on the next call.
                val activityInfo: ActivityInfo? = getPM()?.getActivityInfo(componentName, flags)
                activityInfoCache[key] = activityInfo
                activityInfo
            }
        } catch (e: RemoteException) {
            e.printStackTrace()
            null
        }
    }

    fun getApplicationInfo(packageName: String, flags: Int, userId: Int): ApplicationInfo? {
        return try {
            // Unlike getActivityInfo, this passes userId through to the remote call.
            val applicationInfo: ApplicationInfo? = getPM()!!.getApplicationInfo(packageName, flags, userId)
            if (applicationInfo != null) {
                val sharedLibraries = getPM()!!.getSharedLibraries(packageName)
                // Applies when the package declares the legacy library, or when
                // VersionCheck.isAtLeast(28) holds and the app targets below 28. Example: an app
                // with targetSdkVersion 27 gets the extra jars there even without declaring the
                // library.
                if (sharedLibraries?.contains("org.apache.http.legacy") == true ||
                    (VersionCheck.isAtLeast(28)
                            && applicationInfo.targetSdkVersion < 28)
                ) {
                    // Prefer the boot variant of the legacy Apache HTTP jar when the device has it.
                    var httClientPath = "/system/framework/org.apache.http.legacy.boot.jar"
                    if (!File("/system/framework/org.apache.http.legacy.boot.jar").exists()) {
                        httClientPath = "/system/framework/org.apache.http.legacy.jar"
                    }
                    // The existing sharedLibraryFiles come first, then the test base jar and the
                    // chosen HTTP jar are appended.
                    val libs = ArrayList<String>()
                    if (applicationInfo.sharedLibraryFiles != null) {
                        libs.addAll(listOf(*applicationInfo.sharedLibraryFiles))
                    }
                    libs.add("/system/framework/android.test.base.jar")
                    libs.add(httClientPath)
                    applicationInfo.sharedLibraryFiles = libs.toTypedArray<String>()
                }
            }
            applicationInfo
        } catch (e: RemoteException) {
            e.printStackTrace()
            null
        }
    }

    fun getNameForUid(uid: Int): String? {
        try {
            return getPM()!!.getNameForUid(uid)
        } catch (e: RemoteException) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * When the cached interface is not alive, it looks the service up again under the class lock.
     * A null binder from the fetcher makes asInterface return null, and callers receive that null.
     */
    fun getPM(): IPackageManager? {
        if (!BinderChecker.isInterfaceAlive(packageManager)) {
            synchronized(PackageManagerHelper::class) {
                packageManager =
                    IPackageManager.Stub.asInterface(ServerServiceFetcher.instance.getService("package_manager_service"))
            }
        }
        return packageManager
    }

    fun getPackageInfo(packageName: String, flags: Int, userId: Int): PackageInfo? {
        try {
            return getPM()!!.getPackageInfo(packageName, flags, userId)
        } catch (e: RemoteException) {
            e.printStackTrace()
            return null
        }
    }

    fun getPackageInfoOutside(packageName: String, flags: Int): PackageInfo? {
        return try {
            getPM()!!.getPackageInfoOutside(packageName, flags)
        } catch (e: RemoteException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Returns 0 when the remote call fails.
     */
    fun getPackageUid(packageName: String, userId: Int): Int {
        return try {
            getPM()!!.getPackageUid(packageName, userId)
        } catch (e: RemoteException) {
            e.printStackTrace()
            0
        }
    }

    fun getPackagesForUid(uid: Int): Array<String?>? {
        return try {
            getPM()!!.getPackagesForUid(uid)
        } catch (e: RemoteException) {
            e.printStackTrace()
            null
        }
    }

    fun getProviderInfo(componentName: ComponentName?, flags: Int, userId: Int): ProviderInfo? {
        return try {
            getPM()!!.getProviderInfo(componentName, flags, userId)
        } catch (e: RemoteException) {
            e.printStackTrace()
            null
        }
    }

    fun getReceiverInfo(componentName: ComponentName?, flags: Int, userId: Int): ActivityInfo? {
        return try {
            getPM()!!.getReceiverInfo(componentName, flags, userId)
        } catch (e: RemoteException) {
            e.printStackTrace()
            null
        }
    }

    fun getServiceInfo(componentName: ComponentName, flags: Int, userId: Int): ServiceInfo? {
        return try {
            getPM()!!.getServiceInfo(componentName, flags, userId)
        } catch (e: RemoteException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * The remote result's list is copied into a new mutable list; a RemoteException gives an empty
     * list and is not logged.
     */
    fun queryContentProviders(
        processName: String?,
        uid: Int,
        flags: Int,
    ): List<ProviderInfo?> {
        try {
            return getPM()!!.queryContentProviders(processName, uid, flags).list.toMutableList()
        } catch (e: RemoteException) {
            return ArrayList()
        }
    }

    /**
     * Nothing is caught here: a RemoteException reaches the caller. A null package manager or a
     * null result makes the cast throw, because the target type is non-null.
     */
    @Throws(RemoteException::class)
    fun queryIntentActivities(intent: Intent, resolvedType: String?, flags: Int): ArrayList<ResolveInfo?> {
        return getPM()?.queryIntentActivities(intent, resolvedType, flags) as ArrayList<ResolveInfo?>
    }

    /**
     * Copies the remote result into a new ArrayList; any Throwable, including a null package
     * manager, yields an empty list.
     */
    fun queryIntentServices(intent: Intent?, resolvedType: String?, flags: Int, userId: Int): ArrayList<ResolveInfo?> {
        return try {
            ArrayList(
                getPM()!!.queryIntentServices(intent, resolvedType, flags, userId)
            )
        } catch (e: Throwable) {
            e.printStackTrace()
            ArrayList()
        }
    }

    fun resolveContentProvider(name: String?, flags: Int, userId: Int): ProviderInfo? {
        return try {
            // The ?. call returns null when no package manager is available, so nothing is thrown
            // in that case.
            getPM()?.resolveContentProvider(name, flags, userId)
        } catch (e: RemoteException) {
            e.printStackTrace()
            null
        }
    }

    fun resolveIntent(intent: Intent, resolvedType: String?, flags: Int): ResolveInfo? {
        return try {
            // The ?. call returns null when no package manager is available, so nothing is thrown
            // in that case.
            getPM()?.resolveIntent(intent, resolvedType, flags)
        } catch (e: RemoteException) {
            e.printStackTrace()
            null
        }
    }

    fun resolveService(intent: Intent?, resolvedType: String?, flags: Int, userId: Int): ResolveInfo? {
        return try {
            getPM()!!.resolveService(intent, resolvedType, flags, userId)
        } catch (e: RemoteException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Resolves with flags 0 and the intent's own MIME type, then takes serviceInfo; a null at any
     * step gives null.
     */
    fun getResolvedServiceInfo(intent: Intent?, userId: Int): ServiceInfo? {
        return resolveService(intent, intent?.getType(), 0, userId)?.serviceInfo
    }

    /**
     * Synchronized, as the hooked package manager calls in from any thread; entries are never
     * removed.
     */
    private val activityInfoCache: MutableMap<Pair<ComponentName, Int>, ActivityInfo?> =
        Collections.synchronizedMap(HashMap())
    /**
     * Returns the object itself.
     */
    val instance: PackageManagerHelper
        get() = this
    /**
     * Shared by all callers; getPM replaces it whenever BinderChecker reports it not alive.
     */
    private var packageManager: IPackageManager? = null
}

/*
 * Installs, loads, lists and removes packages in the container's private storage. PackageCache
 * holds them in memory and PackageSettingStore holds them on disk. An install resolves the APK
 * path, parses it, reuses or creates its PackageSetting, copies native libraries and the APK,
 * saves the parsed package and setting, then runs dex optimisation. Progress and the final outcome
 * go to CallbackManager under the caller's install key. Uninstall kills the app, deletes its
 * directories and drops it from the cache before the store is saved. Most methods lock the map
 * from PackageCache.getPackages(), while optimiseDexFile locks the PackageCache object.
 */
package com.norvivik.vm.server.pm

import android.os.Bundle
import android.os.RemoteException
import app.vm.client.api.install.DexBuilder
import app.vm.client.api.install.UninstallOptions
import app.core.VirtualCore
import app.rom.detect.FileDirs as VMEnvironment
import app.gms.GmsSupport
import app.process.ProcessRuntime
import app.service2.Startable
import app.service2.VmServiceManager
import app.activitystack.BroadcastManager
import app.activitystack.PackageIdCache
import app.activitystack.StyleableCache
import app.vm.host.service.pm.DexOptimizer
import app.pm.store.PackageCache
import app.pm.store.PackageSettingStore
import app.vm.host.service.pm.parser.ComponentInfoBuilder
import app.vm.host.util.io.DexFileOptimizer
import app.vm.host.util.io.FileUtils
import app.vm.host.util.natives.NativeLibHelper
import com.norvivik.vm.callback.CallbackManager
import com.norvivik.vm.remote.InstallResult
import com.norvivik.vm.remote.InstalledAppInfo
import com.norvivik.vm.remote.PackageExtraInfo
import com.norvivik.vm.server.am.ActivityManagerService
import com.norvivik.vm.server.interfaces.IInstaller
import com.norvivik.vm.server.pm.parser.Package
import com.norvivik.vm.server.record.RecordManagerService
import java.io.File
import java.io.IOException

class Installer : IInstaller.Stub(), Startable {

    private val TAG = Installer::class.simpleName

    /**
     * True only while scanApps is reloading the persisted store; isBooting() reports it.
     */
    private var isBooting = false

    private val mPersistenceLayer = PackageSettingStore.getInstance()

    override fun getName(): String = "installer"

    fun isBooting(): Boolean {
        return isBooting
    }

    fun scanApps() {
        if (isBooting) {
            return
        }
        synchronized(this@Installer) {
            isBooting = true
            mPersistenceLayer.load()
            isBooting = false
        }
    }

    @Throws(RemoteException::class)
    override fun installPackage(path: String, options: Bundle) {
        var realApkPath = path
        val builder = DexBuilder.create(options)
        val packageName = builder.packageName!!
        // Mode 0 takes the APK of the package installed on the host
        if (realApkPath.isEmpty() || builder.mode == 0) {
            // A failed host lookup is swallowed and the given path is kept. An empty path then
            // becomes File(""), which does not exist, so the install fails with "Package File is
            // not exist."
            try {
                val applicationInfo = VirtualCore.unHookPackageManager.
                        getApplicationInfo(packageName, 0)
                realApkPath = applicationInfo.sourceDir
            } catch (ignored: Throwable) {
            }
        }

        // The Bundle must contain install_key, or the !! throws before installPackageImpl runs.
        // The key ties every progress and result callback to this request.
        val key = options.getString("install_key")!!
        val r = installPackageImpl(realApkPath, key, options)
        if (r.success) {
            CallbackManager.onPackageInstalled(key)
        } else {
            CallbackManager.onPackageInstallFailed(key)
        }
    }

    /**
     * Only install types 0 and 1, which copySoFilesFromApk sets when the native libraries fit, get
     * an odex; type 2 returns false. Any old odex is deleted before the new one is written, and an
     * IOException is printed and gives false.
     */
    private fun optimiseDexFileInternal(apkPath: String, ps: PackageSetting): Boolean {
        if (ps.installType == 0 ||
            ps.installType == 1
        ) {
            try {
                FileUtils.delete(VMEnvironment.getOdexFile(ps.packageName!!))
                val dstFilePath = VMEnvironment.getOdexFile(ps.packageName!!).path
                DexFileOptimizer.optimize(apkPath, dstFilePath)
                return true
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return false
    }

    /**
     * If DexOptimizer throws, the result is false and the odex step is skipped; otherwise the
     * result is that of optimiseDexFileInternal.
     */
    private fun optimiseDexFileWithOptions(
        apkPath: String,
        setting: PackageSetting,
        extras: Bundle?
    ): Boolean {
        try {
            DexOptimizer.optimize(setting.packageName!!, apkPath, extras)
        } catch (e: Throwable) {
            return false
        }
        return optimiseDexFileInternal(apkPath, setting)
    }

    /**
     * Sends progress 0, 20, 50, 60, 70 and 100 to the callback, while the install record tracks
     * its own stages and 80. Each early exit returns InstallResult.failure with a message.
     * startTime is taken before any work, so it becomes both the update time and, for a new
     * package, the first install time.
     */
    @Throws(RemoteException::class)
    private fun installPackageImpl(apkPath: String?, key: String, extras: Bundle): InstallResult {
        val startTime = System.currentTimeMillis()
        sendInstallProgress(key, 0)
        if (apkPath == null) {
            return InstallResult.failure("path = NULL")
        }

        val apkFile = File(apkPath)
        val installRecord = RecordManagerService.createPackageInstallRecord()
        installRecord.setFile(apkFile)
        if (!apkFile.exists() || !apkFile.isFile) {
            return InstallResult.failure("Package File is not exist.")
        }
        installRecord.startParse()
        // A parse exception is printed and treated like a null result, so both end in "Unable to
        // parse the package."
        var p: Package? = null
        try {
            p = ComponentInfoBuilder.parsePackage(apkFile)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        sendInstallProgress(key, 20)
        if (p == null || p.packageName == null) {
            return InstallResult.failure("Unable to parse the package.")
        }
        installRecord.setPackage(p)
        val res = InstallResult()
        // On success, errorMessage holds the package name rather than an error.
        res.errorMessage = p.packageName
        // For a package that is already cached, its existing setting is reused. Only an
        // IllegalStateException becomes a failure result; other exceptions propagate to
        // installPackage.
        val setting = try {
            getOrCreatePackageSetting(p)
        } catch (e: IllegalStateException) {
            return InstallResult.failure("Unable to save the package id.")
        }
        // A new PackageSetting starts with lastUpdateTime 0, so a nonzero value means an earlier
        // install, and this run counts as an update.
        if (setting.lastUpdateTime != 0L) {
            res.updated = true
        }
        val destLibRoot = File(VMEnvironment.getPackageDir(p.packageName!!), "lib")
        if (!destLibRoot.exists()) {
            if (!destLibRoot.mkdirs()) {
                return InstallResult.failure("Unable to create lib dir.")
            }
        }
        installRecord.startCopyLibs()
        // Besides copying libraries, this sets setting.installType, which later decides whether
        // the odex step runs.
        copySoFilesFromApk(apkFile, setting)
        installRecord.finishCopyLibs()
        sendInstallProgress(key, 50)

        installRecord.startCopyApk()
        val packageFile = copyApkToPrivate(apkFile, p.packageName!!)
        if (packageFile == null) {
            return InstallResult.failure("Unable to copy the package file.")
        }
        installRecord.finishCopyApk()
        sendInstallProgress(key, 60)

        // For an update, firstInstallTime is left as it was and only lastUpdateTime moves. A new
        // install starts not enabled, not suspended and stopped.
        setting.sourceDir = packageFile.path
        setting.libDir = destLibRoot.path
        setting.lastUpdateTime = startTime
        if (!res.updated) { // New install
            setting.firstInstallTime = startTime
            setting.setPackageStateFlags(false, false, true)
        }
        // The package is written, cached, saved and registered before optimisation, so it is
        // listed even if optimisation then fails.
        savePackageConfig(p, setting)
        installRecord.progress = 80
        RecordManagerService.updatePackageInstallRecord(installRecord)
        sendInstallProgress(key, 70)

        installRecord.startOptimize()
        // The optimisation result is ignored, and the install reports success either way.
        optimiseDexFileWithOptions(packageFile.path, setting, extras)
        installRecord.finishOptimize()
        sendInstallProgress(key, 100)
        res.success = true
        installRecord.complete()
        return res
    }

    /**
     * Unregisters the package's receivers and removes it from PackageCache before saving the
     * store.
     */
    private fun removePackageConfig(packageName: String) {
        // Remove the cache and persistence infos
        BroadcastManager.unregisterPackage(packageName)
        PackageCache.removePackage(packageName)
        mPersistenceLayer.save()
    }

    private fun savePackageConfig(p: Package, setting: PackageSetting) {
        // Write and save to file
        ComponentInfoBuilder.writePackage(p)
        PackageCache.addPackage(p, setting)
        mPersistenceLayer.save()
        BroadcastManager.registerPackage(p)
    }

    /**
     * Kills all apps first when the activity manager is available. Then, under the packages map
     * lock, it empties the cache, clears and saves the package ids, and deletes and resets the
     * root directory under the VMEnvironment lock. It returns true in every case.
     */
    override fun clearAllInstalledApps(): Boolean {
        val am = VmServiceManager.serviceManager.getService<ActivityManagerService>()
        am?.killAllApps()

        synchronized(PackageCache.getPackages()) {
            PackageCache.getPackages().clear()
            PackageIdCache.clearAndSave()
            if (VMEnvironment.rootDir != null) {
                synchronized(VMEnvironment) {
                    FileUtils.delete(VMEnvironment.rootDir!!)
                    VMEnvironment.resetRootDir()
                }
            }
        }
        return true
    }

    /**
     * Only user 0's data, cache and external directories are deleted. It returns false for a null
     * name or one rejected by isPlainPackageName.
     */
    override fun clearInstalledAppUsedStorage(packageName: String?): Boolean {
        if (packageName == null || !isPlainPackageName(packageName)) {
            return false
        }
        val userId = 0
        FileUtils.delete(VMEnvironment.getUserDataDir(userId, packageName))
        FileUtils.delete(VMEnvironment.getCacheDir(packageName, userId))
        FileUtils.delete(VMEnvironment.getExternalDir(packageName, userId))
        return true
    }

    /**
     * Rejects empty names, "." and "..", and any name containing a slash, backslash or NUL,
     * because the name is joined into directory paths.
     */
    private fun isPlainPackageName(packageName: String): Boolean {
        return packageName.isNotEmpty() &&
            packageName != "." && packageName != ".." &&
            packageName.indexOf('/') < 0 && packageName.indexOf('\\') < 0 &&
            packageName.indexOf('\u0000') < 0
    }

    /**
     * Gives 0 for a package that is not in the cache. Otherwise it counts only the package's
     * resource path.
     */
    override fun getInstalledApkSize(packageName: String?): Long {
        var size: Long = 0
        val setting = PackageCache.getPackageSetting(packageName) ?: return size
        size += FileUtils.getSize(VMEnvironment.getPackageResourcePath(packageName!!))
        return size
    }

    fun getInstalledAppCount(): Int {
        return PackageCache.getPackages().size
    }

    /**
     * A null name returns null without any lookup, and a name missing from the cache also gives
     * null.
     */
    override fun getInstalledAppInfo(packageName: String?, flags: Int): InstalledAppInfo? {
        synchronized(PackageCache.getPackages()) {
            if (packageName != null) {
                val setting = PackageCache.getPackageSetting(packageName)
                return setting?.toInstalledAppInfo()
            }
        }
        return null
    }

    /**
     * Counts the package directory and user 0's data directory; the cache and external directories
     * are not included.
     */
    override fun getInstalledAppUsedSize(packageName: String?): Long {
        if (packageName == null) {
            return 0
        }
        val setting = PackageCache.getPackageSetting(packageName) ?: return 0
        val userId = 0
        var size: Long = 0
        size += FileUtils.getSize(VMEnvironment.getPackageDir(packageName))
        size += FileUtils.getSize(VMEnvironment.getUserDataDir(userId, packageName))
        return size
    }

    /**
     * Copies the cached packages under the lock and builds the list outside it. Packages that
     * GmsSupport reports as Google apps are left out.
     */
    override fun getInstalledApps(userId: Int): MutableList<InstalledAppInfo> {
        val infoList: MutableList<InstalledAppInfo> = ArrayList()
        for (pkg in synchronized(PackageCache.packages) { ArrayList(PackageCache.getPackages().values) }) {
            if (!GmsSupport.isGoogleApp(pkg.packageName)) {
                val setting = pkg.Setting as PackageSetting
                infoList.add(setting.toInstalledAppInfo())
            }
        }
        return infoList
    }

    /**
     * Reads the saved Package for the setting. On success, it adds the package to the cache, makes
     * the APK readable, registers its receivers and returns true. When no saved package can be
     * read, it returns false whether or not the APK exists.
     */
    private fun loadPackageInnerLocked(setting: PackageSetting): Boolean {
        var p: Package? = null
        try {
            p = ComponentInfoBuilder.readPackage(setting.packageName!!)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        if (p == null || p.packageName == null) {
            val apkFile = VMEnvironment.getPackageResourcePath(setting.packageName!!)
            if (!apkFile.exists()) { // Unknown package
                return false
            }
            try {
                ComponentInfoBuilder.parsePackage(apkFile)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            return false
        } else {
            PackageCache.addPackage(p, setting)
            val apkFile = File(setting.getResourcePath(ProcessRuntime.is64Bit()))
            VMEnvironment.ensureReadable(apkFile)
            BroadcastManager.registerPackage(p)
            return true
        }
    }

    /**
     * Returns false for a package that is not in the cache. Otherwise it kills the app if the
     * activity manager reports it running, removes it, and returns true, since
     * uninstallPackageInner catches every exception.
     */
    override fun uninstallPackage(packageName: String?, options: Bundle): Boolean {
        val setting = PackageCache.getPackageSetting(packageName) ?: return false
        val am = VmServiceManager.serviceManager.getService<ActivityManagerService>()
        val isRunning: Boolean? = am?.isRunning(packageName!!)
        if (isRunning != null && isRunning) {
            am!!.killAppByPackageName(packageName!!)
        }
        uninstallPackageInner(setting, options)
        return true
    }

    /**
     * UninstallOptions mode 1 keeps user 0's data, cache and external directories and deletes only
     * the package directory. Any exception is printed and skips the remaining steps, including
     * removePackageConfig.
     */
    private fun uninstallPackageInner(setting: PackageSetting, extras: Bundle) {
        val pkg = setting.packageName!!
        val builder = UninstallOptions.create(extras)
        val isWeChat = builder.mode == 1

        try {
            StyleableCache.evict(pkg)
            BroadcastManager.unregisterPackage(pkg)
            /* kill process*/
            val am = VmServiceManager.serviceManager.getService<ActivityManagerService>()
            am!!.killAppByPackageName(pkg)

            FileUtils.delete(VMEnvironment.getPackageDir(pkg))
            if (!isWeChat){
                FileUtils.delete(VMEnvironment.getUserDataDir(0, pkg))

                FileUtils.delete(VMEnvironment.getCacheDir(pkg, 0))

                FileUtils.delete(VMEnvironment.getExternalDir(pkg, 0))
            }
            removePackageConfig(pkg)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Unknown packages are ignored. For a known one, the extra info is replaced and the store
     * saved, all under the packages lock.
     */
    override fun setPackageExtra(packageName: String?, info: PackageExtraInfo) {
        synchronized(PackageCache.getPackages()) {
            val setting = PackageCache.getPackageSetting(packageName)
            if (setting != null) {
                setting.extraInfo = info
                mPersistenceLayer.save()
            }
        }
    }

    override fun getPackageExtra(packageName: String?): PackageExtraInfo? {
        synchronized(PackageCache.getPackages()) {
            val setting = PackageCache.getPackageSetting(packageName)
            return setting?.extraInfo
        }
    }

    /**
     * Returns false for a package that is not in the cache or has no sourceDir; otherwise it
     * returns the optimisation result for sourceDir.
     */
    override fun optimiseDexFile(pkg: String?, options: Bundle): Boolean {
        synchronized(PackageCache) {
            val p = PackageCache.getPackage(pkg)
            if (p != null) {
                val pkgSetting = p.Setting as PackageSetting
                if (pkgSetting.sourceDir == null) {
                    return false
                }
                return optimiseDexFileWithOptions(pkgSetting.sourceDir!!,
                    pkgSetting,
                    options
                )
            }
        }
        return false
    }


    /**
     * An existing package keeps its setting object, so install times and extra info survive an
     * update. versionCode is overwritten with the id from PackageIdCache. Receivers are
     * unregistered and styleables evicted so the new parse can be registered cleanly.
     */
    private fun getOrCreatePackageSetting(p: Package): PackageSetting {
        val old = PackageCache.getPackage(p.packageName)
        val ps = if (old == null) {
            PackageSetting()
        } else {
            old.Setting as PackageSetting
        }
        ps.packageName = p.packageName
        ps.versionCode = PackageIdCache.getPackageId(p)
        BroadcastManager.unregisterPackage(p.packageName!!)
        StyleableCache.evict(p.packageName!!)
        return ps
    }

    fun loadPackage(ps: PackageSetting): Boolean {
        return if (!loadPackageInnerLocked(ps)) {
            false
        } else {
            true
        }
    }


    @Throws(RemoteException::class)
    fun sendInstallProgress(key: String, percent: Int) {
        CallbackManager.onPackageInstallProgressChanged(key, percent)
    }

    /**
     * When the source already is the private APK path, nothing is copied and only readability is
     * ensured. A failed copy deletes the partial destination and returns null.
     */
    private fun copyApkToPrivate(sourceApk: File, pkgName: String): File? {
        val dstApk = VMEnvironment.getPrivateApkFile(pkgName)
        if (dstApk.path != sourceApk.path) {
            try {
                FileUtils.delete(dstApk)
                FileUtils.copyFile(sourceApk, dstApk)
            } catch (e: Throwable) {
                dstApk.delete()
                return null
            }
        }
        VMEnvironment.ensureReadable(dstApk)
        return dstApk
    }

    /**
     * Scans the APK's native libraries, then checks the map's keys. An empty map leaves both
     * hasPrimary and success true, which gives type 1. Otherwise the type is 1 when hasPrimaryAbi
     * holds, 0 when only hasNativeLibs holds, and 2 when hasNativeLibs is false.
     */
    private fun copySoFilesFromApk(apkFile: File, setting: PackageSetting) {
        val libs: Map<String, List<String?>> = NativeLibHelper.scanNativeLibs(apkFile.path)
        val installPrimaryOnly = libs.isEmpty()
        var hasPrimary = true
        val success =
            if (!installPrimaryOnly) {
                hasPrimary = NativeLibHelper.hasPrimaryAbi(libs.keys)
                NativeLibHelper.hasNativeLibs(libs.keys)
            } else {
                true
            }
        // Install type: 1 or 0 when the native libs fit, 2 otherwise
        if (success) {
            if (hasPrimary) {
                setting.installType = 1
            } else {
                setting.installType = 0
            }
        } else {
            setting.installType = 2
        }
        // The lib directory is cleared and the libraries are copied whatever install type was
        // chosen.
        FileUtils.delete(VMEnvironment.getLibDir(setting.packageName!!))
        NativeLibHelper.copyNativeLibs(apkFile, VMEnvironment.getLibDir(setting.packageName!!), libs)
    }
}

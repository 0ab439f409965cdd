package app.rom.detect

import android.os.Build
import android.os.Environment
import app.core.VirtualCore
import java.io.File

/**
 * Storage layout of the container, under the host's data dir: virtual/data/app/<package> holds an
 * installed app's files.
 */
object FileDirs {

    /**
     * Recomputed on each read, e.g. "<dataDir>/virtual".
     */
    val rootDir: File
        get() = File(VirtualCore.context.applicationInfo.dataDir, "virtual")

    /**
     * E.g. "com.tencent.mm" gives virtual/data/app/com.tencent.mm.
     */
    fun getPackageDir(packageName: String): File = File(rootDir, "data/app/$packageName")

    /** Re-creates the root after it was wiped (Installer.clearAllInstalledApps). */
    fun resetRootDir() {
        // mkdirs also creates missing parents, and returns false rather than failing when the dir
        // exists.
        rootDir.mkdirs()
    }

    /** The container's copy of an installed APK. */
    fun getPrivateApkFile(packageName: String): File = File(getPackageDir(packageName), "base.apk")

    /**
     * Same file as getPrivateApkFile.
     */
    fun getPackageResourcePath(packageName: String): File = getPrivateApkFile(packageName)

    /** The parsed-package cache (ComponentInfoBuilder.writePackage). */
    fun getPackageCacheFile(packageName: String): File = File(getPackageDir(packageName), "package.ini")

    fun getLibDir(packageName: String): File = File(getPackageDir(packageName), "lib")

    /** The container's own native libraries for the given bitness (handed to the native runtime). */
    fun nativeLibDir(is64Bit: Boolean): File = File(rootDir, if (is64Bit) "lib64" else "lib")

    fun getOdexFile(packageName: String): File = File(getPackageDir(packageName), "oat/base.odex")

    /**
     * E.g. user 0 gives virtual/data/user/0/<package>, outside the package dir.
     */
    fun getUserDataDir(userId: Int, packageName: String): File = File(rootDir, "data/user/$userId/$packageName")

    /**
     * Argument order is package first here, user id first in getUserDataDir.
     */
    fun getCacheDir(packageName: String, userId: Int): File = File(getUserDataDir(userId, packageName), "cache")

    fun getExternalDir(packageName: String, userId: Int): File =
        File(rootDir, "external/$userId/Android/data/$packageName")

    /**
     * Created on each access, so the .ini files below always have a parent dir.
     */
    private val systemDir: File
        get() = File(rootDir, "data/system").also { it.mkdirs() }

    fun getPackageSettingFile(): File = File(systemDir, "packages.ini")

    fun getComponentStateFile(): File = File(systemDir, "component-state.ini")

    fun getPackageIdFile(): File = File(systemDir, "uid-list.ini")

    fun getPackageIdBackupFile(): File = File(systemDir, "uid-list.ini.bak")

    fun getRecordFile(): File = File(systemDir, "records.ini")

    /** The process history (virtual pid of each process name), kept by ProcessService. */
    fun historyFile(): File = File(systemDir, "history.ini")

    /** The task records of the activity stack, kept by ActivityStack in the server process. */
    fun getTaskRecordsFile(): File = File(systemDir, "task-records.ini")

    /** Makes [file] readable by the guest's processes. */
    fun ensureReadable(file: File) {
        // ownerOnly false grants read to everyone; the result of the call is ignored.
        file.setReadable(true, false)
    }

    /** True when the host's external storage is scoped (API 29+ without legacy storage). */
    fun usesScopedStorage(): Boolean {
        // isExternalStorageLegacy exists only from API 29, so the SDK check must come first.
        return Build.VERSION.SDK_INT >= 29 && !Environment.isExternalStorageLegacy()
    }
}

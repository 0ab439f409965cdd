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

    val rootDir: File
        get() = File(VirtualCore.context.applicationInfo.dataDir, "virtual")

    fun getPackageDir(packageName: String): File = File(rootDir, "data/app/$packageName")

    /** True when the host's external storage is scoped (API 29+ without legacy storage). */
    fun usesScopedStorage(): Boolean {
        return Build.VERSION.SDK_INT >= 29 && !Environment.isExternalStorageLegacy()
    }
}

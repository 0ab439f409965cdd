package app.vm.host.util.natives

import android.os.Build
import java.io.File
import java.util.zip.ZipFile

/**
 * Native libraries of a guest APK: lib/<abi>/<name>.so entries, grouped by ABI, and their copy
 * into the container's lib dir (only the ABI this device runs best).
 */
object NativeLibHelper {

    /** ABI -> library entry names; empty when the APK has no native code. */
    fun scanNativeLibs(apkPath: String): Map<String, List<String?>> {
        val libs = LinkedHashMap<String, MutableList<String?>>()
        ZipFile(apkPath).use { zip ->
            for (entry in zip.entries()) {
                val name = entry.name
                if (entry.isDirectory || !name.startsWith("lib/") || !name.endsWith(".so")) continue
                val parts = name.split("/")
                if (parts.size != 3) continue
                // The LinkedHashMap keeps the ABIs in the order their entries appear in the APK.
                libs.getOrPut(parts[1]) { ArrayList() }.add(name)
            }
        }
        return libs
    }

    /** Whether the APK has libraries for the device's primary ABI. */
    fun hasPrimaryAbi(abis: Set<String>): Boolean {
        // SUPPORTED_ABIS is in preference order, so index 0 is the device's preferred ABI.
        return Build.SUPPORTED_ABIS.isNotEmpty() && abis.contains(Build.SUPPORTED_ABIS[0])
    }

    /** Whether the APK has libraries for any ABI the device supports. */
    fun hasNativeLibs(abis: Set<String>): Boolean {
        return chooseAbi(abis) != null
    }

    private fun chooseAbi(abis: Set<String>): String? {
        // The first device ABI the APK provides. With device [arm64-v8a, armeabi-v7a] and APK
        // {armeabi-v7a, x86}, this gives armeabi-v7a.
        return Build.SUPPORTED_ABIS.firstOrNull { abis.contains(it) }
    }

    /** Copies the libraries of the best supported ABI into [libDir] (flat, by file name). */
    fun copyNativeLibs(apk: File, libDir: File, libs: Map<String, List<String?>>) {
        // Only one ABI is copied; without a supported one nothing is written.
        val abi = chooseAbi(libs.keys) ?: return
        libDir.mkdirs()
        ZipFile(apk).use { zip ->
            for (name in libs[abi].orEmpty()) {
                val entry = zip.getEntry(name ?: continue) ?: continue
                val target = File(libDir, name.substringAfterLast('/'))
                zip.getInputStream(entry).use { input -> target.outputStream().use { input.copyTo(it) } }
            }
        }
    }
}

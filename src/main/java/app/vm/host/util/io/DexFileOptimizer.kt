package app.vm.host.util.io

import dalvik.system.DexFile
import java.io.File
import java.io.IOException

/** Compiles an APK's dex into [dst] (the runtime's own dexopt, through DexFile.loadDex). */
object DexFileOptimizer {

    @Throws(IOException::class)
    fun optimize(apkPath: String, dst: String) {
        // loadDex writes into dst but does not create its directory.
        File(dst).parentFile?.mkdirs()
        try {
            @Suppress("DEPRECATION")
            DexFile.loadDex(apkPath, dst, 0).close()
        } catch (e: IOException) {
            // IOExceptions pass unchanged; anything else, errors included, is wrapped, so callers
            // only catch IOException.
            throw e
        } catch (t: Throwable) {
            // Runtimes without dexopt (or an APK without code) fail here; the caller treats it as
            // an optional step.
            throw IOException(t)
        }
    }
}

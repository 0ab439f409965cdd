package app.vm.host.service.pm

import android.os.Bundle
import app.rom.detect.FileDirs
import java.io.File
import java.io.IOException
import java.util.zip.ZipFile

/**
 * Checks before the dex step that the APK holds code, and prepares the directory the optimized
 * file goes to. Throws when there is nothing to optimise.
 */
object DexOptimizer {

    @Throws(IOException::class)
    fun optimize(packageName: String, apkPath: String, extras: Bundle?) {
        // The zip is closed before the method returns or throws.
        ZipFile(apkPath).use { zip ->
            if (zip.getEntry("classes.dex") == null) {
                throw IOException("$apkPath has no classes.dex")
            }
        }
        val oatDir: File? = FileDirs.getOdexFile(packageName).parentFile
        // An existing directory is accepted. Otherwise a failed mkdirs throws, since the optimized
        // file would have nowhere to go.
        if (oatDir != null && !oatDir.exists() && !oatDir.mkdirs()) {
            throw IOException("Unable to create ${oatDir.path}")
        }
    }
}

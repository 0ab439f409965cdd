package app.vm.host.util.io

import java.io.File
import java.io.IOException

/** File helpers of the container's installer. */
object FileUtils {

    @Throws(IOException::class)
    fun copyFile(source: File, target: File) {
        target.parentFile?.mkdirs()
        // Replaces an existing target and throws when the source is missing.
        source.copyTo(target, overwrite = true)
    }

    /** Deletes a file or a whole directory tree; a missing file is fine. */
    fun delete(file: File): Boolean {
        // False when any part could not be removed; some of the tree may already be gone.
        return !file.exists() || file.deleteRecursively()
    }

    /** Size in bytes of a file or of everything under a directory. */
    fun getSize(file: File): Long {
        if (!file.exists()) return 0
        // Only regular files add to the total.
        return file.walkTopDown().filter { it.isFile }.sumOf { it.length() }
    }
}

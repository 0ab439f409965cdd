/*
 * Hands out stable integer ids per package and persists the map together with the id counter.
 * Packages with a shared user id are keyed by it, others by package name. Each new id is written
 * to disk at once, and getPackageId throws and forgets the id if that write fails. save() copies
 * the current file to a backup before rewriting it. load() reads the main file and falls back to
 * the backup, and it should run before ids are issued so the counter resumes from disk.
 */
package app.activitystack

import android.util.Log
import app.rom.detect.FileDirs
import app.vm.host.util.io.FileUtils
import com.norvivik.vm.server.pm.parser.Package
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

object PackageIdCache {
    private const val TAG = "j"

    private val packageIds: HashMap<String, Int> = HashMap()
    /**
     * The counter is pre-incremented before use, so a fresh store issues 10001 first.
     */
    private var nextId = 10000

    fun clearAndSave() {
        packageIds.clear()
        save()
    }

    fun getPackageId(pkg: Package): Int {
        synchronized(packageIds) {
            // Packages sharing a user id share one id; otherwise the package name is the key.
            var key: String? = pkg.getSharedUserId()
            if (key == null) {
                key = pkg.getPackageName()!!
            }
            val value: Int? = packageIds[key]
            if (value == null) {
                val newId: Int = ++nextId
                packageIds[key] = newId

                // We need save the new id to the file.
                if (!save()) {
                    // Removing the key keeps the in-memory map in line with what is on disk.
                    packageIds.remove(key)
                    throw IllegalStateException("Unable to persist package id for $key")
                }

                return newId
            }

            return value
        }
    }

    fun load() {
        packageIds.clear()
        val dirs = FileDirs
        // The backup is read only when the main file is absent or fails to parse.
        if (!readFile(dirs.getPackageIdFile())) {
            readFile(dirs.getPackageIdBackupFile())
        }
    }

    private fun readFile(file: File): Boolean {
        if (file.exists()) {
            try {
                // The file holds an int counter followed by the serialized map, matching the write
                // order in save().
                ObjectInputStream(FileInputStream(file)).use { inStream ->
                    nextId = inStream.readInt()
                    val map = inStream.readObject() as HashMap<String, Int>
                    packageIds.putAll(map)
                    return true
                }
            } catch (ignore: Throwable) {
            }
        }
        return false
    }

    /** Returns false when the file could not be written. */
    private fun save(): Boolean {
        val dirs = FileDirs
        val newFile = dirs.getPackageIdFile()
        val bakFile = dirs.getPackageIdBackupFile()
        // Keeping the previous file as a backup leaves a readable copy if the rewrite below fails
        // partway.
        if (newFile.exists()) {
            if (bakFile.exists() && !bakFile.delete()) {
                Log.w(TAG, "Warning: Unable to delete the expired file -- " + bakFile.path)
            }
            try {
                FileUtils.copyFile(newFile, bakFile)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        try {
            ObjectOutputStream(FileOutputStream(newFile)).use { outStream ->
                outStream.writeInt(nextId)
                outStream.writeObject(packageIds)
            }
            return true
        } catch (e: IOException) {
            e.printStackTrace()
            return false
        }
    }
}

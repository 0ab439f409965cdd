package app.util.store

import android.os.Parcel
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

/**
 * A store persisted as one Parcel in [file]: a version int, then what writeToParcel writes. A
 * missing file, another version or unreadable data loads nothing.
 */
abstract class BaseStore(val file: File) {

    abstract fun getVersion(): Int

    abstract fun readFromParcel(p: Parcel, flags: Int)

    abstract fun writeToParcel(p: Parcel)

    fun load() {
        if (!file.exists()) return
        val parcel = Parcel.obtain()
        try {
            val bytes = FileInputStream(file).use { it.readBytes() }
            parcel.unmarshall(bytes, 0, bytes.size)
            // unmarshall leaves the position at the end of the data, so reading has to restart at
            // byte 0.
            parcel.setDataPosition(0)
            val version = parcel.readInt()
            // A file of another version is left unread, not parsed with the wrong layout; the
            // in-memory state stays as it was.
            if (version != getVersion()) return
            readFromParcel(parcel, 0)
        } catch (e: Exception) {
            // Errors are only printed, so unreadable data loads nothing.
            e.printStackTrace()
        } finally {
            parcel.recycle()
        }
    }

    /** Writes to a temporary file first and then renames it, so a failed write keeps the old data. */
    fun save() {
        val parcel = Parcel.obtain()
        try {
            parcel.writeInt(getVersion())
            writeToParcel(parcel)
            file.parentFile?.mkdirs()
            val tmp = File(file.path + ".tmp")
            FileOutputStream(tmp).use { it.write(parcel.marshall()) }
            // renameTo can fail; copying over the target and then deleting the temporary file
            // still replaces the old data.
            if (!tmp.renameTo(file)) {
                tmp.copyTo(file, overwrite = true)
                tmp.delete()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            parcel.recycle()
        }
    }
}

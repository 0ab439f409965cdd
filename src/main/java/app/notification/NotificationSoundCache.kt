/*
 * Keeps a channel-id-to-sound-Uri map for the client package, saved as Parcel bytes in
 * notification_sounds.ini under that package's directory. The file holds a leading int written as
 * 0, then the entry count, then key and Uri string pairs. Initialisation sets the file path and
 * loads it, and each putSound rewrites the whole file.
 */
package app.notification

import android.net.Uri
import android.os.Parcel

import app.core.VirtualCore
import app.rom.detect.FileDirs

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

object NotificationSoundCache {

    val soundUris = HashMap<String, Uri>()
    val soundFile: File

    /**
     * A null Uri is ignored and keeps any earlier entry. A repeated channel id replaces the stored
     * Uri.
     */
    fun putSound(channelId: String, soundUri: Uri?) {
        if (soundUri == null) return
        soundUris[channelId] = soundUri
        save()
    }

    fun getSound(channelId: String): Uri? {
        return soundUris[channelId]
    }

    fun load() {
        val parcel = Parcel.obtain()
        try {
            val fileInputStream = FileInputStream(soundFile)
            // The whole file is read in one call, and a short read throws, which is then caught
            // below.
            val length = soundFile.length().toInt()
            val buffer = ByteArray(length)
            val bytesRead = fileInputStream.read(buffer)
            fileInputStream.close()
            if (bytesRead != length) {
                throw IOException("Unable to read device info file.")
            }
            parcel.unmarshall(buffer, 0, length)
            parcel.setDataPosition(0)
            // This first readInt consumes the 0 header that save writes, leaving the position at
            // the entry count.
            readFromParcel(parcel, parcel.readInt())
        } catch (e: Throwable) {
            // A missing file, as on first use, is skipped silently. Other failures are printed,
            // and any entries read before the failure stay in the map.
            if (e !is FileNotFoundException) {
                e.printStackTrace()
            }
        } finally {
            parcel.recycle()
        }
    }

    // The entry count is read from the parcel itself; the passed header value is not used
    fun readFromParcel(parcel: Parcel, count: Int) {
        var remaining = parcel.readInt()
        while (remaining-- > 0) {
            val key = parcel.readString()!!
            val uriStr = parcel.readString()!!
            // Loaded entries replace map entries with the same key.
            soundUris[key] = Uri.parse(uriStr)
        }
    }

    fun save() {
        val parcel = Parcel.obtain()
        try {
            // This placeholder header is what load reads and skips before the count.
            parcel.writeInt(0)
            writeToParcel(parcel)
            val fileOutputStream = FileOutputStream(soundFile)
            fileOutputStream.write(parcel.marshall())
            fileOutputStream.close()
        } catch (e: Throwable) {
            e.printStackTrace()
        } finally {
            parcel.recycle()
        }
    }

    fun writeToParcel(parcel: Parcel) {
        parcel.writeInt(soundUris.size)
        for ((key, value) in soundUris) {
            parcel.writeString(key)
            parcel.writeString(value.toString())
        }
    }

    init {
        // soundFile is assigned before load runs, and a null client package name throws here on
        // first use of the object.
        val clientPackageName = VirtualCore.clientPackageName!!
        val dir = FileDirs.getPackageDir(clientPackageName)
        soundFile = File(dir, "notification_sounds.ini")
        load()
    }
}

package app.util2

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import com.dorvitro.mymanager.MyApplication
import java.io.File
import java.io.FileOutputStream

/**
 * The folders the app keeps its photos, videos and downloaded effects in.
 */
object MediaFiles {

    /**
     * App-specific external storage. When getExternalFilesDir gives null, File treats "photo" as a
     * relative path.
     */
    fun photoDir(): File = File(MyApplication.instance.getExternalFilesDir(null), "photo")

    fun videoDir(): File = File(MyApplication.instance.getExternalFilesDir(null), "video")

    /**
     * Internal storage, so the media scanner never sees the effects.
     */
    fun effectDir(): File = File(MyApplication.instance.filesDir, "effect")

    fun initDirs() {
        listOf(photoDir(), videoDir(), effectDir()).forEach { it.mkdirs() }
    }

    /** Saves the bitmap as a JPEG in [photoDir] and has the media scanner add it; "" on failure. */
    fun saveBitmap(context: Context, bitmap: Bitmap): String {
        return try {
            // Named by millisecond, so two saves in the same millisecond overwrite each other.
            val file = File(photoDir().apply { mkdirs() }, "IMG_${System.currentTimeMillis()}.jpg")
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
            // scanFile is asynchronous: the path is returned before the gallery lists the file.
            MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath), null, null)
            file.absolutePath
        } catch (e: Exception) {
            ""
        }
    }

    /** Copies the recorded video into [videoDir] and has the media scanner add it; "" on failure. */
    fun addVideoToAlbum(context: Context, video: File): String {
        return try {
            // Keeps the recording's extension, or mp4 when it has none.
            val file = File(videoDir().apply { mkdirs() }, "VID_${System.currentTimeMillis()}.${video.extension.ifEmpty { "mp4" }}")
            video.copyTo(file, true)
            MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath), null, null)
            file.absolutePath
        } catch (e: Exception) {
            ""
        }
    }
}

package app.download

import android.content.Context
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.Executors

/**
 * Downloads a file into dirPath/fileName on a background thread, reporting progress in percent
 * and then success or failure. A relative dirPath is taken under the app's files folder.
 */
class EffectDownloader private constructor() {

    interface DownloadCallback {
        fun onFailure()
        fun onSuccess()
        fun onProgress(progress: Int)
    }

    private val client = OkHttpClient()
    /**
     * A single worker thread runs downloads one at a time in request order, so two requests for
     * the same target never write it at the same time.
     */
    private val executor = Executors.newSingleThreadExecutor()

    fun download(activity: Context?, sourceUrl: String?, dirPath: String, fileName: String, downloadCallback: DownloadCallback) {
        executor.execute {
            try {
                // With no context, a relative path resolves against the process working directory,
                // not the files folder.
                val dir = if (File(dirPath).isAbsolute || activity == null) File(dirPath) else File(activity.filesDir, dirPath)
                dir.mkdirs()
                val target = File(dir, fileName)
                // A null sourceUrl throws here and is reported through onFailure, like any other
                // exception.
                client.newCall(Request.Builder().url(sourceUrl!!).build()).execute().use { response ->
                    val body = response.body
                    // An unsuccessful response fails before the target file is opened, so no
                    // output is written.
                    if (!response.isSuccessful || body == null) throw IllegalStateException("HTTP ${response.code}")
                    val total = body.contentLength()
                    var done = 0L
                    var lastPercent = -1
                    body.byteStream().use { input ->
                        FileOutputStream(target).use { output ->
                            val buffer = ByteArray(8192)
                            while (true) {
                                val n = input.read(buffer)
                                if (n < 0) break
                                output.write(buffer, 0, n)
                                done += n
                                // An unknown length (contentLength -1) keeps progress at 0
                                // throughout. Example: 4096 of 8192 bytes gives 50.
                                val percent = if (total > 0) (done * 100 / total).toInt() else 0
                                // Only changed values are reported, so a known length gives at
                                // most 101 progress calls.
                                if (percent != lastPercent) {
                                    lastPercent = percent
                                    downloadCallback.onProgress(percent)
                                }
                            }
                        }
                    }
                }
                // Every callback runs on the download thread; UI work has to be posted by the
                // callback itself.
                downloadCallback.onSuccess()
            } catch (e: Exception) {
                downloadCallback.onFailure()
            }
        }
    }

    companion object {
        /**
         * lazy is synchronized by default, so every caller shares one client and one worker
         * thread.
         */
        private val downloader by lazy { EffectDownloader() }

        @JvmStatic
        fun getInstance(): EffectDownloader = downloader
    }
}

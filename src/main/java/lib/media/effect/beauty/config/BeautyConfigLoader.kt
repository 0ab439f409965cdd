package lib.media.effect.beauty.config

import app.util2.MediaFiles

/**
 * Readies the beauty configuration before the first beauty screen opens: the folder that downloaded
 * effects are kept in.
 */
class BeautyConfigLoader {
    fun load() {
        // mkdirs returns false when the folder already exists; the result is ignored, so repeated
        // loads are harmless.
        MediaFiles.effectDir().mkdirs()
    }
}

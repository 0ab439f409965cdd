package app.camera.beauty

import app.beauty.render.ItemConfigList
import app.beauty.render.MakeupSet

/**
 * The makeup set and item configs a float panel line starts and ends with, by panel type; no
 * type has any configured yet, so both are empty.
 */
object FloatLineConfig {
    /**
     * A new, empty object is made on each call, so a caller can fill it without touching anyone
     * else's.
     */
    fun getLineStart(type: Int): MakeupSet = MakeupSet().apply { items = ArrayList() }

    fun getLineEnd(type: Int): ItemConfigList = ItemConfigList().apply { items = ArrayList() }
}

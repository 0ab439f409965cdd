package com.dorvitro.mymanager.network

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/**
 * 通用的自定义Gson解析的TypeAdapter
 */
class NullSafeAdapter<T>(
    private val delegate: TypeAdapter<T>
) : TypeAdapter<T?>() {

    override fun write(out: JsonWriter?, value: T?) {
        delegate.write(out, value)
    }

    // 解析失败时跳过当前值并返回null
    override fun read(`in`: JsonReader): T? {
        return try {
            // Any Throwable from the delegate yields null, so one malformed field does not abort
            // parsing of the enclosing object.
            delegate.read(`in`)
        } catch (e: Throwable) {
            skipValue(`in`)
            null
        }
    }

    /**
     * Does nothing when the reader has no further element at the current level.
     */
    private fun skipValue(reader: JsonReader) {
        if (reader.hasNext()) {
            // A name is skipped together with the value that follows it; skipValue() skips a whole
            // array or object with everything nested in it.
            if (reader.peek() == com.google.gson.stream.JsonToken.NAME) {
                reader.nextName()
            }
            reader.skipValue()
        }
    }
}

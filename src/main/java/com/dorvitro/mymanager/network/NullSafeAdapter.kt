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
            var token: com.google.gson.stream.JsonToken? = reader.peek()
            if (token == com.google.gson.stream.JsonToken.STRING) {
                reader.nextString()
            } else if (token == com.google.gson.stream.JsonToken.BEGIN_ARRAY) {
                reader.beginArray()
                // Only one element is skipped inside the container before its closing token is
                // consumed.
                skipValue(reader)
                reader.endArray()
            } else if (token == com.google.gson.stream.JsonToken.BEGIN_OBJECT) {
                reader.beginObject()
                skipValue(reader)
                reader.endObject()
            } else if (token == com.google.gson.stream.JsonToken.END_ARRAY) {
                reader.endArray()
            } else if (token == com.google.gson.stream.JsonToken.END_OBJECT) {
                reader.endObject()
            } else if (token == com.google.gson.stream.JsonToken.NUMBER) {
                // Numbers are consumed as strings so that values of any size or format are skipped
                // without conversion.
                reader.nextString()
            } else if (token == com.google.gson.stream.JsonToken.BOOLEAN) {
                reader.nextBoolean()
            } else if (token == com.google.gson.stream.JsonToken.NAME) {
                // A name is skipped together with the value that follows it.
                reader.nextName()
                skipValue(reader)
            } else if (token == com.google.gson.stream.JsonToken.NULL) {
                reader.nextNull()
            }
        }
    }
}

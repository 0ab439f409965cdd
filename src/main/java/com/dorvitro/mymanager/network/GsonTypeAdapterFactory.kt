/*
 * Wraps the adapter Gson would otherwise pick for each type in NullSafeAdapter, so a value that
 * fails to parse reads as null.
 */
package com.dorvitro.mymanager.network

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken

/**
 * 自定义的Gson Adapter工厂
 */
class GsonTypeAdapterFactory : TypeAdapterFactory {
    override fun <T : Any?> create(gson: Gson, type: TypeToken<T>?): TypeAdapter<T> {
        val delegate = gson.getDelegateAdapter(this, type)
        return NullSafeAdapter(delegate) as TypeAdapter<T>
    }
}

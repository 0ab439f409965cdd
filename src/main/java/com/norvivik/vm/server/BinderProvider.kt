/*
 * Exposes a service fetcher binder through a content provider's call() hook. When the method name
 * matches fetcherMethod, call() makes sure the service manager is started and returns its fetcher
 * in a Bundle. Any other method name gets null. Every query, insert, update, delete and getType
 * call returns null or zero. Subclasses can swap both the method name and the manager by
 * overriding the two open properties.
 */
package com.norvivik.vm.server

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Bundle

import com.norvivik.vm.core.ServiceManager

import app.service2.VmServiceManager

open class BinderProvider : ContentProvider() {
    private val TAG = "BinderProvider"

    /** The call that hands out the fetcher, and the service manager behind it (the host's provider has its own). */
    protected open val fetcherMethod = "_get_server_service_fetcher_"
    protected open val serviceManager: ServiceManager
        get() = VmServiceManager.serviceManager

    /**
     * Returns true without any setup, so the service manager is first touched on the first
     * matching call().
     */
    override fun onCreate(): Boolean {
        return true
    }

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        // The method name must match exactly, and any other name, including a null arg, yields a
        // null Bundle.
        return if (fetcherMethod == method) {
            // Called on every matching call, and always before serviceFetcher is read.
            serviceManager.ensureStarted()
            Bundle().apply {
                // The caller must read the binder back under this exact key.
                this.putBinder("_server_|_service_fetcher_", serviceManager.serviceFetcher)
            }
        } else null
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }
}

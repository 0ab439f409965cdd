package app.service

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Bundle

/**
 * The host's rendezvous provider (authority "<host>.host.HostProvider", main process): call()
 * with "_get_host_service_fetcher_" starts the host's services once and hands out their fetcher;
 * the data operations are inert.
 */
class HostProvider : ContentProvider() {

    override fun onCreate(): Boolean {
        return true
    }

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        if ("_get_host_service_fetcher_" != method) return null
        val serviceManager = HostServiceManager.instance
        serviceManager.ensureStarted()
        return Bundle().apply {
            putBinder("_server_|_service_fetcher_", serviceManager.serviceFetcher)
        }
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int = 0
}

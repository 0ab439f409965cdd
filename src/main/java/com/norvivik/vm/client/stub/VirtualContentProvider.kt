/*
 * Content provider stubs whose only working entry point is call(). The start-process method reads
 * a ClientConfig from the extras, waits for VirtualCore startup, and hands the config to the
 * VMClient singleton. It then returns a Bundle holding a process state, this process's pid and the
 * VMClient binder. Any other method name returns null, and twenty empty subclasses share this
 * behavior.
 */
package com.norvivik.vm.client.stub

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.Process

import com.norvivik.vm.client.VMClient
import com.norvivik.vm.remote.ClientConfig
import app.core.VirtualCore

abstract class VirtualContentProvider : ContentProvider() {

    private val TAG = "VirtualContentProvider"


    /**
     * These are empty concrete subclasses, and each one inherits every method below unchanged.
     */
    class V0 : VirtualContentProvider()
    class V1 : VirtualContentProvider()
    class V2 : VirtualContentProvider()
    class V3 : VirtualContentProvider()
    class V4 : VirtualContentProvider()
    class V5 : VirtualContentProvider()
    class V6 : VirtualContentProvider()
    class V7 : VirtualContentProvider()
    class V8 : VirtualContentProvider()
    class V9 : VirtualContentProvider()
    class V10 : VirtualContentProvider()
    class V11 : VirtualContentProvider()
    class V12 : VirtualContentProvider()
    class V13 : VirtualContentProvider()
    class V14 : VirtualContentProvider()
    class V15 : VirtualContentProvider()
    class V16 : VirtualContentProvider()
    class V17 : VirtualContentProvider()
    class V18 : VirtualContentProvider()
    class V19 : VirtualContentProvider()


    override fun onCreate(): Boolean {
        return true
    }

    /**
     * Query, getType, insert, delete and update do nothing and return null or 0 for every input.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        // Null extras are replaced by an empty Bundle, so initProcess always gets a non-null
        // argument.
        val bundle = extras ?: Bundle()
        return when (method) {
            "_game_|_start_process_action_" -> {
                initProcess(bundle)
            }
            else -> {
                null
            }
        }
    }

    /**
     * 初始化虚拟进程
     */
    private fun initProcess(bundle: Bundle): Bundle {
        VirtualCore.awaitStartup()
        // The bundle needs ClientConfig's class loader so that getParcelable can resolve that
        // class while unparceling.
        bundle.classLoader = ClientConfig::class.java.classLoader
        val clientConfig = bundle.getParcelable<ClientConfig>("_game_|_client_config_data_")!!
        val result = Bundle()
        val app = VMClient.getInstance().initProcess(clientConfig)
        // If the app returned by VMClient has user id 0, the state is 0 and no config is attached.
        // For any other user id, such as 10, the state is 1 and the app object is stored under the
        // config key.
        if (app.userId == 0) {
            result.putInt("_game_|_process_state_", 0)
        } else {
            result.putInt("_game_|_process_state_", 1)
            result.classLoader = app.javaClass.classLoader
            result.putParcelable("_game_|_client_config_data_", app)
        }
        // The pid is that of the process hosting this provider, and it is included for both
        // states.
        result.putInt("_game_|_pid_data_", Process.myPid())
        // Every result carries the VMClient singleton's binder, so the caller gets a handle to
        // this client.
        result.putBinder(
                "_game_|_client_data_",
                VMClient.getInstance().asBinder()
        )
        return result
    }
}

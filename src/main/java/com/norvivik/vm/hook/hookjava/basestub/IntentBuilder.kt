package com.norvivik.vm.hook.hookjava.basestub

import android.app.IServiceConnection
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Process
import app.stub.StubConfig
import app.util.helper.BinderExtras
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger

/**
 * Builds the intents that address a guest service through the stub service of its process.
 */
object IntentBuilder {
    /**
     * Per-process bind stubs are named like the activity stubs: this name plus "$V" and the
     * process index.
     */
    private const val SERVICE_STUB_NAME = "com.norvivik.vm.client.stub.PlaceHolderService"

    /**
     * PlaceHolderService reads these keys back, so the sender and the stub must use the same
     * constants.
     */
    const val EXTRA_COMPONENT = "_VA_|_component_"
    const val EXTRA_SERVICE_INFO = "_VA_|_service_info_"
    const val EXTRA_FLAGS = "_VA_|_flags_"
    const val EXTRA_CONNECTION = "_VA_|_connection_"
    const val EXTRA_REAL_INTENT = "_real_intent_data_"
    const val EXTRA_USER_ID = "_virtual_app_user_id_"

    /**
     * Shared by every bind in this process. Together with the pid, it keeps types distinct across
     * processes.
     */
    private val bindCounter = AtomicInteger(0)

    /**
     * The intent the system binds in place of the guest's: it names the stub service of process
     * vpid and carries the guest service, its intent, the bind flags, the user and the guest's
     * connection.
     */
    fun createBindProxyServiceIntent(
        vpid: Int,
        is64bit: Boolean,
        info: ServiceInfo,
        service: Intent,
        flags: Int,
        userId: Int,
        connection: IServiceConnection?
    ): Intent {
        val intent = Intent()
        // vpid 3 names PlaceHolderService$V3. The package comes from the 32- or 64-bit stub
        // selection.
        intent.setClassName(StubConfig.selectPackageName(is64bit), "$SERVICE_STUB_NAME\$V$vpid")
        // A type unique to each bind keeps the system from matching it to an earlier binding of
        // the same stub and handing back that binder.
        intent.type = String.format(
            Locale.ENGLISH, "bind_service_%d_%d_%s|%s",
            Process.myPid(), bindCounter.getAndIncrement(), info.packageName, info.name
        )
        // The type above reads like
        // bind_service_4321_2_com.example.app|com.example.app.SyncService. Locale.ENGLISH keeps
        // the digits ASCII in every locale.
        intent.putExtra(EXTRA_COMPONENT, ComponentName(info.packageName, info.name))
        intent.putExtra(EXTRA_SERVICE_INFO, info)
        intent.putExtra(EXTRA_REAL_INTENT, service)
        intent.putExtra(EXTRA_FLAGS, flags)
        intent.putExtra(EXTRA_USER_ID, userId)
        BinderExtras.putBinder(intent, EXTRA_CONNECTION, connection?.asBinder())
        return intent
    }
}

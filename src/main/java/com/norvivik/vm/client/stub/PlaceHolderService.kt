package com.norvivik.vm.client.stub

import android.app.Application
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Binder
import android.os.IBinder
import app.core.VirtualCore
import com.norvivik.vm.client.VMClient
import com.norvivik.vm.hook.hookjava.basestub.IntentBuilder
import com.norvivik.vm.server.delegate.BinderDelegateService

/**
 * Stub service a guest's bindService is sent to (IntentBuilder.createBindProxyServiceIntent; V<n>
 * runs in process n, like the activity stubs). It hosts the guest service in this process: the
 * first bind creates it, each bind gets its binder wrapped with the guest component (which
 * ServiceConnectionProxy hands to the guest's connection), and it is unbound and destroyed when
 * its last binding goes.
 */
abstract class PlaceHolderService : Service() {

    /**
     * bindings counts the binds for this component that have not yet been matched by an unbind.
     */
    private class Hosted(val service: Service, var bindings: Int = 0)

    /**
     * Only touched from lifecycle callbacks, which the system delivers on the main thread.
     */
    private val hosted = HashMap<ComponentName, Hosted>()

    override fun onBind(intent: Intent): IBinder? {
        /**
         * A missing extra makes the bind return null, and no guest service is created.
         */
        val component = intent.getParcelableExtra<ComponentName>(IntentBuilder.EXTRA_COMPONENT) ?: return null
        val info = intent.getParcelableExtra<ServiceInfo>(IntentBuilder.EXTRA_SERVICE_INFO) ?: return null
        val service = intent.getParcelableExtra<Intent>(IntentBuilder.EXTRA_REAL_INTENT) ?: return null
        /**
         * The first bind for a component creates the guest service. Later binds reuse it, but each
         * one calls the guest's onBind again.
         */
        val entry = hosted.getOrPut(component) { Hosted(create(info)) }
        entry.bindings++
        return BinderDelegateService(component, entry.service.onBind(service))
    }

    override fun onUnbind(intent: Intent): Boolean {
        val component = intent.getParcelableExtra<ComponentName>(IntentBuilder.EXTRA_COMPONENT) ?: return false
        val entry = hosted[component] ?: return false
        // Only the last unbind runs the guest's onUnbind and onDestroy. An unbind for an unknown
        // component is ignored.
        if (--entry.bindings == 0) {
            entry.service.onUnbind(intent.getParcelableExtra(IntentBuilder.EXTRA_REAL_INTENT))
            entry.service.onDestroy()
            hosted.remove(component)
        }
        // false means the system will not call onRebind on this stub.
        return false
    }

    override fun onDestroy() {
        // When the stub itself is destroyed, every hosted guest is destroyed without an onUnbind.
        for (entry in hosted.values) entry.service.onDestroy()
        hosted.clear()
        super.onDestroy()
    }

    /** Makes the guest's service from its own class loader and attaches it to the guest application. */
    private fun create(info: ServiceInfo): Service {
        val client = VMClient.get()
        if (client.currentApplication == null) client.bindApplication(info.packageName, info.processName)
        val app: Application = client.currentApplication
            ?: throw IllegalStateException("${info.packageName} is not bound in this process")
        val service = app.classLoader.loadClass(info.name).newInstance() as Service
        // attach is found by name and parameter count alone. The lookup throws when no
        // six-parameter attach exists.
        val attach = Service::class.java.declaredMethods.first { it.name == "attach" && it.parameterTypes.size == 6 }
        attach.isAccessible = true
        // The guest Application serves as both base context and application, and a fresh Binder
        // serves as the token.
        attach.invoke(service, app, VirtualCore.activityThread, info.name, Binder(), app, null)
        service.onCreate()
        return service
    }

    class V0 : PlaceHolderService()
    class V1 : PlaceHolderService()
    class V2 : PlaceHolderService()
    class V3 : PlaceHolderService()
    class V4 : PlaceHolderService()
    class V5 : PlaceHolderService()
    class V6 : PlaceHolderService()
    class V7 : PlaceHolderService()
    class V8 : PlaceHolderService()
    class V9 : PlaceHolderService()
    class V10 : PlaceHolderService()
    class V11 : PlaceHolderService()
    class V12 : PlaceHolderService()
    class V13 : PlaceHolderService()
    class V14 : PlaceHolderService()
    class V15 : PlaceHolderService()
    class V16 : PlaceHolderService()
    class V17 : PlaceHolderService()
    class V18 : PlaceHolderService()
    class V19 : PlaceHolderService()
}

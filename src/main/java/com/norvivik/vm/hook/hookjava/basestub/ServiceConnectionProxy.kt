package com.norvivik.vm.hook.hookjava.basestub

import android.app.IServiceConnection
import android.content.ComponentName
import android.os.IBinder
import com.norvivik.vm.server.IBinderDelegateService

/**
 * Stands between the system and a guest's service connection. A bind to a virtual service goes to
 * a stub service, which answers with an IBinderDelegateService; the connection is then told the
 * real component and the real service binder instead of the stub's.
 */
class ServiceConnectionProxy private constructor(private val base: IServiceConnection) : IServiceConnection.Stub() {

    override fun connected(name: ComponentName?, service: IBinder?, dead: Boolean) {
        var realName = name
        var realService = service
        // Only a binder reporting the delegate descriptor is unwrapped. Any other binder, or null,
        // passes through unchanged.
        if (service != null && service.interfaceDescriptor == IBinderDelegateService.Stub.DESCRIPTOR) {
            val delegate = IBinderDelegateService.Stub.asInterface(service)
            realName = delegate.component
            realService = delegate.service
        }
        base.connected(realName, realService, dead)
    }

    companion object {
        // Keyed by the guest connection's binder, so a connection bound twice keeps one proxy and
        // unbindService finds the proxy the system knows.
        private val proxies = HashMap<IBinder, ServiceConnectionProxy>()

        fun getOrCreateProxy(connection: IServiceConnection?): IServiceConnection? {
            // A proxy is never wrapped again, and null passes through.
            if (connection == null || connection is ServiceConnectionProxy) {
                return connection
            }
            val binder = connection.asBinder()
            synchronized(proxies) {
                return proxies.getOrPut(binder) { ServiceConnectionProxy(connection) }
            }
        }

        /**
         * Keyed by the guest connection's binder. Passing the proxy itself finds nothing and
         * returns null.
         */
        fun removeProxy(connection: IServiceConnection?): ServiceConnectionProxy? {
            if (connection == null) {
                return null
            }
            synchronized(proxies) {
                return proxies.remove(connection.asBinder())
            }
        }
    }
}

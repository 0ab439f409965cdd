package app.service2

import android.os.IBinder

/**
 * Implemented by components that can be started by a service manager and are identified by name.
 */
interface Startable {
    fun getName(): String

    /** Starts the service; by default it only registers itself. */
    fun start() {
        register()
    }

    /** Puts this service's binder into the ServiceRegistry under its name. */
    fun register() {
        ServiceRegistry.addService(getName(), this as IBinder)
    }

    companion object {
        fun register(service: Startable) {
            service.register()
        }
    }
}

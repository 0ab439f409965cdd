/*
 * Process-local map from names to binders, filled by Startable.register. Adding under an existing
 * name replaces the earlier binder, and an unknown name returns null.
 */
package app.service2

import android.os.IBinder
import android.util.ArrayMap

internal object ServiceRegistry {
    private val services: MutableMap<String, IBinder> = ArrayMap(5)
    fun addService(name: String, service: IBinder) {
        services[name] = service
    }

    fun getService(name: String): IBinder? {
        return services[name]
    }

    fun removeService(name: String): IBinder? {
        return services.remove(name)
    }
}

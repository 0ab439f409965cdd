package app.activitystack

import android.app.IServiceConnection
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Binder
import android.os.IBinder
import com.norvivik.vm.server.am.ProcessRecord
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A running guest service kept by ActiveServices. The entry itself is the token the guest's
 * process knows the service by (passed to the schedule calls and back in publishService,
 * serviceDoneExecuting and stopServiceToken).
 */
class ServiceEntry : Binder() {
    var serviceInfo: ServiceInfo? = null
    var process: ProcessRecord? = null
    /** Number of starts; the latest start id (stopSelf(startId) stops only with this one). */
    var startCount = 0
    var activeSince = 0L
    var lastActivityTime = 0L

    /** One binding per distinct bind intent (Intent.filterEquals), with its client connections. */
    val bindings: MutableList<Binding> = CopyOnWriteArrayList()

    val connectionCount: Int
        get() = bindings.sumOf { it.connections.size }

    val clientCount: Int
        get() = connectionCount

    fun findBinding(intent: Intent?): Binding? {
        if (intent == null) return null
        return bindings.firstOrNull { it.intent.filterEquals(intent) }
    }

    fun hasConnection(connection: IServiceConnection): Boolean {
        return bindings.any { it.hasConnection(connection) }
    }

    /** Adds the client's connection to the binding of this intent (created on first bind). */
    fun addConnection(intent: Intent?, connection: IServiceConnection) {
        if (intent == null) return
        synchronized(bindings) {
            val binding = findBinding(intent) ?: Binding(Intent(intent)).also { bindings.add(it) }
            if (!binding.hasConnection(connection)) {
                binding.connections.add(connection)
            }
        }
    }

    /** The clients bound with one intent and the binder the service published for it. */
    class Binding(val intent: Intent) {
        /** The intent the service's onBind/onUnbind receives. */
        val token: Intent
            get() = intent
        var binder: IBinder? = null
        var published = false
        var rebindRequested = false
        val connections: MutableList<IServiceConnection> = CopyOnWriteArrayList()

        fun hasConnection(connection: IServiceConnection): Boolean {
            val b = connection.asBinder()
            return connections.any { it.asBinder() == b }
        }

        fun removeConnection(connection: IServiceConnection) {
            val b = connection.asBinder()
            connections.removeAll { it.asBinder() == b }
        }
    }
}

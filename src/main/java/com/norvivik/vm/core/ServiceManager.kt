package com.norvivik.vm.core

import android.os.IBinder
import app.service2.ServiceRegistry
import app.service2.Startable
import com.norvivik.vm.server.interfaces.IServiceFetcher

/**
 * Starts a set of services once (ensureStarted) and hands their binders out by name through
 * [serviceFetcher]; the binders live in the process-wide ServiceRegistry.
 */
open class ServiceManager {
    /**
     * Linked, so getService checks services in registration order and returns the first match.
     */
    private val startables = LinkedHashMap<Class<*>, Startable>()
    private val names = HashMap<Class<*>, String>()
    @Volatile
    private var started = false

    /** The binder a provider hands out: answers getService(name) from the registry. */
    @get:JvmName("serviceFetcher")
    val serviceFetcher: IServiceFetcher.Stub = object : IServiceFetcher.Stub() {
        override fun getService(name: String?): IBinder? {
            return if (name == null) null else ServiceRegistry.getService(name)
        }
    }

    fun getServiceFetcher(): IServiceFetcher.Stub = serviceFetcher

    /** Service class -> registered name. */
    @get:JvmName("serviceNames")
    val serviceNames: Map<Class<*>, String>
        get() = names

    fun getServiceNames(): Map<Class<*>, String> = names

    internal val serviceRegistry: ServiceRegistry
        get() = ServiceRegistry

    open fun performStart(): Boolean {
        onStart()
        return true
    }

    open fun onStart() {
    }

    /** Records the service under its name, then starts it (which registers its binder). */
    fun registerStartable(startable: Startable) {
        synchronized(startables) {
            // Both maps are keyed by class, so a second startable of the same class replaces the
            // first.
            names[startable.javaClass] = startable.getName()
            startables[startable.javaClass] = startable
        }
        // Started outside the lock, so a slow start does not hold up getService on other threads.
        startable.start()
    }

    /** Starts the services on the first call; later calls return at once. */
    fun ensureStarted() {
        // started is volatile, so later calls can skip the lock. If performStart returns false,
        // the next call tries again.
        if (started) return
        synchronized(this) {
            if (!started) {
                started = performStart()
            }
        }
    }

    fun <T> getService(clazz: Class<T>): T? {
        synchronized(startables) {
            for (s in startables.values) {
                // Matched with isInstance, so asking for a supertype returns the first registered
                // subtype.
                if (clazz.isInstance(s)) return clazz.cast(s)
            }
        }
        return null
    }

    inline fun <reified T> getService(): T? = getService(T::class.java)
}

/*
 * Gets an IServiceFetcher from the host content provider, caches it, and returns named service
 * binders through it. The serviceFetcher getter returns the cached interface while BinderChecker
 * reports it alive. Otherwise it takes a lock and checks again. If the interface is still not
 * alive, it calls the provider, pulls a binder out of the returned Bundle, links a death recipient
 * to that binder and wraps it. getService reads that getter on every lookup, so a lost interface
 * is fetched again first. The cached fetcher lives in the companion object, so all instances share
 * it.
 */
package app.activity

import android.os.IBinder
import android.os.RemoteException
import app.binder.BinderChecker
import app.core.VirtualCore
import app.stub.StubConfig
import com.norvivik.vm.server.interfaces.IServiceFetcher

class HostServiceFetcher {
    /**
     * Each call returns a new builder aimed at the host provider authority; the caller must set
     * the method before call().
     */
    fun newRequest(): ProviderCaller.ProviderCallBuilder {
        return ProviderCaller.ProviderCallBuilder(
            VirtualCore.context, StubConfig.hostProviderAuthority
        )
    }

    val serviceFetcher: IServiceFetcher?
        get() {
            if (BinderChecker.isInterfaceAlive(fetcher)) {
                return fetcher
            }
            // Double-checked: a thread that waited on the lock sees the interface another thread
            // just stored and skips the provider call.
            synchronized(this) {
                if (BinderChecker.isInterfaceAlive(fetcher)) {
                    return fetcher
                }

                val bundle =
                    newRequest().setMethod("_get_host_service_fetcher_").call()
                // Returns null without caching when call() gave null or the Bundle has no binder
                // under that key, so the next read tries again.
                val binder = bundle?.getBinder("_server_|_service_fetcher_") ?: return null

                watchDeath(binder)
                fetcher = IServiceFetcher.Stub.asInterface(binder)
                return fetcher

            }
        }

    private fun watchDeath(binder: IBinder) {
        try {
            // A failed link is only logged; the fetcher is still cached and returned.
            binder.linkToDeath(HostDeathWatcher(binder), 0)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun getService(name: String): IBinder? {
        try {
            val serviceFetcher = serviceFetcher
            // Null when no fetcher could be obtained; a RemoteException from the remote lookup
            // also becomes null.
            return serviceFetcher?.getService(name)
        } catch (e: RemoteException) {
            e.printStackTrace()
            return null
        }
    }

    private class HostDeathWatcher(private val binder: IBinder) : IBinder.DeathRecipient {
        override fun binderDied() {
            // The remote binder died: stop watching it.
            try {
                binder.unlinkToDeath(this, 0)
            } catch (ignored: Throwable) {
            }
            instance.reset()
        }
    }

    companion object {
        val instance = HostServiceFetcher()
        private var fetcher: IServiceFetcher? = null
    }

    private fun reset() {
    }
}

/*
 * Gets an IServiceFetcher from the binder provider authority, caches it and resolves named service
 * binders through it. The serviceFetcher getter returns the cached interface while it is alive.
 * Otherwise it takes a lock, checks again, asks the provider for a Bundle that carries the binder,
 * links a death recipient to it and caches the wrapped interface. getService retries once on any
 * failure, reading the getter again so a lost connection can be fetched anew. PackageManagerHelper
 * gets its package manager binder through this class.
 */
package app.activity

import android.os.Bundle
import android.os.IBinder
import app.binder.BinderChecker
import app.core.VirtualCore
import app.stub.StubConfig
import com.norvivik.vm.server.interfaces.IServiceFetcher

class ServerServiceFetcher {
    val serviceFetcher: IServiceFetcher?
        get() {
            if (BinderChecker.isInterfaceAlive(fetcher)) {
                return fetcher
            }
            synchronized(this) {
                if (BinderChecker.isInterfaceAlive(fetcher)) {
                    return fetcher
                }
                val bundle: Bundle? =
                    newRequest()
                        .setMethod("_get_server_service_fetcher_")
                        .call()
                // A failed provider call or a missing binder returns null and leaves the cache as
                // it was.
                if (bundle == null) return null
                val binder = bundle.getBinder("_server_|_service_fetcher_")
                if (binder == null) {
                    return null
                }
                watchDeath(binder)
                fetcher = IServiceFetcher.Stub.asInterface(binder)
                return fetcher
            }
        }

    fun newRequest(): ProviderCaller.ProviderCallBuilder {
        return ProviderCaller.ProviderCallBuilder(
            VirtualCore.context, StubConfig.binderProviderAuthority
        )
    }

    private fun watchDeath(binder: IBinder) {
        try {
            binder.linkToDeath(ServerDeathWatcher(binder), 0)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * The retry reads serviceFetcher again. A null fetcher makes !! throw NullPointerException,
     * which is caught the same way, so two failures give null.
     */
    fun getService(name: String): IBinder? {
        return try {
            serviceFetcher!!.getService(name)
        } catch (e: Throwable) {
            e.printStackTrace()
            try {
                serviceFetcher!!.getService(name)
            } catch (e2: Throwable) {
                e2.printStackTrace()
                null
            }
        }
    }

    private class ServerDeathWatcher(private val binder: IBinder) : IBinder.DeathRecipient {
        override fun binderDied() {
            // The remote binder died: stop watching it.
            try {
                binder.unlinkToDeath(this, 0)
            } catch (ignored: Throwable) {
            }
            instance.reset()
        }
    }

    /**
     * The boolean from isInterfaceAlive is discarded; only reading the getter has an effect.
     */
    fun verifyFetcher() {
        // Reading the fetcher reconnects it if its binder is no longer alive.
        BinderChecker.isInterfaceAlive(serviceFetcher)
    }

    private fun reset() {
    }

    companion object {
        val instance = ServerServiceFetcher()
        /**
         * Kept in the companion, so it is shared across the process and is separate from
         * HostServiceFetcher's own cached fetcher.
         */
        private var fetcher: IServiceFetcher? = null
    }
}

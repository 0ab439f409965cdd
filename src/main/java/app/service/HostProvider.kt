package app.service

import com.norvivik.vm.core.ServiceManager
import com.norvivik.vm.server.BinderProvider

/**
 * The host's rendezvous provider (authority "<host>.host.HostProvider", main process): call()
 * with "_get_host_service_fetcher_" starts the host's services once and hands out their fetcher;
 * the data operations are inert.
 */
class HostProvider : BinderProvider() {
    /**
     * Callers must pass exactly this method name to call() to get the fetcher.
     */
    override val fetcherMethod = "_get_host_service_fetcher_"
    override val serviceManager: ServiceManager
        get() = HostServiceManager.instance
}

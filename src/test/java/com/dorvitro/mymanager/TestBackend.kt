package com.dorvitro.mymanager

import com.dorvitro.backend.BackendServer

/**
 * One backend replacement for the whole test run: the app keeps its Retrofit client, and with it
 * the base URL, for as long as the JVM lives.
 */
object TestBackend {
    private var port = 0

    var server: BackendServer = start()
        private set

    private fun start(): BackendServer = BackendServer(port).apply {
        start()
        this@TestBackend.port = port()
        System.setProperty("app.baseUrl", baseUrl())
    }

    /** Runs [block] while the server is down, then serves again on the same port. */
    fun whileDown(block: () -> Unit) {
        server.stop()
        try {
            block()
        } finally {
            server = start()
        }
    }
}

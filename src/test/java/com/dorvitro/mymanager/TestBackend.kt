package com.dorvitro.mymanager

import android.os.Looper
import com.dorvitro.backend.BackendServer
import org.robolectric.Shadows.shadowOf
import java.time.Duration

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

/** Idles the main looper (and lets network answers arrive) until [done] or [timeoutMs]; false on timeout. */
fun waitFor(timeoutMs: Long = 10_000, done: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (done()) return true
        Thread.sleep(20)
    }
    return false
}

package com.dorvitro.mymanager

import android.os.Looper
import app.data.repository.MainRepository
import app.net.util.ApiProvider
import app.util2.UserSession
import com.dorvitro.backend.BackendServer
import org.robolectric.Shadows.shadowOf
import kotlinx.coroutines.runBlocking
import java.time.Duration

/**
 * One backend replacement for the whole test run: the app keeps its Retrofit client, and with it
 * the base URL, for as long as the JVM lives.
 */
object TestBackend {
    /**
     * 0 asks for a free port on first start; after that it holds the bound port so a restart
     * reuses it.
     */
    private var port = 0

    var server: BackendServer = start()
        private set

    private fun start(): BackendServer = BackendServer(port).apply {
        start()
        this@TestBackend.port = port()
        // Set on start, so the property is in place before the app reads it.
        System.setProperty("app.baseUrl", baseUrl())
    }

    /** Runs [block] while the server is down, then serves again on the same port. */
    fun whileDown(block: () -> Unit) {
        server.stop()
        try {
            block()
        } finally {
            // Restart in finally so later tests still get a server when the block throws; the
            // remembered port keeps the app's stored base URL valid.
            server = start()
        }
    }
}

/** Idles the main looper (and lets network answers arrive) until [done] or [timeoutMs]; false on timeout. */
fun waitFor(timeoutMs: Long = 10_000, done: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < end) {
        // Runs queued main-thread work; the sleep below lets answers on network threads arrive
        // between polls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (done()) return true
        Thread.sleep(20)
    }
    return false
}

/** What [find] gives once it gives something, waiting as [waitFor] does; null on timeout. */
fun <T> waitForValue(find: () -> T?): T? {
    var found: T? = null
    // Calls find once per poll and keeps that same non-null result, so the returned value is the
    // one that ended the wait.
    waitFor { find()?.also { found = it } != null }
    return found
}

/** Logs [phone] in by the app's SMS login (asking for the code first) and keeps its token and phone as the app does. */
fun logIn(phone: String): String = runBlocking {
    val repo = MainRepository()
    repo.deleteAccount(phone) // sends the SMS code
    repo.login(phone, TestBackend.server.smsCode(phone)!!, "").data!!.token!!.also {
        UserSession.saveToken(it)
        UserSession.saveLoginPhone(phone)
    }
}

/** Orders a membership of [type] (1 a membership, 3 a lifetime super membership) for [token]; only a test marks it paid. */
fun payMembership(token: String, type: Int) {
    runBlocking { ApiProvider.service.getOrderList(token, type) }
    // Takes the newest order on the shared server as the one just made; this holds only while no
    // other order is created meanwhile.
    TestBackend.server.markPaid(TestBackend.server.orders().last())
}

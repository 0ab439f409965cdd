package app.service2

/**
 * Implemented by components that can be started by a service manager and are identified by name.
 */
internal interface Startable {
    fun start()
    val name: String
}

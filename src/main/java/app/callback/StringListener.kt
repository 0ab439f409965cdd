/*
 * Callback base with a no-op handler for optional text messages.
 */
package app.callback

abstract class StringListener {
    open fun onMessage(message: String?) {}
}

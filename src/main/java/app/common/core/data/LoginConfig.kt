package app.common.core.data

/**
 * Whether the one-click (carrier) login may be offered. Off until whoever starts the one-click SDK
 * reports it ready; while off, PhoneLoginActivity.startLogin goes straight to the SMS login.
 */
object LoginConfig {

    /**
     * Volatile, so a value set on one thread is seen by readers on any other.
     */
    @Volatile
    var enabled: Boolean = false

    fun isEnabled(): Boolean = enabled
}

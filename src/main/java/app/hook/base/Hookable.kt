/*
 * Contract shared by hooks: availability check, reset, and the active instance.
 */
package app.hook.base

interface Hookable {

    fun isAvailable(): Boolean

    fun reset()

    fun getActive(): Hookable?

}

/*
 * Receives the outcome of a permission flow as onGranted or onDenied.
 */
package app.util2

interface PermissionCallback {
    fun onGranted()
    fun onDenied()
}

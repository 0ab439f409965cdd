/*
 * Two-method callback interface: implementers handle a confirm event and a cancel event.
 */
package app.update.callback

interface DialogCallback {
    fun onConfirm()
    fun onCancel()
}

/*
 * Two-method callback interface reporting whether a choice was accepted or rejected.
 */
package app.update.callback

    interface ConfirmCallback  {
        fun onAccept()
        fun onReject()
    }

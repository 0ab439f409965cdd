package lib.event.callback

interface ResultCallback {
    /**
     * Gets 1 when the splash ad is on and 0 when it is off.
     */
    fun onResult(resultStatus: Int)
}

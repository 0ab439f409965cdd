/*
 * Receives RecordEntry values through onRecord and gets an onReady notification.
 */
package app.activity

import com.norvivik.vm.remote.RecordEntry

interface RecordSink {
    fun onRecord(entry: RecordEntry)

    fun onReady()
}

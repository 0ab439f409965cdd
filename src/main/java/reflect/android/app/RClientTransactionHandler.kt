/*
 * Offers a handle on ClientTransactionHandler's getActivityClient, looked up with a single IBinder
 * parameter and returned as plain Any.
 */
package reflect.android.app

import android.os.IBinder

import reflect.base.FunctionField
import reflect.base.RBase

object RClientTransactionHandler : RBase("android.app.ClientTransactionHandler") {
    val getActivityClient: FunctionField<Any> = FunctionField()

    init {
        applyReflect(this)
        getActivityClient.map(0, 0,
            mutableListOf(IBinder::class.java)
        )
    }
}

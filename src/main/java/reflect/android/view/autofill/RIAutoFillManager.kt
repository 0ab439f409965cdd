/*
 * Reaches the AIDL Stub of IAutoFillManager, whose asInterface wraps an IBinder as an IInterface.
 * Only Stub carries @RequiresApi(O), so lint flags uses of it that lack an API 26 check.
 */
package reflect.android.view.autofill

import android.os.Build
import android.os.IBinder
import android.os.IInterface
import androidx.annotation.RequiresApi
import reflect.base.FunctionField
import reflect.base.RBase

internal object RIAutoFillManager {

    @RequiresApi(Build.VERSION_CODES.O)
    object Stub: RBase("android.view.autofill.IAutoFillManager\$Stub") {

        val asInterface = FunctionField<IInterface>()

        init {
            applyReflect(this)
            // The 26 passed here equals Build.VERSION_CODES.O from the annotation on Stub.
            asInterface.map(26, 0, listOf(IBinder::class.java))
        }
    }
}

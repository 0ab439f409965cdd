/*
 * Exposes the mService binder interface held by android.view.autofill.AutofillManager;
 * @RequiresApi(O) makes lint require an API 26 check before use.
 */
package reflect.android.view.autofill

import android.os.Build
import android.os.IInterface
import androidx.annotation.RequiresApi
import reflect.base.ObjectField
import reflect.base.RBase

@RequiresApi(Build.VERSION_CODES.O)
internal object RAutoFillManager: RBase("android.view.autofill.AutofillManager") {

    val mService = ObjectField<IInterface>()

    init {
        applyReflect(this)
    }
}

/*
 * Names two IInterface-typed fields of StorageManager, mStorageManager and sStorageManager, and
 * binds them by reflection when the object is first accessed.
 */
package reflect.android.os.storage

import android.os.IInterface
import reflect.base.ObjectField
import reflect.base.RBase

object RStorageManager : RBase("android.os.storage.StorageManager") {

    val mStorageManager = ObjectField<IInterface>()

    val sStorageManager = ObjectField<IInterface>()

    init {
        applyReflect(this)
    }
}

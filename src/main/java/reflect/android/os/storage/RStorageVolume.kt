/*
 * Binds the File-typed mPath field of StorageVolume by reflection when the object is first used.
 */
package reflect.android.os.storage

import java.io.File
import reflect.base.ObjectField
import reflect.base.RBase

object RStorageVolume : RBase("android.os.storage.StorageVolume") {

    val mPath = ObjectField<File>()

    init {
        applyReflect(this)
    }
}

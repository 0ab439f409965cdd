/*
 * Describes the codeBytes, dataBytes and cacheBytes fields of StorageStats, plus a constructor
 * handle typed to the public StorageStats class.
 */
package reflect.android.app.usage

import android.app.usage.StorageStats
import reflect.base.ConstructorField
import reflect.base.ObjectField
import reflect.base.RBase

object RStorageStats : RBase("android.app.usage.StorageStats") {
    val codeBytes = ObjectField<Long>()
    val dataBytes = ObjectField<Long>()
    val cacheBytes = ObjectField<Long>()
    /**
     * No parameter list is mapped for this constructor here, unlike the constructor handles in
     * other objects.
     */
    val ctor = ConstructorField<StorageStats>()

    init {
        applyReflect(this)
    }
}

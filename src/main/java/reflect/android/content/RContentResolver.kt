/*
 * Describes the mPackageName and sContentService fields of ContentResolver and its
 * createSqlQueryBundle function. The class name comes from ContentResolver::class.java.name, so
 * the compiler checks it.
 */
package reflect.android.content

import android.content.ContentResolver
import android.os.Bundle
import android.os.IInterface
import reflect.base.FunctionField
import reflect.base.ObjectField
import reflect.base.RBase

object RContentResolver : RBase(ContentResolver::class.java.name) {

    val mPackageName = ObjectField<String>()

    val sContentService = ObjectField<IInterface>()

    val createSqlQueryBundle = FunctionField<Bundle>()

    init {
        applyReflect(this)
        // The parameter list is String, String array and String; Array<String>::class.java is the
        // JVM String[] class.
        createSqlQueryBundle.map(
            0, 0, listOf(
                String::class.java, Array<String>::class.java, String::class.java
            )
        )
    }
}

/*
 * Wraps java.lang.ThreadGroup fields in two ways: the outer object types groups as a List, while
 * nested N types it as an Array alongside an ngroups count.
 */
package reflect.java.lang

import reflect.base.ObjectField
import reflect.base.RBase

object RThreadGroup : RBase("java.lang.ThreadGroup") {

    object N : RBase("java.lang.ThreadGroup") {
        val groups = ObjectField<Array<ThreadGroup>>()
        val ngroups = ObjectField<Int>()

        init {
            applyReflect(this)
        }
    }

    val groups = ObjectField<List<ThreadGroup>>()
    val parent = ObjectField<ThreadGroup>()

    init {
        applyReflect(this)
    }
}

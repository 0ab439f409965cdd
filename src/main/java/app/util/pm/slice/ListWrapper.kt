package app.util.pm.slice

import reflect.android.content.pm.RParceledListSlice
import java.lang.reflect.Method

/**
 * Package-manager methods return either a plain List or a ParceledListSlice; a hook answers in the
 * shape the method declares.
 */
object ListWrapper {

    /**
     * Exact type match: a method declared to return List gets false and keeps the plain list.
     */
    fun returnsParceledList(method: Method): Boolean = method.returnType == RParceledListSlice.TYPE

    fun toParceledList(list: List<*>): Any? = RParceledListSlice.ctorJBMR2.newInstance(list)
}

package app.util.helper.array

/**
 * Finds hooked-call arguments by type. A primitive type matches its boxed values, since the
 * arguments of a reflective call arrive boxed.
 */
object ArgFinder {

    /** Index of the first argument of the type, or -1. */
    fun indexOfType(args: Array<out Any?>?, type: Class<*>?): Int {
        if (args == null || type == null) return -1
        // E.g. the primitive int becomes Integer, so boxed arguments match; subclasses match too.
        val boxed = type.kotlin.javaObjectType
        // Null arguments never match, since isInstance(null) is false.
        return args.indexOfFirst { boxed.isInstance(it) }
    }

    /** Index of the first argument of the type at or after from, or -1. */
    fun indexOfArg(args: Array<out Any?>?, type: Class<*>?, from: Int): Int {
        if (args == null || type == null) return -1
        val boxed = type.kotlin.javaObjectType
        // A negative from starts at 0; a from past the end gives -1.
        for (i in maxOf(from, 0) until args.size) {
            if (boxed.isInstance(args[i])) return i
        }
        return -1
    }

    /** The first argument of the type, or null. */
    fun findArg(args: Array<out Any?>?, type: Class<*>?): Any? {
        val index = indexOfType(args, type)
        // A found argument is never null, as null arguments never match.
        return if (index >= 0) args!![index] else null
    }
}

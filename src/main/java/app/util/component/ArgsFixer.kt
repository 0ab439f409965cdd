package app.util.component

/**
 * Fills the argument slots a reflective call left empty: a primitive parameter cannot take null,
 * so it gets its zero value (false, 0); object parameters stay null.
 */
object ArgsFixer {
    fun fixArgs(paramTypes: Array<out Class<*>?>, args: Array<Any?>) {
        for (i in paramTypes.indices) {
            // Parameters beyond args.size are skipped, and values already given are kept.
            if (i >= args.size || args[i] != null) continue
            // Method.invoke throws IllegalArgumentException for null in a primitive slot.
            args[i] = when (paramTypes[i]) {
                java.lang.Boolean.TYPE -> false
                java.lang.Integer.TYPE -> 0
                java.lang.Long.TYPE -> 0L
                java.lang.Float.TYPE -> 0f
                java.lang.Double.TYPE -> 0.0
                java.lang.Short.TYPE -> 0.toShort()
                java.lang.Byte.TYPE -> 0.toByte()
                java.lang.Character.TYPE -> 0.toChar()
                else -> null
            }
        }
    }
}

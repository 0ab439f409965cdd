package app.common

/**
 * Classes the container leaves unpatched: its own stub components.
 */
object ClassFilter {
    private const val STUB_PACKAGE = "com.norvivik.vm.client.stub."

    /**
     * Prefix match, so classes in subpackages of the stub package are excluded as well.
     */
    fun isExcluded(className: String): Boolean = className.startsWith(STUB_PACKAGE)
}

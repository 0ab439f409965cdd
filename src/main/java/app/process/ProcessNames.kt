package app.process

/**
 * Process-name suffixes of the container: the server runs in "<host>:sub", the app processes in
 * "<host>:p<n>" (n = virtual pid 0..19).
 */
object ProcessNames {
    const val serverProcessSuffix = ":sub"
    /**
     * Followed directly by the virtual pid, e.g. ":p3" for pid 3.
     */
    const val gameProcessSuffix = ":p"

    /** Apps whose processes may be started freely for broadcasts. */
    val targetPackages: Set<String> = setOf("com.tencent.mm")
}

package app

/**
 * DEBUGGER is const, so branches on it are settled at compile time.
 */
object BuildConfig {
    /**
     * Whether this is a debugging build; this build is not.
     */
    const val DEBUGGER = false
}

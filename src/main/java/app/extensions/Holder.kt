package app.extensions

/**
 * Empty receiver object that extension functions in this package hang off.
 */
object Holder

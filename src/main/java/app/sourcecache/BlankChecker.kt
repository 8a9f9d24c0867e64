/*
 * Treats null, empty and "null" in any letter case as blank.
 */
package app.sourcecache

object BlankChecker {
    fun isBlank(value: String?): Boolean {
        return value == null || value.isEmpty() || value.equals("null", ignoreCase = true)
    }
}

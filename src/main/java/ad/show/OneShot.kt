/*
 * Hands out its value once; every later take returns null.
 */
package ad.show

/**
 * 值只能取出一次的包装类
 */
open class OneShot<T>(private val value: T) {
    private var consumed = false
    fun take(): T? {
        return if (consumed) null else {
            consumed = true
            value
        }
    }
}

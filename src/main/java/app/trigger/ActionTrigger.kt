package app.trigger

/**
 * EventBus event for the splash layer, told apart by [id]: 1 show, 2 hide, 3 hidden, 4 hot-boot
 * ad skipped.
 */
class ActionTrigger(val id: Int) {
    var isEnabled: Boolean = false
        private set

    /**
     * Set by the sender. ActionTrigger never calls it.
     */
    var callback: (() -> Unit)? = null

    fun setEnabled(enabled: Boolean) {
        isEnabled = enabled
    }
}

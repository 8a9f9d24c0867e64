package app.extensions

import h.g.d.i_2

/**
 * Every call goes straight to i_2.i(); this function keeps nothing of its own.
 */
fun Holder.defaultInstance(): i_2 {
    val config = i_2.i()
    return config
}
